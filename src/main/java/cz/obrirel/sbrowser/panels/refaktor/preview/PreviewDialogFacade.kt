/*
 * Shows a cancelable menu dialog for a preview, with one item that opens a new panel, and passes
 * the tapped item's index to the caller, which is 0 for that single item.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import cz.obrirel.sbrowser.R
import java.lang.ref.WeakReference

class PreviewDialogFacade(fragmentActivity: FragmentActivity) {

    /**
     * The activity is held weakly so the facade does not keep it alive; once it has been
     * collected, showPreviewMenuDialog shows nothing.
     */
    private val activityWeakReference: WeakReference<FragmentActivity> =
        WeakReference(fragmentActivity)

    fun showPreviewMenuDialog(
        onMenuClick: (itemId: Int) -> Unit
    ) {
        activityWeakReference.get()?.let { activity ->
            AlertDialog
                .Builder(activity, 0)
                .setItems(
                    arrayOf<CharSequence>(activity.getString(R.string.web_browser_open_new_panel)),
                ) { _, item ->
                    onMenuClick(item)
                }
                .setCancelable(true)
                .show()
        }
    }
}
