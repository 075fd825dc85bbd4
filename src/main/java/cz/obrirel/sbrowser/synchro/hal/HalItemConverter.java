package cz.obrirel.sbrowser.synchro.hal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import unnamed.HalAdapter;
import ch.halarious.core.HalResource;
import unnamed.HalResourceDeserializer;
import unnamed.HalSerializer;

public class HalItemConverter {

    private Gson gson;

    /**
     * A new converter and Gson are built on every parse call. The deserializer is bound to
     * HalItem, which is why fromJson can cast its result.
     */
    private HalItemConverter() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerAdapter(new HalSerializer());
        builder.registerAdapter(new HalResourceDeserializer(HalItem.class));
        builder.registerFactory(new HalAdapter());
        gson = builder.build();
    }

    private HalItem fromJson(String body) {
        return (HalItem) gson.fromJson(HalResource.class, body);
    }

    public static HalItem parse(String body) {
        return new HalItemConverter().fromJson(body);
    }
}
