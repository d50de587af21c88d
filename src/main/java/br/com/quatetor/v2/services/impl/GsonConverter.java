/*
 * Wraps Gson for the JsonConverter contract, converting objects to compact JSON strings, reading
 * typed objects back, and writing pretty-printed JSON files. Syntax errors while parsing are
 * rethrown as InvalidJsonException; getAnotherInstance chains toJson and fromJson to build a new
 * object from an existing one.
 */
package br.com.quatetor.v2.services.impl;

import br.com.quatetor.v2.exceptions.InvalidJsonException;
import br.com.quatetor.v2.services.JsonConverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;

public class GsonConverter<T> implements JsonConverter<T> {

    private final Gson gson;
    /**
     * Pretty-printing instance, used only for file output.
     */
    private final Gson gsonBuilder;

    public GsonConverter() {
        gson = new Gson();
        gsonBuilder = new GsonBuilder().setPrettyPrinting().create();
    }

    @Override
    public String toJson(Object src) {
        return gson.toJson(src);
    }

    @Override
    public void toPrettyJsonFile(T src, String fileName) throws IOException {
        // try-with-resources closes the writer even when serialisation fails; FileWriter replaces
        // any existing file of that name.
        try (Writer writer = new FileWriter(fileName)) {
            gsonBuilder.toJson(src, writer);
        }
    }

    @Override
    public T fromJson(String json, Class<T> clazz) throws InvalidJsonException {
        try {
            // Only JsonSyntaxException is converted; other Gson runtime exceptions pass through
            // unchanged.
            return gson.fromJson(json, (Type) clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new InvalidJsonException(e.getMessage());
        }
    }

    @Override
    public T fromJson(String content, Type type) throws InvalidJsonException {
        try {
            return gson.fromJson(content, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new InvalidJsonException(e.getMessage());
        }
    }

    @Override
    public T getAnotherInstance(T src, Type type) throws InvalidJsonException {
        // The JSON round trip yields a separate object built from src, read back as the given
        // type.
        String json = toJson(src);
        return fromJson(json, type);
    }
}
