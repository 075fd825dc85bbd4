package cz.obrirel.emailclient

import androidx.core.graphics.Insets

/**
 * System bar insets that are passed on only when the app content is configured to be
 * drawn under the status bar; otherwise empty insets are emitted.
 */
class EmailClientInsets : SystemBarsWindowInsets() {

    /**
     * The configuration is read on every change, so switching underStatusBar takes effect with the
     * next insets event. The cast assumes insetsFlow is mutable.
     */
    override fun onInsetsChanged(insets: Insets) {
        // Throws if setupClient has not stored a configuration yet, because configuration is
        // lateinit.
        val newInsets = if (EmailClientApplication.configuration.underStatusBar) {
            insets
        } else {
            Insets.NONE
        }
        insetsFlow.value = newInsets
    }
}
