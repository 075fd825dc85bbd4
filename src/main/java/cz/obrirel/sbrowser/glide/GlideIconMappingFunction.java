package cz.obrirel.sbrowser.glide;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class GlideIconMappingFunction implements Function1 {
    // Selects which serializer step this function performs.
    public final int functionId;

    public GlideIconMappingFunction(int functionId) {
        this.functionId = functionId;
    }

    @Override
    public final Object invoke(Object obj) {
        // Id 0 splits a line at ", ", id 1 pairs its first two parts; any other id formats a map
        // entry. An argument of the wrong type throws ClassCastException.
        switch (functionId) {
            case 0:
                return StringsKt.split((String) obj, new String[]{", "}, false, 0);
            case 1:
                return TuplesKt.to(((List) obj).get(0), ((List) obj).get(1));
            default:
                return ((Map.Entry) obj).getKey() + ", " + ((Map.Entry) obj).getValue();
        }
    }
}
