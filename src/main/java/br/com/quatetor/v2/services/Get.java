/*
 * Contract that fetches a value of type T from a URI; any failure surfaces as Exception.
 */
package br.com.quatetor.v2.services;

public interface Get<T> {
    T get(String uri) throws Exception;
}
