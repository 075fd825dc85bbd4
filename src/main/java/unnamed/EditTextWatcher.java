/*
 * Relays the before and after text-change callbacks to the controller's helper and drops the
 * change details; the helper is looked up again on every callback.
 */
package unnamed;

import android.text.Editable;

public final class EditTextWatcher extends TextWatcherBase {
    public final TextController controller;

    public EditTextWatcher(TextController controller) {
        this.controller = controller;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.controller.getHelper().onBeforeTextChanged();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.controller.getHelper().onAfterTextChanged();
    }
}
