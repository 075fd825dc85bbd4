/*
 * Binds an advert's media to an Exo2 player view and keeps that media's cached playback parameters
 * in step with track format changes. bindVideoPlayer stores the media and hides both views when it
 * is null. Otherwise it reloads the player only when the view's tag shows a new media link. The
 * holder registers itself as the widget's listener, so track format callbacks come back here,
 * update the cached parameters and push them to the view.
 */
package cz.obrirel.ads.ui.media.player

import android.view.View
import android.view.ViewGroup
import cz.obrirel.ads.utils.Log
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.PlayerWidget
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.exo2.iface.TrackTypeFormat
import cz.obrirel.exo2.model.DefaultSznExo2PlaybackParameters
import cz.obrirel.exo2.widget.Exo2PlayerView

interface IAdvertVideoPlayerViewHolder: IBaseAdvertVideoViewHolder, IAdvertVideoPlayer,
    PlayerWidgetListener {
    override val logTag: String
        get() = javaClass.simpleName

    var playerContainer: ViewGroup?
    override var exoAdvertPlayerView: Exo2PlayerView?
    override var media: Media?

    override fun getPlayerMedia(): Media? = media
    override fun getPlayerWidget(): PlayerWidget? = exoAdvertPlayerView

    fun bindVideoPlayer(media: Media?) {
        this.media = media

        if (media == null) {
            playerContainer?.visibility = View.GONE
            exoAdvertPlayerView?.visibility = View.GONE
            Log.e(logTag, "bindVideoPlayer() playerMedia is null")
            return
        }

        // The tag holds the bound media link. Binding the same link again skips the visibility
        // changes, the listener re-registration and withMedia.
        if (exoAdvertPlayerView?.tag != media.mediaLink) {
            exoAdvertPlayerView?.tag = media.mediaLink

            playerContainer?.visibility = View.VISIBLE
            exoAdvertPlayerView?.visibility = View.VISIBLE
            // The layout request is posted, so it runs on a later message, after the visibility
            // change.
            exoAdvertPlayerView?.post {
                exoAdvertPlayerView?.requestLayout()
            }
            // Unregistering first keeps this holder from being registered twice on the same
            // widget.
            exoAdvertPlayerView?.unregisterListener(this)
            exoAdvertPlayerView?.registerListener(this)
            exoAdvertPlayerView?.withMedia(media)
        }
    }

    override fun onTrackFormatSettingsChanged(
        playbackAttached: Boolean,
        trackTypeFormat: TrackTypeFormat
    ) {
        super<PlayerWidgetListener>.onTrackFormatSettingsChanged(playbackAttached, trackTypeFormat)

        media?.let { currentMedia ->
            val cachedParams = advertPlayerManager?.getCachedPlaybackParamsForMedia(currentMedia)

            (cachedParams as? DefaultSznExo2PlaybackParameters)
                ?.let { playbackParams ->
                    // track types: 1 = audio, 2 = video, 3 = text
                    when(trackTypeFormat.trackType) {
                        2 -> playbackParams.copy(playbackVideoFormat = trackTypeFormat)
                        1 -> playbackParams.copy(playbackAudioFormat = trackTypeFormat)
                        3 -> playbackParams.copy(playbackTextFormat = trackTypeFormat)
                        else -> playbackParams
                    }
                }?.also {
                    // This runs for every track type, including unknown ones. For those, the
                    // unchanged parameters are cached again and pushed to the view.
                    advertPlayerManager?.cachePlaybackParamsForMedia(
                        media = currentMedia,
                        playbackParameters = it
                    )
                    exoAdvertPlayerView?.setViewsPlaybackParameters(playbackParams = it)
                }
        }
    }
}
