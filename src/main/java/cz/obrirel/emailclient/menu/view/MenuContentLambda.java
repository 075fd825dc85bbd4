/*
 * Kotlin one-argument function that casts its argument to Integer and returns the delegate's
 * result.
 */
package cz.obrirel.emailclient.menu.view;

import kotlin.jvm.functions.Function1;

public final class MenuContentLambda implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ComposableSingletons$MenuContentKt$1.returnUnit((Integer) obj);
    }
}
