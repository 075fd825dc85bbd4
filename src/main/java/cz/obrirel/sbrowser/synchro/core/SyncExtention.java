/*
 * Parses JSON, given as a String or as a Gson JsonElement, into an instance of the requested class
 * through a Gson JsonReader over an in-memory byte stream.
 */
package cz.obrirel.sbrowser.synchro.core;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;

public class SyncExtention {
    public static <T> T fromJson(Gson gson, String json, Class<T> clazz) {
        // Both getBytes and InputStreamReader use the platform default charset, so the text
        // decodes back unchanged.
        ByteArrayInputStream is = new ByteArrayInputStream(json.getBytes());
        InputStreamReader reader = new InputStreamReader(is);
        JsonReader jsonReader = new JsonReader(reader);

        T result = gson.fromJson(jsonReader, TypeToken.get(clazz));
        try {
            jsonReader.close();
        } catch (IOException ignored) {
        }
        return result;
    }

    public static <T> T fromJson(Gson g, JsonElement json, Class<T> clazz) {
        // The element is turned back into JSON text and parsed again, following the same path as
        // the String overload.
        ByteArrayInputStream is = new ByteArrayInputStream(json.toString().getBytes());
        InputStreamReader reader = new InputStreamReader(is);
        JsonReader jsonReader = new JsonReader(reader);

        T result = g.fromJson(jsonReader, TypeToken.get(clazz));
        try {
            jsonReader.close();
        } catch (IOException ignored) {
            // ignored
        }
        return result;
    }
}
