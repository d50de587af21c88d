/*
 * Contract that encrypts a value of type T to a string and decrypts strings.
 */
package br.com.quatetor.v2.services;

public interface Encryptor <T> {
    String encrypt(T text);
    String decrypt(String text);
}
