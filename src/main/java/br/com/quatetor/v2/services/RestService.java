/*
 * Joins Post and WakeUp into a single contract over type T.
 */
package br.com.quatetor.v2.services;

public interface RestService <T> extends Post<T>, WakeUp<T> {

}
