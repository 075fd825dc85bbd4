/*
 * Binds a selectable podcast episode row. After the parent binding, it fills in the title and
 * date, loads an image chosen by playback context, and registers itself for clicks and long
 * clicks. A long press only reports the adapter position to the select listener. The flag and the
 * edit overlay change only through toggleSelected, so the selection is shown only once that method
 * is called.
 */
package cz.obrirel.podcast.media.recycler.holder

import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.widget.IProgressView
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.media.recycler.IItemSelectListener
import cz.obrirel.podcast.util.PodcastDateFormatter
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.view.widget.IPlaybackState
import cz.obrirel.podcast.view.widget.MediaDownloadStateAnimatedButton

abstract class PodcastSelectableViewHolder(
    itemView: View,
    @LayoutRes layoutRes: Int,
    private var selected: Boolean = false
) : PodcastEpisodeViewHolder(layoutRes, itemView),
    View.OnClickListener,
    View.OnLongClickListener {

    override var playButton: ImageView? = null
    var selectListener: IItemSelectListener? = null

    init {
        clickListener = PodcastMediaUtils.podcastHolderClickListener
    }

    override val progressViews: List<IProgressView?> = emptyList()

    /**
     * Both casts throw if a view is missing or does not implement IPlaybackState, so every layout
     * given to this holder needs both ids.
     */
    override val playbackStateViews: MutableList<IPlaybackState?> = mutableListOf(
        itemView.findViewById<View>(R.id.item_episode_progress) as IPlaybackState,
        itemView.findViewById<View>(R.id.item_episode_equalizer) as IPlaybackState
    )

    override val downloadButton: MediaDownloadStateAnimatedButton? =
        itemView.findViewById(R.id.item_episode_download_button)

    override val fixedDuration: TextView? = itemView.findViewById(R.id.item_episode_length)

    private val imageOverlay: View? = itemView.findViewById(R.id.item_episode_edit_overlay)


    override fun onLongClick(view: View?): Boolean {
        itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // The press is always consumed. If the holder is no longer bound, bindingAdapterPosition
        // can be RecyclerView.NO_POSITION (-1), and that value is passed on unchanged.
        selectListener?.onSelected(bindingAdapterPosition, true)
        return true
    }

    /**
     * Overwrites the flag passed to the constructor and shows the overlay only while selected. A
     * layout without the overlay just keeps the flag.
     */
    fun toggleSelected(selected: Boolean) {
        this.selected = selected
        imageOverlay?.visibility = if (selected) View.VISIBLE else View.GONE
    }

    override fun bind(
        item: PodcastEpisodeModel,
        contextQueueProvider: IMediaContextQueueProvider?,
        overrideStatHitSource: String?,
        overrideStatHitCategory: IMediaContainerModel?,
        overrideStatHitCategoryIndex: Int?,
        overrideStatHitSourceEpisode: String?,
        overrideStatHitSourceShow: String?
    ) {
        super.bind(
            item,
            contextQueueProvider,
            overrideStatHitSource,
            overrideStatHitCategory,
            overrideStatHitCategoryIndex,
            overrideStatHitSourceEpisode,
            overrideStatHitSourceShow
        )
        title.text = item.title
        date.text = PodcastDateFormatter.getFormattedDateOnly(itemView.context, item.publicationDate)

        // The downloads context prefers the original full image and falls back to the media image.
        // Every other context, including a null provider, uses the 176 square variants, with the
        // original first.
        val imgUrl =
            if (contextQueueProvider?.getMediaPlaybackContext() == MediaPlaybackContext.DOWNLOADS) {
                item.originImageUrl ?: item.mediaImageUrl
            } else {
                item.originSquare176ImageUrl ?: item.square176ImageUrl
            }
        episodeImage?.let {
            Glide.with(it)
                .load(imgUrl)
                .into(it)
        }
        // Set after super.bind, so these replace any listeners the parent bind may have put on
        // itemView.
        itemView.setOnLongClickListener(this)
        itemView.setOnClickListener(this)
    }
}
