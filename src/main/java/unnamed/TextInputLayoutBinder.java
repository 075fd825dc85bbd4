/*
 * Keeps an end-icon layout bound to whichever EditText a TextInputLayout currently holds. When the
 * edit text has changed, accept removes the shared text watcher from the old one and clears its
 * focus listener only if it is the icon delegate's own. It then attaches the watcher to the new
 * edit text when there is one, and lets the delegate attach and be reapplied. Passing the same
 * edit text does nothing.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputLayoutBinder {
    public final EndIconLayout $binding;

    public TextInputLayoutBinder(EndIconLayout endIconLayout) {
        this.$binding = endIconLayout;
    }

    public final void accept(TextInputLayout textInputLayout) {
        EndIconLayout endIconLayout = this.$binding;
        EditTextWatcher editTextWatcher = endIconLayout.textWatcher;
        if (endIconLayout.editText != textInputLayout.getEditText()) {
            TextView textView = endIconLayout.editText;
            if (textView != null) {
                textView.removeTextChangedListener(editTextWatcher);
                if (endIconLayout.editText.getOnFocusChangeListener() == endIconLayout.getIconDelegate().getFocusListener()) {
                    endIconLayout.editText.setOnFocusChangeListener(null);
                }
            }
            EditText editText = textInputLayout.getEditText();
            endIconLayout.editText = editText;
            if (editText != null) {
                editText.addTextChangedListener(editTextWatcher);
            }
            // The delegate is notified and reapplied even when the new edit text is null.
            endIconLayout.getIconDelegate().onEditTextAttached(endIconLayout.editText);
            endIconLayout.applyIconDelegate(endIconLayout.getIconDelegate());
        }
    }
}
