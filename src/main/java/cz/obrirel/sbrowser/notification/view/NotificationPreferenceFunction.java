/*
 * Adapts two Compose content builders from NotificationPreferenceActivity$onCreate$1 to a
 * two-argument Kotlin function. It holds the activity, the items list and the ComposeView. On each
 * invoke it passes them, together with the composer and an int from the caller, to the screen
 * builder or the theme builder.
 */
package cz.obrirel.sbrowser.notification.view;

import androidx.compose.ui.platform.ComposeView;

import java.util.List;

import kotlin.jvm.functions.Function2;

import unnamed.hs1;

public final class NotificationPreferenceFunction implements Function2 {

    public final int selector;
    public final NotificationPreferenceActivity activity;
    public final java.util.List items;
    public final ComposeView composeView;

    public NotificationPreferenceFunction(
            NotificationPreferenceActivity activity,
            java.util.List items,
            ComposeView composeView,
            int selector
    ) {
        this.selector = selector;
        this.activity = activity;
        this.items = items;
        this.composeView = composeView;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The first argument is cast to hs1 and the second is unboxed from Integer, so a null
        // second argument throws NullPointerException.
        hs1 composer = (hs1) arg1;
        int intValue = (Integer) arg2;
        // Selector 0 builds the screen; any other value builds the theme.
        switch (selector) {
            case 0:
                return NotificationPreferenceActivity$onCreate$1.composeScreen(
                        activity,
                        items,
                        composeView,
                        composer,
                        intValue
                );
            default:
                return NotificationPreferenceActivity$onCreate$1.composeTheme(
                        activity,
                        items,
                        composeView,
                        composer,
                        intValue
                );
        }
    }
}
