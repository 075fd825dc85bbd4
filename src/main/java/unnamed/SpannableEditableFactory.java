/*
 * Editable factory that wraps the text in a ClassAwareEditable when editableClass is set and
 * otherwise uses the platform default.
 */
package unnamed;

import android.text.Editable;

public final class SpannableEditableFactory extends Editable.Factory {
    public static volatile SpannableEditableFactory instance = null;
    public static final Object lock = new Object();
    public static Class editableClass;

    @Override
    public final Editable newEditable(CharSequence source) {
        return editableClass != null ? new ClassAwareEditable(editableClass, source) : super.newEditable(source);
    }
}
