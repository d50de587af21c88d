/*
 * Encodes a value reversibly as Base64 text: encrypt takes the value's toString as UTF-8 bytes and
 * encodes them, and decrypt reverses both steps.
 */
package br.com.quatetor.v2.services.impl;

import br.com.quatetor.v2.services.Encryptor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Encryptor<T> implements Encryptor<T> {
    @Override
    public String encrypt(T value) {
        String strValue = value.toString();
        // An empty string gives an empty result without reaching the encoder.
        if(strValue.isEmpty())
            return "";

        return Base64.getEncoder().encodeToString(strValue.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String decrypt(String base64Value) {
        byte[] decodedBytes = Base64.getDecoder().decode(base64Value);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }
}
