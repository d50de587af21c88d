/*
 * Contract that sends an instance of T to a URI; any failure surfaces as Exception.
 */
package br.com.quatetor.v2.services;

public interface Post<T> {
    void post(T instance, String uri) throws Exception;
}
