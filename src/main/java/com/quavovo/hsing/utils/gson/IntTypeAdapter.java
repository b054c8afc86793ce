package com.quavovo.hsing.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads an int that the server may send as a number, a numeric string, an empty string or null;
 * what is no number reads as 0.
 */
public class IntTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        if (token == JsonToken.NUMBER) {
            return (int) in.nextDouble();
        }
        if (token == JsonToken.STRING) {
            String text = in.nextString().trim();
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        in.skipValue();
        return 0;
    }
}
