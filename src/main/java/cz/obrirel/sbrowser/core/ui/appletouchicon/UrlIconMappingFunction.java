/*
 * Maps values by variant: 0 splits a string on ", ", 1 pairs a list's first two items, and any
 * other value joins a map entry as "key, value", so "a, b" gives [a, b], then (a, b), and back "a,
 * b".
 */
package cz.obrirel.sbrowser.core.ui.appletouchicon;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class UrlIconMappingFunction implements Function1 {
    public final int variant;

    public UrlIconMappingFunction(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                // Limit 0 means no cap on pieces; text without ", " yields one item.
                return StringsKt.split((String) obj, new String[]{", "}, false, 0);
            case 1:
                return TuplesKt.to(((List) obj).get(0), ((List) obj).get(1));
            default:
                return ((Map.Entry) obj).getKey() + ", " + ((Map.Entry) obj).getValue();
        }
    }
}
