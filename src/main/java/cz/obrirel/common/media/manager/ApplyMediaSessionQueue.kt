package cz.obrirel.common.media.manager

import android.support.v4.media.session.MediaSessionCompat
import cz.obrirel.common.media.model.IMediaPlaybackContext

/**
 * Sets the queue and its title on the media session.
 *
 * @param queueItems current queue set to playback
 * @param playbackContext used context title
 */
fun MediaPlaybackManager.applyMediaSessionQueue(
    queueItems: List<MediaSessionCompat.QueueItem>,
    playbackContext: IMediaPlaybackContext
) {
    // Both calls are skipped when mediaSession is null. The title comes from the label of
    // playbackContext.
    mediaSession?.setQueue(queueItems)
    mediaSession?.setQueueTitle(getPlaybackContextLabel(playbackContext))
}
