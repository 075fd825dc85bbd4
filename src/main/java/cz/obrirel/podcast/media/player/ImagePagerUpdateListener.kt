/*
 * Refreshes the player's image pager and preview list when the offline media list changes. Only
 * available entries are kept. A non-empty result is diffed into the pager adapter, and the pager
 * then moves to the entry matching the current playback. An empty result falls back to showing
 * just the playing item. The filtered list is passed on to the fragment's preview data in every
 * case.
 */
package cz.obrirel.podcast.media.player

import androidx.recyclerview.widget.DiffUtil
import cz.obrirel.common.media.offline.model.MediaOfflineWrap

internal class ImagePagerUpdateListener(
    private val fragment: MediaPlayerFragment
) : (List<MediaOfflineWrap>) -> Unit {

    override fun invoke(updatedMedias: List<MediaOfflineWrap>) {
        val newMedias = updatedMedias.filter { it.isAvailable }.map { it.media }
        val adapter = (fragment.imagePager?.adapter as? MediaPlayerFragment.ImageRecyclerAdapter)
        adapter?.let {
            if (newMedias.isNotEmpty()) {
                val diffCallback =
                        PlayerDiffCallback(
                                adapter.data,
                                newMedias
                        )

                // The diff is computed before data is cleared, as the callback holds this same list
                // as the old list.
                val diffResult = DiffUtil.calculateDiff(diffCallback)
                adapter.data.clear()
                adapter.data.addAll(newMedias)
                diffResult.dispatchUpdatesTo(adapter)
                // indexOfFirst yields -1 when the playing media is not in the list, and
                // selectImagePage clamps that to page 0.
                val i = newMedias.indexOfFirst {
                    it.mediaId == fragment.playbackModel?.mediaId
                }
                // Posted so the page change runs after this call returns, when the adapter already
                // holds the new list.
                fragment.imagePager?.post {
                    selectImagePage(fragment, i)
                }
            } else {
                adapter.data.clear()
                // With nothing available, the pager still shows the current playback item, or
                // stays empty if there is none.
                fragment.playbackModel?.let { adapter.data.add(it) }
                adapter.notifyDataSetChanged()
            }
        }
        // Runs even when the pager or its adapter is missing, and the list may be empty.
        fragment.updatePreviewData(newMedias)
    }

    companion object {

        fun selectImagePage(
            fragment: MediaPlayerFragment,
            selectedIndex: Int
        ) {
            // Jumps without smooth-scroll animation, so a negative index lands on the first page.
            fragment.imagePager?.setCurrentItem(selectedIndex.coerceAtLeast(0), false)
        }
    }
}
