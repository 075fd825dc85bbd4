/*
 * Lets a JSON field hold either one string or an array of strings while Java code always sees a
 * List<String>. Reading wraps a lone string in a one-element list, and writing unwraps a
 * one-element list back to a bare string, so a round trip keeps the JSON shape.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

class ResultTypeAdapter implements JsonSerializer<List<String>>, JsonDeserializer<List<String>> {

    @Override
    public List<String> deserialize(JsonElement input, Type targetType, JsonDeserializationContext context) {
        // The value is either an array of strings or a single string
        if (input instanceof JsonArray) {
            // Arrays are handed to the Gson context with the declared list type. This adapter is
            // attached per field through @JsonAdapter, so the call uses the normal list handling.
            return context.deserialize(input, targetType);
        }
        List<String> result = new ArrayList<>();
        // A single value such as "abc" becomes the list ["abc"].
        result.add(context.deserialize(input, String.class));
        return result;
    }

    @Override
    public JsonElement serialize(List<String> value, Type valueType, JsonSerializationContext context) {
        // Mirror of deserialize: ["abc"] is written as "abc", while empty or multi-element lists
        // stay arrays.
        if (value.size() == 1) {
            return context.serialize(value.get(0));
        }
        return context.serialize(value);
    }

}
