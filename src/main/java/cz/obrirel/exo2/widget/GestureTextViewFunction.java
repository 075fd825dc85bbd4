/*
 * Adapts the listener's static clearText to a Kotlin Function1 by casting the argument to
 * TextView, so any other argument throws ClassCastException.
 */
package cz.obrirel.exo2.widget;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public final class GestureTextViewFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return Exo2PlayerView.GestureDetectorSimpleOnGestureListener.clearText((TextView) obj);
    }
}
