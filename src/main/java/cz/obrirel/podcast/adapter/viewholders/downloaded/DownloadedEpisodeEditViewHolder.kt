/*
 * Row holder for the editable downloaded-episodes list, where a tap on the row reports its
 * position to the selection listener and the drag handle starts a reorder. On ACTION_DOWN on the
 * handle, the touch listener set in bind passes this holder to the drag listener's onStartDrag and
 * forces the row's ripple background into the pressed state. onDragFinished later clears that
 * state and records a move statistic when the bound model is an episode. The drag listener is read
 * only at touch time, so it can be set before or after bind.
 */
package cz.obrirel.podcast.adapter.viewholders.downloaded

import android.graphics.drawable.RippleDrawable
import android.view.MotionEvent
import android.view.View

import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.IDragListener
import cz.obrirel.podcast.adapter.viewholders.ITouchHelperViewHolder
import cz.obrirel.podcast.databinding.ItemDownloadedEditBinding
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.media.recycler.IItemSelectListener
import cz.obrirel.podcast.media.recycler.holder.PodcastSelectableViewHolder
import cz.obrirel.podcast.util.PodcastStatUtil

import java.lang.ref.WeakReference

class DownloadedEpisodeEditViewHolder(
    itemView: View,
    selected: Boolean = false
) : PodcastSelectableViewHolder(itemView, R.layout.item_downloaded_edit, selected),
    ITouchHelperViewHolder {

    /**
     * Held weakly so this holder does not keep the listener alive; the getter yields null if it
     * was never set or has been collected.
     */
    private var dragListenerRef: WeakReference<IDragListener?>? = null

    var dragListener: IDragListener?
        get() = dragListenerRef?.get()
        set(value) {
            dragListenerRef = WeakReference(value)
        }

    private val binding = ItemDownloadedEditBinding.bind(itemView)

    override fun getLayout() = R.layout.item_downloaded_edit

    override fun onClick(v: View?) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION when the holder is not bound to an
        // adapter, and the listener receives that value unchanged.
        this.selectListener?.onSelected(this.bindingAdapterPosition, false)
    }

    override fun onDragFinished(originalIndex: Int, newIndex: Int) {
        if(mediaModel is PodcastEpisodeModel) {
            PodcastStatUtil.hitPodcastsEpisodeMove("downloaded")
        }

        // An empty state array removes the pressed state set when the drag began, so the row does
        // not stay highlighted after the drop.
        binding.itemDownloadedEditLayout.background.let {
            if (it is RippleDrawable) {
                it.state = intArrayOf()
            }
        }
    }

    override fun bind(
        item: PodcastEpisodeModel,
        contextQueueProvider: IMediaContextQueueProvider?,
        overrideStatHitSource: String?,
        overrideStatHitCategory: IMediaContainerModel?,
        overrideStatHitCategoryIndex: Int?,
        overrideStatHitSourceEpisode: String?,
        overrideStatHitSourceShow: String?,
    ) {
        super.bind(item, contextQueueProvider, overrideStatHitSource, overrideStatHitCategory, overrideStatHitCategoryIndex, overrideStatHitSourceEpisode, overrideStatHitSourceShow)

        // Touching the drag handle starts the drag and keeps the row's ripple pressed until the drag ends
        binding.itemEpisodeDrag.setOnTouchListener { _, motionEvent ->
            if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                dragListener?.onStartDrag(this)
                binding.itemDownloadedEditLayout.background.let {
                    if (it is RippleDrawable) {
                        it.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
                    }
                }
            }

            // Runs for every event the handle receives, including moves and ups, not only
            // ACTION_DOWN.
            binding.itemEpisodeDrag.performClick()

            // Returning true consumes every touch event on the handle, so the view's default click
            // handling never receives them.
            return@setOnTouchListener true
        }
    }

}
