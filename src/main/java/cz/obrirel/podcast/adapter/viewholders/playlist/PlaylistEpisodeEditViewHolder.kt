/*
 * Shows one row of a playlist in edit mode, where each row has a drag handle. Each bind attaches a
 * touch listener to the handle. On a press, it tells the drag listener to start a drag and forces
 * the row's ripple into its pressed state. When the drag ends, onDragFinished records a move stat
 * and clears that state. The drag listener is held only weakly. A tap reports the row position to
 * the select listener instead of opening anything.
 */
package cz.obrirel.podcast.adapter.viewholders.playlist

import android.graphics.drawable.RippleDrawable
import android.view.MotionEvent
import android.view.View

import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.IDragListener
import cz.obrirel.podcast.adapter.viewholders.ITouchHelperViewHolder
import cz.obrirel.podcast.databinding.ItemDownloadedEditBinding
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.media.recycler.holder.PodcastSelectableViewHolder
import cz.obrirel.podcast.util.PodcastStatUtil

import java.lang.ref.WeakReference

class PlaylistEpisodeEditViewHolder(itemView: View, selected: Boolean = false) : PodcastSelectableViewHolder(itemView, R.layout.item_downloaded_edit, selected), ITouchHelperViewHolder {
    /**
     * Held weakly so the holder does not keep the listener alive; the getter returns null once the
     * listener has been collected.
     */
    private var dragListenerRef: WeakReference<IDragListener?>? = null
    var dragListener: IDragListener?
        get() {
            return dragListenerRef?.get()
        }
        set(v) {
            dragListenerRef = WeakReference(v)
        }
    private val binding: ItemDownloadedEditBinding
    /**
     * The base bind runs first, then the handle listener is set, which replaces the one from any
     * earlier bind of this recycled holder.
     */
    override fun bind(item: PodcastEpisodeModel, contextQueueProvider: IMediaContextQueueProvider?, overrideStatHitSource: String?, overrideStatHitCategory: IMediaContainerModel?, overrideStatHitCategoryIndex: Int?, overrideStatHitSourceEpisode: String?, overrideStatHitSourceShow: String?) {
        super.bind(item, contextQueueProvider, overrideStatHitSource, overrideStatHitCategory, overrideStatHitCategoryIndex, overrideStatHitSourceEpisode, overrideStatHitSourceShow)
        // Touching the drag handle starts the drag and shows the pressed state
        binding.itemEpisodeDrag.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                dragListener?.onStartDrag(this)
                val background = binding.itemDownloadedEditLayout.background
                val rippleDrawable = background as? RippleDrawable
                // The finger is on the handle, not the row, so the pressed and enabled states are
                // set by hand to keep the row ripple looking pressed while it is dragged.
                rippleDrawable?.setState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled))
            }
            // performClick runs for every touch event on the handle, not just the press, and
            // returning true consumes them all.
            binding.itemEpisodeDrag.performClick()
            true
        }
    }

    override fun getLayout(): Int = R.layout.item_downloaded_edit

    override fun onDragFinished(originalIndex: Int, newIndex: Int) {
        // The move stat is recorded only while an episode is bound, but the ripple is reset either
        // way.
        if (mediaModel != null) {
            PodcastStatUtil.hitPodcastsEpisodeMove("playlist")
        }
        val background = binding.itemDownloadedEditLayout.background
        val rippleDrawable = background as? RippleDrawable
        // An empty state array puts the ripple back to rest after the pressed state set when the
        // drag began.
        rippleDrawable?.setState(intArrayOf())
    }

    /**
     * bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not bound,
     * and it is passed on unchanged.
     */
    override fun onClick(v: View?) {
        selectListener?.onSelected(bindingAdapterPosition)
    }

    override fun onPlaylistChangeObserved(playlistModel: MediaOfflineWrap?, item: IDownloadableMediaModel, overrideStatHitSource: String?) {
        super.onPlaylistChangeObserved(playlistModel, item, overrideStatHitSource)
        // Counts as available only when a playlist wrap exists and reports isAvailable; a null
        // wrap means unavailable.
        updateEpisodeAvailability(playlistModel?.isAvailable == true)
    }

    init {
        binding = ItemDownloadedEditBinding.bind(itemView)
    }
}
