package cz.obrirel.sbrowser.core.ui.appletouchicon;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Picks one serializer step by variant. The argument is cast to that step's input type, so a value
 * of the wrong type throws ClassCastException.
 */
public final class UrlIconMappingFunction implements Function1 {
    public final int variant;

    public UrlIconMappingFunction(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return UrlAppleTouchIconDataStore.UrlIconMappingSerializer.toEntryList((String) obj);
            case 1:
                return UrlAppleTouchIconDataStore.UrlIconMappingSerializer.toPair((List) obj);
            // Every variant other than 0 and 1 ends here.
            default:
                return UrlAppleTouchIconDataStore.UrlIconMappingSerializer.entryToText((Map.Entry) obj);
        }
    }
}
