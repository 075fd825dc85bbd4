/*
 * Function that either recovers from a Throwable through one of the AppleTouchIconModelLoader
 * paths or computes a sub-resource list for a web view client, depending on the kind fixed at
 * construction.
 */
package unnamed;

import cz.obrirel.sbrowser.glide.AppleTouchIconModelLoader;
import cz.obrirel.sbrowser.panels.refaktor.PanelWebViewClient;

import java.util.function.Function;

public final class ErrorHandlerFunction implements Function {
    public final int kind;
    public final ContentPadding target;

    public ErrorHandlerFunction(ContentPadding contentPadding, int i) {
        this.kind = i;
        this.target = contentPadding;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        ContentPadding contentPadding = this.target;
        // Kinds 0, 1 and 2 cast the target to AppleTouchIconThunk and the input to Throwable, then
        // go to the fallback, default or supplier recovery in that order. Any other kind casts the
        // target to PanelWebViewClientThunk and passes the input through uncast. A target of the
        // wrong type for its kind throws ClassCastException.
        switch (i) {
            case 0:
                return AppleTouchIconModelLoader.recoverWithFallback((AppleTouchIconThunk) contentPadding, (Throwable) obj);
            case 1:
                return AppleTouchIconModelLoader.recoverWithDefault((AppleTouchIconThunk) contentPadding, (Throwable) obj);
            case 2:
                return AppleTouchIconModelLoader.recoverWithSupplier((AppleTouchIconThunk) contentPadding, (Throwable) obj);
            default:
                return PanelWebViewClient.computeSubResourceList((PanelWebViewClientThunk) contentPadding, obj);
        }
    }
}
