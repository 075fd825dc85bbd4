/*
 * A Function1 that maps a ColorItemData to its name; any other argument type throws
 * ClassCastException.
 */
package cz.obrirel.emailclient.compose.debug;

import kotlin.jvm.functions.Function1;

public final class ThemeColorItemMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ((ColorItemData) obj).getName();
    }
}
