package cz.obrirel.exo2.model

import android.content.Intent
import android.os.Bundle
import cz.obrirel.exo2.SznExo2Playback
import unnamed.Constants
import unnamed.FutureResult
import unnamed.PlaybackListener
import unnamed.PlayerCommands
import unnamed.SetMediaItemsTransform
import unnamed.bd6
import unnamed.l0a
import unnamed.oy6
import unnamed.qy6
import unnamed.sy6
import unnamed.vy8
import unnamed.wy9
import unnamed.yjd
import unnamed.zp2

class DefaultSznExo2MediaSessionCallback(private val playback: SznExo2Playback) {

    fun onConnect(
        session: sy6,
        controller: qy6
    ): oy6 {
        // Returns the same result for every controller; the controller is never inspected.
        return oy6(oy6.e, oy6.f, null, null)
    }

    fun onPostConnect(session: sy6, controller: qy6) {
        // no-op
    }

    fun onDisconnected(session: sy6, controller: qy6) {
        // no-op
    }

    fun onCustomCommand(
        session: sy6,
        controller: qy6,
        customCommand: wy9,
        args: Bundle
    ): bd6<l0a> {
        // Custom commands and both rating calls are answered at once with l0a(-6), and nothing is
        // applied.
        return yjd.b(
            l0a(-6)
        )
    }

    fun onSetRating(
        session: sy6,
        controller: qy6,
        rating: vy8
    ): bd6<l0a> {
        return yjd.b(
            l0a(-6)
        )
    }

    fun onSetRating(
        session: sy6,
        controller: qy6,
        mediaId: String,
        rating: vy8
    ): bd6<l0a> {
        return yjd.b(
            l0a(-6)
        )
    }

    fun onMediaButtonEvent(
        session: sy6,
        controller: qy6,
        intent: Intent
    ): Boolean {
        return false
    }

    fun onPlaybackResumption(
        session: sy6,
        controller: qy6
    ): bd6<*> {
        val future = FutureResult<Any>()
        // Resumption always fails with UnsupportedOperationException.
        future.setException(UnsupportedOperationException())
        return future
    }

    fun onAddMediaItems(
        session: sy6,
        controller: qy6,
        mediaItems: MutableList<PlaybackListener>
    ): bd6<MutableList<PlaybackListener>> {
        // One item without a local configuration fails the whole list; an empty list passes
        // through unchanged.
        if (mediaItems.any {
                it.localConfiguration == null
            }) {
            val future = FutureResult<MutableList<PlaybackListener>>()
            future.setException(UnsupportedOperationException())
            return future
        } else {
            return yjd.b(mediaItems)
        }
    }

    fun onSetMediaItems(
        session: sy6,
        controller: qy6,
        mediaItems: MutableList<PlaybackListener>,
        startIndex: Int,
        startPositionMs: Long
    ): bd6<*> {
        // Reuses the add check, so the same items are rejected, and then applies the start index
        // and position.
        return Constants.transform(
            onAddMediaItems(session, controller, mediaItems),
            SetMediaItemsTransform(startIndex, startPositionMs)
        )
    }

    // Rejects player commands while session controls are disabled
    @zp2
    fun onPlayerCommandRequest(
        session: sy6,
        controller: qy6,
        playerCommand: Int
    ): Int {
        // The flag is read on every request, so toggling it affects the next command.
        return if (!playback.sessionControlsEnabled) {
            -4
        } else {
            0
        }
    }

    fun onPlayerInteractionFinished(
        session: sy6,
        controller: qy6,
        playerCommands: PlayerCommands
    ) {
    }
}
