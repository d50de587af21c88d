/*
 * Contract with a single wakeUp call; the type parameter T is not used by it.
 */
package br.com.quatetor.v2.services;

public interface WakeUp<T> {
    void wakeUp();
}
