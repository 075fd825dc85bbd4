/*
 * Media session callback that accepts every controller but supports little beyond plain playback.
 * Custom commands and ratings get an immediate "not supported" result, media button intents are
 * declined, and playback resumption fails. Media items are accepted only when every one has a
 * local configuration, and setting items goes through the same check. Player commands are allowed
 * or refused depending on playback.sessionControlsEnabled, which is read on each request.
 */
package cz.obrirel.exo2.model

import android.content.Intent
import android.os.Bundle
import cz.obrirel.exo2.SznExo2Playback
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Rating
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

class DefaultSznExo2MediaSessionCallback(private val playback: SznExo2Playback) : MediaSession.Callback {

    override fun onConnect(
        session: MediaSession,
        controller: MediaSession.ControllerInfo
    ): MediaSession.ConnectionResult {
        // Every controller is accepted with the builder's default commands, with no check on the
        // caller.
        return MediaSession.ConnectionResult.AcceptedResultBuilder(session).build()
    }

    override fun onPostConnect(session: MediaSession, controller: MediaSession.ControllerInfo) {
        // no-op
    }

    override fun onDisconnected(session: MediaSession, controller: MediaSession.ControllerInfo) {
        // no-op
    }

    override fun onCustomCommand(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        customCommand: SessionCommand,
        args: Bundle
    ): ListenableFuture<SessionResult> {
        // Custom commands and both rating calls are answered at once with "not supported", and
        // nothing is applied.
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED))
    }

    override fun onSetRating(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        rating: Rating
    ): ListenableFuture<SessionResult> {
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED))
    }

    override fun onSetRating(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaId: String,
        rating: Rating
    ): ListenableFuture<SessionResult> {
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED))
    }

    override fun onMediaButtonEvent(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        intent: Intent
    ): Boolean {
        // Returning false means this callback does not handle the intent itself.
        return false
    }

    override fun onPlaybackResumption(
        session: MediaSession,
        controller: MediaSession.ControllerInfo
    ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
        // Resumption always fails, so there are never items to restore.
        return Futures.immediateFailedFuture(UnsupportedOperationException())
    }

    override fun onAddMediaItems(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>
    ): ListenableFuture<MutableList<MediaItem>> {
        // A single item without a local configuration fails the whole list. An empty list passes,
        // because any() on an empty list is false.
        if (mediaItems.any {
                it.localConfiguration == null
            }) {
            return Futures.immediateFailedFuture(UnsupportedOperationException())
        } else {
            return Futures.immediateFuture(mediaItems)
        }
    }

    override fun onSetMediaItems(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>,
        startIndex: Int,
        startPositionMs: Long
    ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
        // Runs the add check first. A failure propagates through the transform, so no items are
        // set; on success the start index and position pass through unchanged.
        return Futures.transform(
            onAddMediaItems(session, controller, mediaItems),
            { MediaSession.MediaItemsWithStartPosition(it, startIndex, startPositionMs) },
            MoreExecutors.directExecutor()
        )
    }

    // Rejects player commands while session controls are disabled
    @Deprecated("Deprecated in Java")
    override fun onPlayerCommandRequest(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        playerCommand: Int
    ): Int {
        // The playerCommand value is not inspected, so every command gets -4 while controls are
        // disabled and 0 otherwise.
        return if (!playback.sessionControlsEnabled) {
            -4
        } else {
            0
        }
    }

    /**
     * Intentionally empty: nothing is recorded after player interactions.
     */
    override fun onPlayerInteractionFinished(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        playerCommands: Player.Commands
    ) {
    }
}
