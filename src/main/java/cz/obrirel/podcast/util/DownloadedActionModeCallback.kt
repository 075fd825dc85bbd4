/*
 * Drives the contextual selection bar on the downloaded-episodes screen, which offers a single
 * delete action. The fragment and view model are held weakly, so the callback does not keep them
 * alive, and each use checks whether they are still reachable. Delete opens a confirmation dialog.
 * Confirming removes downloads through the activity's media playback manager and then finishes the
 * action mode. The mode's destroy hook then detaches it from the fragment and clears the
 * selection.
 */
package cz.obrirel.podcast.util

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.podcast.R
import cz.obrirel.podcast.media.MediaActionModeCallback
import cz.obrirel.podcast.media.recycler.IPodcastSelectionPagingViewModel
import cz.obrirel.podcast.view.DownloadedFragment
import cz.obrirel.podcast.viewmodel.downloaded.DownloadedViewModel
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import java.lang.ref.WeakReference

class DownloadedActionModeCallback(private val activity: MediaServiceHandlingScreen,
                                   downloadedFragment: DownloadedFragment,
                                   vm: IPodcastSelectionPagingViewModel) : MediaActionModeCallback(activity, downloadedFragment) {

    /**
     * Once the referent is collected, get() returns null and every step that depends on it is
     * skipped.
     */
    private val fragmentRef = WeakReference(downloadedFragment)
    private val vm = WeakReference(vm)

    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        // The menu is inflated only for a DownloadedViewModel, yet returning true starts the mode
        // either way.
        if (vm.get() is DownloadedViewModel) {
            mode.menuInflater.inflate(R.menu.menu_downloaded, menu)
        }
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Every item is reported as handled, but only action_delete does any work.
        when (item.itemId) {
            R.id.action_delete -> performDeleteDownloaded(mode)
        }
        return true
    }

    private fun performDeleteDownloaded(mode: ActionMode) {
        // If the view model is gone or has no selection, no dialog appears.
        vm.get()?.selected?.let { toDelete ->
            val playbackManager = activity.mediaPlaybackManager
            val dialogView = View.inflate(activity, R.layout.downloaded_edit_delete_dialog, null)
            val downloads = playbackManager?.downloadsList
            // An empty selection or one covering every download deletes everything
            val isEmpty = (downloads != null && toDelete.size == downloads.size) || toDelete.size == 0
            // Example: with 4 downloads, selecting 4 or 0 takes the delete-all path, while
            // selecting 2 deletes just those two one by one.
            val dialog = AlertDialog.Builder(activity, R.style.RoundedCornersDialog)
                    .setView(dialogView)
                    .create()

            val title: TextView = dialogView.findViewById(R.id.title)
            val cancel: TextView = dialogView.findViewById(R.id.close)
            val delete: TextView = dialogView.findViewById(R.id.delete)

            // Title and button text change only for delete-all; otherwise the layout's own text
            // stays.
            if (isEmpty) {
                title.text = activity.resources.getString(R.string.downloaded_edit_dialog_title_all)
                delete.text = activity.resources.getString(R.string.downloaded_edit_dialog_confirm_all)
            }

            cancel.setOnClickListener {
                dialog.dismiss()
            }
            delete.setOnClickListener {
                if (isEmpty) {
                    playbackManager?.deleteAllDownloads()
                } else {
                    for (episode in toDelete) {
                        playbackManager?.deleteDownloadedMedia(episode)
                    }
                }
                // Finishing the mode leads to onDestroyActionMode, which clears the selection.
                mode.finish()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        super.onDestroyActionMode(mode)
        // Detaches this mode from the fragment and clears the adapter's selections, whether the
        // mode ended by a delete or in some other way.
        fragmentRef.get()?.actionMode = null
        vm.get()?.selectionAdapter?.clearSelections()
    }

    override fun enableStatusBarAnimation(): Boolean {
        return false
    }
}
