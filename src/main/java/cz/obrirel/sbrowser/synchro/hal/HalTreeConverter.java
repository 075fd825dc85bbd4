/*
 * Builds the same HAL-aware Gson setup as HalItemConverter but targets HalTree, creating a new
 * converter on each parse call.
 */
package cz.obrirel.sbrowser.synchro.hal;

import cz.obrirel.sbrowser.synchro.core.SyncExtention;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import ch.halarious.core.HalDeserializer;
import ch.halarious.core.HalExclusionStrategy;
import ch.halarious.core.HalResource;
import ch.halarious.core.HalSerializer;

public class HalTreeConverter {

    private Gson gson;

    private HalTreeConverter() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(HalResource.class, new HalSerializer());
        builder.registerTypeAdapter(HalResource.class, new HalDeserializer(HalTree.class));
        builder.setExclusionStrategies(new HalExclusionStrategy());
        gson = builder.create();
    }

    /**
     * Casts the HalResource that Gson returns; the deserializer is configured for HalTree.
     */
    private HalTree fromJson(String body) {
        return (HalTree) gson.fromJson(body, HalResource.class);
    }

    /**
     * Routes through SyncExtention.fromJson with this converter's Gson instead of calling Gson
     * directly, so its handling of bad input is decided there.
     */
    private HalTree fromJsonSafely(String body) {
        return (HalTree) SyncExtention.fromJson(gson, body, HalResource.class);
    }

    public static HalTree parse(String body) {
        return new HalTreeConverter().fromJson(body);
    }

    public static HalTree parseSafely(String body) {
        return new HalTreeConverter().fromJsonSafely(body);
    }
}
