/*
 * Shows the head of the episode detail and drives its play button. bind keeps the queue provider
 * and the stat sources for later clicks, runs the base episode binding, and then replaces the
 * title and row click and sets up the description and button. onPlayButtonClick picks pause,
 * resume or a fresh start from the base class's playback state. Each playback callback lets the
 * base class react first and then relabels the button.
 */
package cz.obrirel.podcast.adapter.viewholders.episode

import android.view.View
import android.widget.TextView
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.PodcastEpisodeViewHolder
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil.setHtml

/**
 * The head of the episode detail: the episode's image, title, show, date and length as in the
 * episode rows, its description (collapsed until "more" is tapped) and a play button that plays
 * the episode, pauses it or resumes it.
 */
class EpisodeDetailHeaderViewHolder(itemView: View) :
    PodcastEpisodeViewHolder(R.layout.item_episode_detail_header, itemView) {

    /**
     * Each view may be missing from the layout; every use goes through ?. and is skipped then.
     */
    private val channelTitle: TextView? = itemView.findViewById(R.id.channel_title)
    private val description: TextView? = itemView.findViewById(R.id.episode_description)
    private val descriptionMore: TextView? = itemView.findViewById(R.id.episode_description_more)
    private val playButtonLayout: View? = itemView.findViewById(R.id.play_button_layout)
    private val playButtonText: TextView? = itemView.findViewById(R.id.play_button_text)

    /**
     * Kept from the last bind because the play click happens later and needs them for the queue
     * and the stat hits.
     */
    private var queueProvider: IMediaContextQueueProvider? = null
    private var statHitSource: String? = null
    private var statHitSourceEpisode: String? = null
    private var statHitSourceShow: String? = null

    /** What the header shows: the episode, whether it was refreshed, whether the text is expanded. */
    data class EpisodeDetailHeaderDataHolder(
        val episode: PodcastEpisodeModel,
        val updated: Boolean,
        val expanded: Boolean
    )

    fun bind(
        data: EpisodeDetailHeaderDataHolder,
        contextQueueProvider: IMediaContextQueueProvider?,
        overrideStatHitSource: String?,
        overrideStatHitCategory: IMediaContainerModel?,
        overrideStatHitCategoryIndex: Int?,
        overrideStatHitSourceEpisode: String?,
        overrideStatHitSourceShow: String?
    ) {
        queueProvider = contextQueueProvider
        statHitSource = overrideStatHitSource
        statHitSourceEpisode = overrideStatHitSourceEpisode
        statHitSourceShow = overrideStatHitSourceShow
        /**
         * The base bind runs first, so the lines after it have the last word on the title and the
         * row's click listener.
         */
        bind(
            data.episode,
            contextQueueProvider,
            overrideStatHitSource,
            overrideStatHitCategory,
            overrideStatHitCategoryIndex,
            overrideStatHitSourceEpisode,
            overrideStatHitSourceShow
        )
        title.text = data.episode.title
        /**
         * Tapping the header row does nothing, since it already is the detail.
         */
        itemView.setOnClickListener(null)
        updateUI(data)
        /**
         * Each bind replaces the previous listener, so only one is ever attached.
         */
        playButtonLayout?.setOnClickListener { onPlayButtonClick() }
        refreshPlayButton()
    }

    /** Shows the episode's show and description; the description is cut to a few lines until expanded. */
    fun updateUI(data: EpisodeDetailHeaderDataHolder) {
        channelTitle?.text = data.episode.originTitle
        description?.setHtml(data.episode.descriptionHtml)
        // Tapping "more" changes only the views and not data.expanded, so a later bind with the
        // same data collapses the text again.
        setExpanded(data.expanded)
        descriptionMore?.setOnClickListener { setExpanded(true) }
    }

    private fun setExpanded(expanded: Boolean) {
        // For example, a long description shows 4 lines until expanded; Int.MAX_VALUE lifts the
        // limit.
        description?.maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        descriptionMore?.visibility = if (expanded) View.GONE else View.VISIBLE
    }

    override fun openEpisodeDetail(view: View, episode: PodcastEpisodeModel) {
        // The header is the detail itself.
    }

    override fun onPlayButtonClick() {
        // With no episode bound, the click is ignored.
        val episode = mediaModel ?: return
        val manager = mediaPlaybackManager
        // Playing is checked before paused. When the episode is in neither state, it starts from
        // scratch, so a paused episode resumes rather than restarting.
        when {
            isPlaying() -> {
                PodcastStatUtil.hitPodcastsPauseClick(episode, statHitSource, statHitSourceEpisode, statHitSourceShow)
                manager?.pause()
            }
            isPaused() -> {
                PodcastStatUtil.hitPodcastsPlayClick(episode, statHitSource, statHitSourceEpisode, statHitSourceShow)
                manager?.resume()
            }
            else -> {
                // Without a screen that handles the media service, the method returns before the
                // stat hit, so the click is not counted.
                val screen = mediaHandlingScreen as? IMediaServiceHandlingScreen ?: return
                PodcastStatUtil.hitPodcastsPlayClick(episode, statHitSource, statHitSourceEpisode, statHitSourceShow)
                val provider = queueProvider
                // Without a queue provider, the episode starts with no queue and with
                // MediaPlaybackContext.NONE.
                PodcastMediaUtils.startInMiniPlayer(
                    screen,
                    episode,
                    provider?.getMediaQueue(episode),
                    provider?.getMediaPlaybackContext() ?: MediaPlaybackContext.NONE,
                    false
                )
            }
        }
    }

    private fun refreshPlayButton() {
        // The label says pause only while playing; paused and stopped both show play.
        playButtonText?.setText(if (isPlaying()) R.string.pause else R.string.play)
    }

    /**
     * Each playback callback changes the state that refreshPlayButton reads, so the label follows
     * it.
     */
    override fun onStartPlayback(itemModel: IBaseMediaModel) {
        super.onStartPlayback(itemModel)
        refreshPlayButton()
    }

    override fun onResumePlayback() {
        super.onResumePlayback()
        refreshPlayButton()
    }

    override fun onPausePlayback() {
        super.onPausePlayback()
        refreshPlayButton()
    }

    override fun onStopPlayback() {
        super.onStopPlayback()
        refreshPlayButton()
    }

    companion object {
        /**
         * The number of description lines shown while collapsed.
         */
        private const val COLLAPSED_LINES = 4
    }
}
