/*
 * Binds one episode row of the subscriptions list: title, formatted publication date and an image
 * picked by playback context. A click records a stat hit and opens the episode detail, and a long
 * click opens a context menu. Each playback callback from the base class ends in
 * checkPlaybackAnimation. That method compares isActive() with the equalizerVisible flag and, only
 * when they differ, swaps the "new" oval for the equalizer, either animated or at once. bind calls
 * it without animation, so a recycled row jumps straight to the right state.
 */
package cz.obrirel.podcast.adapter.viewholders.subscriptions

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.CallSuper

import com.bumptech.glide.Glide

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.widget.IProgressView
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.OfflineMediaControllingViewHolder
import cz.obrirel.podcast.compose.utils.openContextMenuBottomSheet
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.util.PodcastDateFormatter
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.EpisodeDetailFragment
import cz.obrirel.podcast.view.widget.EqualizerView
import cz.obrirel.podcast.view.widget.IPlaybackState
import cz.obrirel.podcast.view.widget.MediaDownloadStateAnimatedButton
import cz.obrirel.podcast.view.widget.PlaybackButton
import cz.obrirel.podcast.view.widget.ProgressOverlayView

class SubscriptionsEpisodeViewHolder(itemView: View) :
    OfflineMediaControllingViewHolder<PodcastEpisodeModel>(itemView) {
    init {
        clickListener = PodcastMediaUtils.podcastHolderClickListener
    }

    /**
     * No layout id is supplied here, because the factory inflates the view before constructing
     * this holder.
     */
    override fun getLayout(): Int = 0
    /**
     * No plain play button exists in this row; playback is driven through playbackButton.
     */
    override val playButton: ImageView?
        get() = null
    override val downloadButton: MediaDownloadStateAnimatedButton? =
        itemView.findViewById(R.id.item_episode_download_button)
    override val playbackButton: PlaybackButton? = itemView.findViewById(R.id.item_episode_playback_button)

    private val episodeImage: ImageView? = itemView.findViewById<ImageView>(R.id.item_episode_image)
    private val title: TextView = itemView.findViewById<TextView>(R.id.item_episode_title)
    private val date: TextView = itemView.findViewById<TextView>(R.id.item_episode_date)

    override val fixedDuration: TextView = itemView.findViewById<TextView>(R.id.item_episode_length)
    private val separator: TextView? = itemView.findViewById<TextView>(R.id.item_episode_separator)

    private val imageLayout: ViewGroup? = itemView.findViewById(R.id.item_episode_image_layout)

    private var progressOverlay: ProgressOverlayView? = null

    /**
     * Empty, so this row registers no progress views.
     */
    override val progressViews: List<IProgressView?> = emptyList()

    private val equalizer: EqualizerView? = itemView.findViewById(R.id.item_episode_equalizer)
    private val newOval: ImageView? = itemView.findViewById(R.id.item_episode_new_oval)

    override val playbackStateViews: MutableList<IPlaybackState?> = mutableListOf(equalizer as IPlaybackState)


    /**
     * Records which end state was last applied, so checkPlaybackAnimation runs a transition only
     * when isActive() changes; it starts false.
     */
    private var equalizerVisible: Boolean = false

    /**
     * Without animation, this jumps to the hidden end state: the equalizer has width 0 and the
     * oval is opaque, unshifted and full width (oval_new_size plus its end padding). The oval's
     * visibility is set separately in bind.
     */
    private fun hidePlayback(animate: Boolean) {
        if (animate) animatePlayback(reverse = true) else {
            equalizer?.layoutParams = equalizer?.layoutParams?.apply {
                width = 0
            }
            newOval?.apply {
                alpha = 1f
                translationX = 0f
                layoutParams.width = itemView.resources.getDimensionPixelSize(R.dimen.oval_new_size) + paddingEnd
            }
        }
    }

    /**
     * Without animation, this jumps to the shown end state, which matches what animatePlayback
     * reaches at fraction 1. The oval is shifted left by the equalizer width plus padding and
     * collapsed to width 0.
     */
    private fun showPlayback(animate: Boolean) {
        if (animate) animatePlayback() else {
            equalizer?.layoutParams = equalizer?.layoutParams?.apply {
                width = (itemView.resources?.getDimensionPixelSize(R.dimen.equalizer_view_width) ?: 0) +
                    equalizer.paddingEnd
            }
            newOval?.apply {
                alpha = 1f
                translationX = -((itemView.resources?.getDimension(R.dimen.equalizer_view_width) ?: 0f) +
                    (equalizer?.paddingEnd?.toFloat() ?: 0f))
                layoutParams.width = 0
            }
        }
    }

    // Widens the equalizer while shrinking and fading out the "new" indicator (or the other way round).
    private fun animatePlayback(reverse: Boolean = false) {
        // Worked example with equalizerWidth 40 px and newButtonWidth 20 px: at fraction 0.5 the
        // equalizer is 20 px wide, and the oval has alpha 0.5, translationX -20 and width 10.
        val equalizerWidth = (itemView.resources?.getDimensionPixelSize(R.dimen.equalizer_view_width) ?: 0) +
            (equalizer?.paddingEnd ?: 0)
        val newButtonWidth =
            itemView.resources.getDimensionPixelSize(R.dimen.oval_new_size) + (newOval?.paddingEnd ?: 0)
        // Reverse only swaps the start and end values, so hiding is the exact mirror of showing.
        ValueAnimator.ofFloat(if (reverse) 1f else 0f, if (reverse) 0f else 1f).apply {
            addUpdateListener {
                (it.animatedValue as Float).let { animationPercentage ->
                    equalizer?.layoutParams = equalizer?.layoutParams?.apply {
                        width = (equalizerWidth * animationPercentage).toInt()
                    }
                    newOval?.apply {
                        alpha = (1 - animationPercentage)
                        translationX = -(animationPercentage * equalizerWidth)
                        layoutParams.width = ((1 - animationPercentage) * newButtonWidth).toInt()
                    }
                }
            }
            // Uses the platform's medium animation duration.
            duration =
                itemView.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        }.start()
    }

    /**
     * Like the other playback callbacks below, this lets the base class handle the event first and
     * then syncs the equalizer with isActive().
     */
    @CallSuper
    override fun onFinishedPlayback(model: IBaseMediaModel) {
        super.onFinishedPlayback(model)
        checkPlaybackAnimation()
    }

    /**
     * The separator is hidden together with the duration so that no separator is left dangling
     * next to the date.
     */
    override fun hideDuration() {
        fixedDuration.visibility = View.GONE
        separator?.visibility = View.GONE
    }

    @CallSuper
    override fun onInitPlayback(model: IBaseMediaModel) {
        super.onInitPlayback(model)
        checkPlaybackAnimation()
        progressOverlay?.visibility = View.VISIBLE
    }

    @CallSuper
    override fun onPausePlayback() {
        super.onPausePlayback()
        checkPlaybackAnimation()
    }

    @CallSuper
    override fun onResumePlayback() {
        super.onResumePlayback()
        checkPlaybackAnimation()
    }

    @CallSuper
    override fun onStartPlayback(model: IBaseMediaModel) {
        super.onStartPlayback(model)
        checkPlaybackAnimation()
    }

    @CallSuper
    override fun onStopPlayback() {
        super.onStopPlayback()
        checkPlaybackAnimation()
    }

    @CallSuper
    override fun bind(
        item: PodcastEpisodeModel,
        contextQueueProvider: IMediaContextQueueProvider?,
        overrideStatHitSource: String?,
        overrideStatHitCategory: IMediaContainerModel?,
        overrideStatHitCategoryIndex: Int?,
        overrideStatHitSourceEpisode: String?,
        overrideStatHitSourceShow: String?,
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

        // A null provider falls into the else branch. The downloads context prefers the origin
        // image and falls back to the media image, while every other context uses the 400-pixel
        // square variants.
        val imageUrl = if (contextQueueProvider?.getMediaPlaybackContext() == MediaPlaybackContext.DOWNLOADS) {
            item.originImageUrl ?: item.mediaImageUrl
        } else {
            item.originSquare400ImageUrl ?: item.square400ImageUrl
        }

        episodeImage?.let {
            Glide.with(it).load(imageUrl).into(it)
        }

        // This replaces any click listener previously set on itemView. The stat source is always
        // "subscribed", whatever overrideStatHitSource holds.
        itemView.setOnClickListener {
            PodcastStatUtil.hitPodcastsEpisodeClick(
                "subscribed", item, overrideStatHitCategory, overrideStatHitCategoryIndex,
                overrideStatHitSourceEpisode, overrideStatHitSourceShow
            )
            openEpisodeDetail(it, item)
        }
        // Only visibility is decided here; the oval's width, alpha and offset come from the
        // playback show and hide steps.
        newOval?.visibility = if (item.unlistenedSubscribed) View.VISIBLE else View.GONE
        // Not animated, so rebinding a recycled holder to an item with a different playback state
        // snaps to the correct layout. equalizerVisible carries over from the previous item.
        checkPlaybackAnimation(animate = false)

        itemView.setOnLongClickListener {
            mediaHandlingScreen?.openContextMenuBottomSheet(item, overrideStatHitSource ?: "")
            // Returning true consumes the long click, so no regular click follows it.
            true
        }
    }

    /**
     * When unavailable, the title and image are dimmed to 40 percent and the separator and
     * duration are made invisible by alpha, so they keep their space. The date text is then
     * replaced by the not-available string. When available, the date is reformatted from
     * mediaModel, or set to null if there is no model.
     */
    private fun updateEpisodeAvailability(available: Boolean) {
        title.alpha = if (available) 1F else 0.4F
        imageLayout?.alpha = if (available) 1F else 0.4F
        separator?.alpha = if (available) 1F else 0F
        fixedDuration.alpha = if (available) 1F else 0F
        date.text = if (available) {
            mediaModel?.publicationDate?.let {
                PodcastDateFormatter.getFormattedDateOnly(itemView.context, it)
            }
        } else itemView.context.getString(R.string.podcast_episode_not_available)
    }

    /**
     * Calling this twice with the same isActive() does nothing the second time, so a running
     * animation is never restarted.
     */
    private fun checkPlaybackAnimation(animate: Boolean = true) {
        if (isActive() && !equalizerVisible) {
            equalizerVisible = true
            showPlayback(animate)
        } else if (!isActive() && equalizerVisible) {
            equalizerVisible = false
            hidePlayback(animate)
        }
    }

    private fun openEpisodeDetail(view: View, episode: PodcastEpisodeModel) {
        EpisodeDetailFragment.startFragment(view, episode)
    }
}
