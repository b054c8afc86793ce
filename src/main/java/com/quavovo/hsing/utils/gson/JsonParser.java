package com.quavovo.hsing.utils.gson;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * The app's one Gson: parse answers and entities from JSON text or a stream, and write them back.
 * A text or stream that does not parse gives null.
 */
public class JsonParser {
    public static final Gson gson = new Gson();

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        try {
            return gson.fromJson(reader, typeOfT);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
