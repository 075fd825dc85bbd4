package cz.obrirel.emailclient

import android.view.View

class AppUi {
    companion object {
        /**
         * Closes soft keyboard for given view
         */
        fun closeKeyboard(view: View) {
            // Delegates to the View extension, hiding the keyboard for this view's window.
            view.closeKeyboard()
        }
    }
}
