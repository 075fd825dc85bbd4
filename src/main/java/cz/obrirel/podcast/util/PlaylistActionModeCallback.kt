/*
 * Drives the contextual selection bar on the playlist screen, whose one delete action removes
 * episodes from the user playlist and also deletes their downloads. The fragment and view model
 * are held weakly and checked before each use. Each step reports a statistics hit through
 * PodcastStatUtil: choosing delete, showing the dialog, back, cancel, confirm and closing the
 * mode. Confirming deletes through the activity's media playback manager and finishes the action
 * mode. Its destroy hook then detaches the mode from the fragment and clears the selection.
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
import cz.obrirel.podcast.view.PlaylistFragment
import cz.obrirel.podcast.viewmodel.playlist.PlaylistViewModel
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import java.lang.ref.WeakReference

class PlaylistActionModeCallback(private val activity: MediaServiceHandlingScreen, playlistFragment: PlaylistFragment, vm: IPodcastSelectionPagingViewModel): MediaActionModeCallback(activity, playlistFragment) {

    private val fragmentRef = WeakReference(playlistFragment)
    private val vm = WeakReference(vm)

    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        // Reuses the downloaded menu, inflated only for a PlaylistViewModel; returning true starts
        // the mode regardless.
        if (vm.get() is PlaylistViewModel) {
            mode.menuInflater.inflate(R.menu.menu_downloaded, menu)
        }
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                // This stat is hit before the dialog is built, even if no dialog then appears.
                PodcastStatUtil.hitPodcastPlaylistAdjustDelete()
                performDeleteFromPlaylist(mode)
            }
        }
        return true
    }

    private fun performDeleteFromPlaylist(mode: ActionMode) {
        vm.get()?.selected?.let { toDelete ->
            val playbackManager = activity.mediaPlaybackManager
            val dialogView = View.inflate(activity, R.layout.downloaded_edit_delete_dialog, null)
            val playlist = playbackManager?.userPlaylist
            // An empty selection or one covering every playlist episode deletes everything
            val isEmpty = (playlist != null && toDelete.size == playlist.size) || toDelete.size == 0
            // Example: a 5-episode playlist with 5 or 0 selected takes the delete-all path, while
            // 2 selected removes just those two.
            val dialog = AlertDialog.Builder(activity, R.style.RoundedCornersDialog)
                    .setView(dialogView)
                    .create()

            val title: TextView = dialogView.findViewById(R.id.title)
            val cancel: TextView = dialogView.findViewById(R.id.close)
            val delete: TextView = dialogView.findViewById(R.id.delete)

            if (isEmpty) {
                title.text = activity.resources.getString(R.string.downloaded_edit_dialog_title_all)
                delete.text = activity.resources.getString(R.string.downloaded_edit_dialog_confirm_all)
            }

            cancel.setOnClickListener {
                // Dismissing here does not fire the cancel listener below, so the close button
                // counts only as a back click.
                PodcastStatUtil.hitPodcastPlaylistAdjustDeleteMenuBackClick()
                dialog.dismiss()
            }
            delete.setOnClickListener {
                // Delete-all reports the playlist size read at click time, or 0 if it is
                // unavailable; otherwise the selection size is reported. For example, a full
                // 5-episode playlist gives 5.
                val amount: Int = if (isEmpty) playbackManager?.userPlaylist?.size ?: 0 else toDelete.size
                PodcastStatUtil.hitPodcastPlaylistAdjustDeleteMenuConfirmClick(amount)
                if (isEmpty) {
                    playbackManager?.deletePlaylist()
                    // Delete-all also wipes every download, not only those belonging to playlist
                    // episodes.
                    playbackManager?.deleteAllDownloads()
                } else {
                    for (episode in toDelete) {
                        playbackManager?.removeFromPlaylist(episode)
                        playbackManager?.deleteDownloadedMedia(episode)
                    }
                }
                mode.finish()
                dialog.dismiss()
            }
            // Fires only on a real cancel, such as a back press or an outside touch, and not on
            // the dismiss calls above.
            dialog.setOnCancelListener {
                PodcastStatUtil.hitPodcastPlaylistAdjustDeleteMenuCancelClick()
            }
            // The show hit is recorded before the dialog is displayed.
            PodcastStatUtil.hitPodcastPlaylistAdjustDeleteMenuShow()
            dialog.show()
        }
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        super.onDestroyActionMode(mode)
        // Reports a close on every exit from the mode, including one after a confirmed delete.
        PodcastStatUtil.hitPodcastPlaylistAdjustClose()
        fragmentRef.get()?.actionMode = null
        vm.get()?.selectionAdapter?.clearSelections()
    }

    override fun enableStatusBarAnimation(): Boolean {
        return false
    }
}
