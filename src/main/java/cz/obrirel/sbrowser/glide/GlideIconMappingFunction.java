package cz.obrirel.sbrowser.glide;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class GlideIconMappingFunction implements Function1 {
    // Selects which serializer step this function performs.
    public final int functionId;

    public GlideIconMappingFunction(int functionId) {
        this.functionId = functionId;
    }

    @Override
    public final Object invoke(Object obj) {
        // Ids 0 and 1 pick splitLine and toPair; any other id formats a map entry. An argument of
        // the wrong type throws ClassCastException.
        switch (functionId) {
            case 0:
                return GlideIconDataStore.GlideIconMappingSerializer.splitLine((String) obj);
            case 1:
                return GlideIconDataStore.GlideIconMappingSerializer.toPair((List) obj);
            default:
                return GlideIconDataStore.GlideIconMappingSerializer.formatEntry((Map.Entry) obj);
        }
    }
}
