/*
 * Exposes normalizeUrl as a Kotlin Function1, casting its argument to String.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base;

import kotlin.jvm.functions.Function1;

public final class PreviewStringFunction implements Function1 {
    @Override
    public final Object invoke(Object url) {
        return PreviewView$initObservers$1.normalizeUrl((String) url);
    }
}
