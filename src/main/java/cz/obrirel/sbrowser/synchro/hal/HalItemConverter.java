/*
 * Parses a HAL JSON body into a HalItem tree with a Gson instance that has the halarious
 * serializer and deserializer registered for HalResource and HAL exclusion rules applied. parse
 * builds a fresh converter on each call and casts Gson's HalResource result to HalItem.
 */
package cz.obrirel.sbrowser.synchro.hal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import ch.halarious.core.HalDeserializer;
import ch.halarious.core.HalExclusionStrategy;
import ch.halarious.core.HalResource;
import ch.halarious.core.HalSerializer;

public class HalItemConverter {

    private Gson gson;

    private HalItemConverter() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(HalResource.class, new HalSerializer());
        builder.registerTypeAdapter(HalResource.class, new HalDeserializer(HalItem.class));
        builder.setExclusionStrategies(new HalExclusionStrategy());
        gson = builder.create();
    }

    private HalItem fromJson(String body) {
        return (HalItem) gson.fromJson(body, HalResource.class);
    }

    public static HalItem parse(String body) {
        return new HalItemConverter().fromJson(body);
    }
}
