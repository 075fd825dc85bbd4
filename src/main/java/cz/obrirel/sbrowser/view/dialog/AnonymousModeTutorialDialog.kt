/*
 * Shows a one-button incognito tutorial alert whose confirm button closes it and turns off the
 * persisted flag for showing the tutorial again.
 */
package cz.obrirel.sbrowser.view.dialog

import android.content.Context
import android.content.DialogInterface
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.persistance.PersistentConfig
import androidx.appcompat.app.AlertDialog

object AnonymousModeTutorialDialog {

    /**
     * Show tutorial for incognito mode.
     */
    @JvmStatic
    fun show(context: Context, listener: DialogInterface.OnDismissListener?) {
        // Theme id 0 makes the builder use the context's default alert dialog theme.
        val builder = AlertDialog.Builder(context, 0)

        builder.setTitle(R.string.panels_anonym_title)
        builder.setIcon(R.drawable.ic_person)
        builder.setMessage(R.string.panels_anonym_subtitle)
        builder.setPositiveButton(R.string.understand) { d, which -> onUnderstandClicked(context, d, which) }.apply {
            setOnDismissListener(listener)
            // Cancelling by back press or outside touch skips onUnderstandClicked, so the tutorial
            // flag stays set, while the caller's listener still runs on every dismissal.
            setCancelable(true)
            show()
        }
    }

    /**
     * Dismiss dialog, and save that we no furthermore want to show the tutorial.
     */
    private fun onUnderstandClicked(context: Context, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        PersistentConfig.getInstance(context).setShowAnonymousModeTutorial(false)
    }
}
