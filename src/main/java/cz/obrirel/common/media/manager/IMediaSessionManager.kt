/*
 * Builds the media-session action bitmask from the current playback situation, and requires
 * implementers to provide the session's content intent.
 */
package cz.obrirel.common.media.manager

import android.app.PendingIntent
import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat

interface IMediaSessionManager {

    fun getParcelStateAction(hasPrev: Boolean, hasNext: Boolean, isPlayingAd: Boolean, isSeekable: Boolean, playbackState: Int): Long {
        // Offer play while paused, stopped or in error, pause otherwise
        val isPause = playbackState == PlaybackStateCompat.STATE_PAUSED || playbackState == PlaybackStateCompat.STATE_STOPPED || playbackState == PlaybackStateCompat.STATE_ERROR
        // ACTION_PLAY_PAUSE and ACTION_STOP are part of every result, whatever the state.
        var actions = (if (isPause) PlaybackStateCompat.ACTION_PLAY else PlaybackStateCompat.ACTION_PAUSE) or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP

        // While an ad plays, skipping back and seeking are withheld, but skipping forward still
        // depends only on hasNext.
        if (!isPlayingAd && hasPrev) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        }
        if (hasNext) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }
        if (!isPlayingAd && isSeekable) {
            actions = actions or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND
        }
        // Speed change is likewise withheld during ads.
        if (!isPlayingAd) {
            actions = actions or PlaybackStateCompat.ACTION_SET_PLAYBACK_SPEED
        }
        // For example, STATE_PLAYING with hasNext true, no ad and not seekable gives PAUSE,
        // PLAY_PAUSE, STOP, SKIP_TO_NEXT and SET_PLAYBACK_SPEED.
        return actions
    }

    fun getContentIntent(context: Context): PendingIntent
}
