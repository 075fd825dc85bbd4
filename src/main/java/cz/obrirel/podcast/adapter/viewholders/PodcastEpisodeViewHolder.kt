/*
 * Fills one podcast episode row from a PodcastEpisodeModel and keeps it in step with playback
 * events from OfflineMediaControllingViewHolder. bind sets the title, date and Glide image, and
 * sets up a click that records a stat hit and opens the episode detail, and a long click that
 * opens a context menu. Every playback callback first runs the superclass handler and then calls
 * checkPlaybackAnimation. That method compares isActive() with the equalizerVisible flag and swaps
 * the equalizer and the "new" oval only when the two differ. bind makes the same check without
 * animation, so a re-bound row jumps straight to its current state.
 */
package cz.obrirel.podcast.adapter.viewholders

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.widget.IProgressView
import cz.obrirel.podcast.R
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


/**
 * layoutId is returned unchanged by getLayout, so one holder class can serve several layouts that
 * reuse these view ids; the nullable views may be absent from some of them.
 */
open class PodcastEpisodeViewHolder(
    private val layoutId: Int,
    itemView: View
) : OfflineMediaControllingViewHolder<PodcastEpisodeModel>(itemView) {

    override val downloadButton: MediaDownloadStateAnimatedButton? =
        itemView.findViewById(R.id.item_episode_download_button)
    override val playbackButton: PlaybackButton? =
        itemView.findViewById(R.id.item_episode_playback_button)
    val episodeImage: ImageView? = itemView.findViewById(R.id.item_episode_image)
    /**
     * title and date are non-null types, so every layout used must contain these ids or
     * construction throws.
     */
    val title: TextView = itemView.findViewById(R.id.item_episode_title)
    val date: TextView = itemView.findViewById(R.id.item_episode_date)
    override val fixedDuration: TextView? = itemView.findViewById(R.id.item_episode_length)
    val separator: TextView? = itemView.findViewById(R.id.item_episode_separator)
    open val imageLayout: ViewGroup? = itemView.findViewById(R.id.item_episode_image_layout)
    override val progressViews: List<IProgressView?> = emptyList()
    override fun getLayout(): Int = layoutId

    /**
     * Set at construction, so every instance starts with the shared podcast click listener.
     */
    init {
        clickListener = PodcastMediaUtils.podcastHolderClickListener
    }

    open fun openEpisodeDetail(view: View, episode: PodcastEpisodeModel) {
        EpisodeDetailFragment.startFragment(view, episode)
    }

    /**
     * Unavailable rows dim the title and image to 40% alpha. Separator and duration go fully
     * transparent but keep their layout space, unlike hideDuration. The date shows a "not
     * available" string, and an available row with no mediaModel gets a null date.
     */
    open fun updateEpisodeAvailability(available: Boolean) {
        title.alpha = if (available) 1.0f else 0.4f
        imageLayout?.alpha = if (available) 1.0f else 0.4f
        separator?.setAlpha(if (available) 1.0f else 0.0f)
        fixedDuration?.setAlpha(if (available) 1.0f else 0.0f)
        date.text =
            if (available) mediaModel?.let {
                PodcastDateFormatter.getFormattedDateOnly(
                    itemView.context,
                    it.publicationDate
                )
            } else itemView.context.getString(R.string.podcast_episode_not_available)
    }

    /**
     * GONE removes both views from layout, so the neighbouring views close the gap.
     */
    override fun hideDuration() {
        fixedDuration?.visibility = View.GONE
        separator?.visibility = View.GONE
    }

    override val playButton: ImageView? = null

    val progressOverlay: ProgressOverlayView? = null

    val equalizer: EqualizerView? = itemView.findViewById(R.id.item_episode_equalizer)

    val newOval: ImageView? = itemView.findViewById(R.id.item_episode_new_oval)

    /**
     * Initializers run in declaration order, so equalizer must be declared above this line; the
     * cast also makes construction throw if the layout lacks the equalizer.
     */
    override val playbackStateViews: MutableList<IPlaybackState?> = mutableListOf(equalizer as IPlaybackState)

    //================ START Playback Animation ==================================================

    var equalizerVisible = false

    /**
     * equalizerVisible records what is on screen, so repeated inactive events such as pause
     * followed by stop do not start a second hide animation.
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

    /**
     * The non-animated branch sets the same end state as animatePlayback at value 1: equalizer at
     * full width, oval transparent-free but shifted left by that width and collapsed to zero
     * width.
     */
    open fun showPlayback(animate: Boolean) {
        if (animate) {
            animatePlayback()
        } else {
            equalizer?.let { view ->
                view.layoutParams = view.layoutParams?.apply {
                    // Falls back to 0 when resources are missing, which leaves only the padding.
                    width =
                        (itemView.resources?.getDimensionPixelSize(R.dimen.equalizer_view_width) ?: 0) + view.paddingEnd
                }
            }
            newOval?.also {
                it.alpha = 1f
                it.translationX =
                    -((itemView.resources?.getDimension(R.dimen.equalizer_view_width) ?: 0f) +
                        (equalizer?.paddingEnd?.toFloat() ?: 0f))
                it.layoutParams.width = 0
            }
        }
    }

    /**
     * Applies the end state of the reversed animation at value 0: equalizer collapsed and oval
     * back at its place with full width plus padding.
     */
    open fun hidePlayback(animate: Boolean) {
        if (animate) {
            animatePlayback(true)
        } else {
            equalizer?.let { view ->
                view.layoutParams = view.layoutParams?.apply { width = 0 }
            }
            newOval?.also {
                it.alpha = 1f
                it.translationX = 0f
                it.layoutParams.width = itemView.resources
                    .getDimensionPixelSize(R.dimen.oval_new_size) + it.paddingEnd
            }
        }
    }

    /**
     * Example with an equalizer dimen of 24px, padding 4, an oval of 8px and padding 2: the widths
     * are 28 and 10. At value 0.5 the equalizer is 14 wide and the oval has alpha 0.5,
     * translationX -14 and width 5. reverse runs the value from 1 to 0.
     */
    private fun animatePlayback(reverse: Boolean = false) {
        val equalizerWidth =
            (itemView.resources?.getDimensionPixelSize(R.dimen.equalizer_view_width) ?: 0) + (equalizer?.paddingEnd ?: 0)
        val newOvalWidth =
            itemView.resources.getDimensionPixelSize(R.dimen.oval_new_size) + (newOval?.paddingEnd ?: 0)
        val animation =
            ValueAnimator.ofFloat(if (reverse) 1f else 0f, if (reverse) 0f else 1f).apply {
                addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    // The layoutParams are reassigned rather than only edited, because
                    // setLayoutParams requests a new layout pass.
                    equalizer?.let { view ->
                        view.layoutParams = view.layoutParams?.apply {
                            width = (equalizerWidth * value).toInt()
                        }
                    }
                    newOval?.also {
                        it.alpha = 1 - value
                        it.translationX = -(equalizerWidth * value)
                        it.layoutParams.width = (newOvalWidth * (1f - value)).toInt()
                    }
                }
                // Uses the platform's medium animation duration for both directions.
                duration = itemView.resources
                    .getInteger(android.R.integer.config_mediumAnimTime).toLong()
            }
        animation.start()
    }

    //================ END Playback Animation ====================================================

    override fun onFinishedPlayback(model: IBaseMediaModel) {
        // The superclass runs first, so isActive() already reflects the new playback state when
        // the animation is checked.
        super.onFinishedPlayback(model)
        checkPlaybackAnimation()
    }

    override fun onInitPlayback(model: IBaseMediaModel) {
        super.onInitPlayback(model)
        checkPlaybackAnimation()
        progressOverlay?.setVisibility(View.VISIBLE)
    }

    override fun onPausePlayback() {
        super.onPausePlayback()
        checkPlaybackAnimation()
    }

    override fun onResumePlayback() {
        super.onResumePlayback()
        checkPlaybackAnimation()
    }

    override fun onStartPlayback(model: IBaseMediaModel) {
        super.onStartPlayback(model)
        checkPlaybackAnimation()
    }

    override fun onStopPlayback() {
        super.onStopPlayback()
        checkPlaybackAnimation()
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

        // The downloads screen prefers the original image and falls back to the media image. Other
        // contexts use the 400px square variants.
        val imageUrl = if (contextQueueProvider?.getMediaPlaybackContext() == MediaPlaybackContext.DOWNLOADS) {
            item.originImageUrl ?: item.mediaImageUrl
        } else {
            item.originSquare400ImageUrl ?: item.square400ImageUrl
        }
        episodeImage?.let {
            Glide.with(it)
                .load(imageUrl)
                .into(it)
        }

        itemView.setOnClickListener {
            // A null stat source is sent as an empty string, and the hit is recorded before the
            // detail screen opens.
            PodcastStatUtil.hitPodcastsEpisodeClick(
                overrideStatHitSource ?: "",
                item,
                overrideStatHitCategory,
                overrideStatHitCategoryIndex,
                overrideStatHitSourceEpisode,
                overrideStatHitSourceShow
            )
            openEpisodeDetail(it, item)
        }

        newOval?.apply {
            // The "new" oval shows only for unlistened episodes of subscribed shows; the playback
            // animation may still shift or collapse it afterwards.
            visibility = if (item.unlistenedSubscribed) View.VISIBLE else View.GONE
        }

        // No animation here, because a rebound row should show its current state at once rather
        // than animate from the previous item's.
        checkPlaybackAnimation(false)
        // Returning true consumes the long press even when mediaHandlingScreen is null and no menu
        // opens, so the normal click does not also fire.
        itemView.setOnLongClickListener {
            mediaHandlingScreen?.let { screen ->
                screen.openContextMenuBottomSheet(item, overrideStatHitSource ?: "")
            }
            true
        }
    }
}
