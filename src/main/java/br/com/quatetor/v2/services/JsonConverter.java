/*
 * Contract for mapping T to and from JSON: it parses by Class or by a reflective Type, builds
 * another T from an instance through a Type, serializes to a string, and writes pretty-printed
 * JSON to a file.
 */
package br.com.quatetor.v2.services;

import br.com.quatetor.v2.exceptions.InvalidJsonException;

import java.io.IOException;
import java.lang.reflect.Type;

public interface JsonConverter<T> {
    T fromJson(String json, Class<T> model) throws InvalidJsonException;
    T fromJson(String json, Type typeToken) throws InvalidJsonException;
    T getAnotherInstance(T instance, Type typeToken) throws InvalidJsonException;
    String toJson(T instance);
    void toPrettyJsonFile(T instance, String file) throws IOException;
}
