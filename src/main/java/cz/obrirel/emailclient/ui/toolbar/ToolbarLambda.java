/*
 * Zero-argument Kotlin function that calls one of three static methods, picked by an index fixed
 * at construction, and returns its result.
 */
package cz.obrirel.emailclient.ui.toolbar;

import kotlin.jvm.functions.Function0;

public final class ToolbarLambda implements Function0 {
    public final int index;

    public ToolbarLambda(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 and 1 are matched, and any other index calls the third target.
        switch (this.index) {
            case 0:
                return ComposableSingletons$ToolbarKt$1.noOp();
            case 1:
                return ComposableSingletons$ToolbarKt$lambda$1065523616$1.noOp();
            default:
                return ComposableSingletons$ToolbarKt$lambda$157522786$1.noOp();
        }
    }
}
