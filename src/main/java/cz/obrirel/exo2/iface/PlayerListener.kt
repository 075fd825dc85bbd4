/*
 * Defines the player callbacks, and every default body follows one pattern: when isPrintIntoLogcat
 * is true it reads logTag, sometimes converts an argument with Objects.toString, and for a code
 * outside the known Player or SznExo2.Types constants builds an "Unknown …" message. None of these
 * results is stored or passed on, so an implementer overrides only the events it needs. Many
 * callbacks pass a PlaybackStatesSnapshot with the event data. The content and MrEgg callbacks
 * pass a Hit instead.
 */
package cz.obrirel.exo2.iface

import android.app.Notification

import androidx.media3.common.Player

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.model.DefaultSznExo2MediaPreview
import cz.obrirel.exo2.model.ad.SznExo2AdGroup

import java.util.Objects

import androidx.media3.common.text.CueGroup

/**
 * [PlayerListener] interface allows listen playing media and its state.
 * This interface extends [Listener] interface.
 *
 * Default implementations only read [logTag] and their arguments when [isPrintIntoLogcat] is set;
 * they print nothing.
 */
interface PlayerListener : Listener {
    /**
     * Called when playback state changes.
     *
     * @param state Updated state of playback
     *              [Player.STATE_IDLE],
     *              [Player.STATE_BUFFERING],
     *              [Player.STATE_READY] or
     *              [Player.STATE_ENDED].
     */
    fun onPlaybackStateChange(state: Int, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            // A state outside the four Player constants, for example 7, produces the text "Unknown
            // state = 7" in a builder that is not kept. A known state goes straight on to reading
            // logTag.
            if (state != Player.STATE_IDLE && state != Player.STATE_BUFFERING &&
                state != Player.STATE_READY && state != Player.STATE_ENDED
            ) {
                StringBuilder("Unknown state = ").append(state)
            }
            logTag
            // Objects.toString gives "null" for a null reference, so this conversion does not
            // throw.
            Objects.toString(playbackStatesSnapshot)
        }
    }

    /**
     * Only logTag is read here; the default reads neither the loading flag nor the snapshot.
     */
    fun onIsLoadingChanged(isLoading: Boolean, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onIsPlayingChange(isPlaying: Boolean, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(playbackStatesSnapshot)
        }
    }

    /**
     * The source of the method call.
     *
     * @param reason
     * * [Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT],
     * * [Player.MEDIA_ITEM_TRANSITION_REASON_AUTO],
     * * [Player.MEDIA_ITEM_TRANSITION_REASON_SEEK] or
     * * [Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED]
     */
    fun onMediaTransition(media: Media, @Player.MediaItemTransitionReason reason: Int) {
        if (isPrintIntoLogcat) {
            // Four transition reasons count as known; any other int builds an "Unknown transition
            // reason" message.
            if (reason != Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT &&
                reason != Player.MEDIA_ITEM_TRANSITION_REASON_AUTO &&
                reason != Player.MEDIA_ITEM_TRANSITION_REASON_SEEK &&
                reason != Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED
            ) {
                StringBuilder("Unknown transition reason = ").append(reason)
            }
            logTag
            // This callback gets no snapshot, so the media argument is converted instead.
            Objects.toString(media)
        }
    }

    fun onPlayWhenReadyChange(
        playWhenReady: Boolean,
        reason: Int,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        if (isPrintIntoLogcat) {
            // Five play-when-ready reasons count as known, and any other value builds an "Unknown
            // PlayWhenReadyChangeReason" message. The playWhenReady flag itself is never read by
            // the default.
            if (reason != Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST &&
                reason != Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS &&
                reason != Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY &&
                reason != Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE &&
                reason != Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM
            ) {
                StringBuilder("Unknown PlayWhenReadyChangeReason = ").append(reason)
            }
            logTag
            Objects.toString(playbackStatesSnapshot)
        }
    }

    fun onTimelineChanged(@Player.TimelineChangeReason reason: Int, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            // Only the playlist-changed and source-update timeline reasons are treated as known
            // here.
            if (reason != Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED &&
                reason != Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE
            ) {
                StringBuilder("Unknown TimelineChangeReason = ").append(reason)
            }
            logTag
            Objects.toString(playbackStatesSnapshot)
        }
    }

    fun onPlaybackPaused(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(playbackStatesSnapshot)
        }
    }

    fun onPlaybackResumed(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(playbackStatesSnapshot)
        }
    }

    /**
     * The default converts the format and does not read the snapshot.
     */
    fun onTrackTypeFormatChange(trackTypeFormat: TrackTypeFormat, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(trackTypeFormat)
        }
    }

    /**
     * trackType is not read by the default; only the formats collection is converted to a string.
     */
    fun onTracksChanged(
        trackType: Int,
        formats: Collection<TrackTypeFormat>,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(formats)
        }
    }

    fun onPrepareNativeAdverts(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * The default reads none of the three time values, only logTag.
     */
    fun onPositionBufferedDurationChange(
        positionMs: Long,
        bufferedMs: Long,
        durationMs: Long,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onAudioMuteChange(mute: Boolean, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * The volume and speed callbacks carry no snapshot, only the new value, and the default
     * ignores that value.
     */
    fun onVolumeChanged(volume: Float) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onPlaybackSpeedChange(speed: Float) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * The content play, part and finish callbacks each receive a Hit, and by default each converts
     * only that Hit.
     */
    fun onContentPlay(hit: Hit) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(hit)
        }
    }

    fun onContentPart(hit: Hit) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(hit)
        }
    }

    fun onContentFinish(hit: Hit) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(hit)
        }
    }

    /**
     * recoverable defaults to false, so a caller that leaves it out passes false. The default body
     * reads the exception but not errorCode.
     */
    fun onError(errorCode: Int, exception: Exception, recoverable: Boolean = false) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(exception)
        }
    }

    /**
     * Handles the Hit the same way as the content play, part and finish callbacks.
     */
    fun onMrEggPlay(hit: Hit) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(hit)
        }
    }

    fun onMrEggPart(hit: Hit) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(hit)
        }
    }

    fun onMrEggFinish(hit: Hit) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(hit)
        }
    }

    /**
     * Only the ad count is read, and an empty collection gives 0.
     */
    fun onAdsLoaded(ads: Collection<AdHolder>, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
            ads.size
        }
    }

    fun onAdPlaying(adType: Int, playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            // Ad types are checked against the three SznExo2.Types constants, and anything else
            // builds an "Unknown adType" message.
            if (adType != SznExo2.Types.AD_TYPE_PREROLL && adType != SznExo2.Types.AD_TYPE_MIDROLL && adType != SznExo2.Types.AD_TYPE_POSTROLL) {
                StringBuilder("Unknown adType = ").append(adType)
            }
            logTag
        }
    }

    fun onAdClicked(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * preview may be null. In that case the ?. call passes null on, and Objects.toString returns
     * the string "null".
     */
    fun onPreviewChanged(preview: DefaultSznExo2MediaPreview?) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(preview?.state)
        }
    }

    /**
     * previews is nullable as well, and Objects.toString maps null to "null".
     */
    fun onSpriteSheetPreviewsChanged(previews: SpriteSheetPreviews?) {
        if (isPrintIntoLogcat) {
            logTag
            Objects.toString(previews)
        }
    }

    fun onRenderedFirstFrame() {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * The default reads neither width nor height.
     */
    fun onVideoSizeChanged(width: Int, height: Int) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onAudioSessionIdChanged(audioSessionId: Int) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onSurfaceSizeChanged(width: Int, height: Int) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * Cast session availability and cast activation come as separate pairs of callbacks, and only
     * the activation pair carries a snapshot.
     */
    fun onCastSessionAvailable() {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onCastSessionUnavailable() {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onCastActivated(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onCastDeactivated(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * notification is nullable, and the default reads neither it, the id nor the ongoing flag.
     */
    fun onNotificationPosted(notificationId: Int, notification: Notification?, ongoing: Boolean) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * Reads the number of cues in the group, so an empty group gives 0.
     */
    fun onCues(cueGroup: CueGroup) {
        if (isPrintIntoLogcat) {
            logTag
            cueGroup.cues.size
        }
    }

    /**
     * Receives the missed SznExo2AdGroup, which the default does not read.
     */
    fun onAdGroupMissed(group: SznExo2AdGroup) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onAdFinished(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onAdSkipped(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    /**
     * The three preview lifecycle callbacks take no arguments and by default only read logTag.
     */
    fun onPreviewStarted() {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onPreviewPaused() {
        if (isPrintIntoLogcat) {
            logTag
        }
    }

    fun onPreviewFinished() {
        if (isPrintIntoLogcat) {
            logTag
        }
    }
}
