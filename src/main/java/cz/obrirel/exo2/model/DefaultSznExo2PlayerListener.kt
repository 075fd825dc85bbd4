/*
 * Bridges a media3 player to the playback's own listeners and turns playback progress into
 * analytics hits. Player callbacks are forwarded with a fresh snapshot from
 * playback.playbackStates. A main-looper Handler runs a repeating position tick while playing,
 * plus a faster one while an ad plays. The tick and the end, transition and seek callbacks share a
 * part mark, lastContentPartPositionMs, from which every part hit measures played time, and getHit
 * sums those parts into a session length that each "play" hit restarts. lastPeriodState keeps the
 * snapshot from the previous event, so a period change can tell whether the period that just ended
 * was an ad.
 */
package cz.obrirel.exo2.model

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlaybackException
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Playback
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.iface.TrackTypeFormat

/**
 * Serves both as the player listener and as the callback of its own scheduler; the playback
 * supplies snapshots, listeners, the track selector and the setters it calls back into.
 */
internal class DefaultSznExo2PlayerListener(
    val playback: SznExo2Playback,
) : Player.Listener, Handler.Callback {
    companion object {
        /**
         * Delay of the ad tick, a fifteenth of SznExo2.Consts.SEC_MS, so positions refresh more
         * often during ads than with TICK.
         */
        @JvmStatic
        internal val ADVERT_TICK = SznExo2.Consts.SEC_MS / 15
        /**
         * Delay between regular ticks, a third of SEC_MS; it is also the width of the window after
         * a part boundary in which a part hit can fire.
         */
        @JvmStatic
        internal val TICK = SznExo2.Consts.SEC_MS / 3

        // Message ids reuse the tick delays as their values
        private val MSG_WHAT = TICK.toInt()
        /**
         * The two ids stay apart only while TICK and ADVERT_TICK differ; equal delays would send
         * every ad message into the regular tick branch.
         */
        private val MSG_ADVERT = ADVERT_TICK.toInt()
        /**
         * Minimum span played since the last mark before a part hit fires, one tick short of a
         * content part, so a boundary window hit by two ticks yields one hit and a part begun just
         * before a boundary is not reported there.
         */
        private val CONTENT_PART_SAVE = SznExo2.Consts.CONTENT_PART_LENGTH - TICK
    }

    /**
     * Messages come back to handleMessage; only empty messages with the ids above are posted, and
     * removing them by id is what stops a loop.
     */
    private val scheduler = Handler(Looper.getMainLooper(), this)

    /**
     * Snapshot as of the previous handled event; null until onIsPlayingChanged,
     * onPlaybackStateChanged or onPositionDiscontinuity first stores one, and onEvents refreshes
     * it only after that.
     */
    private var lastPeriodState: PlaybackStatesSnapshot? = null

    /**
     * Position from which the next part is measured; with C.TIME_UNSET, which is negative, the
     * coerceAtLeast(0) calls count the part from position zero.
     */
    private var lastContentPartPositionMs = C.TIME_UNSET
    /**
     * Read in the READY branch to detect an ad reached by a seek; reset to INTERNAL there so that
     * case fires once per seek.
     */
    private var lastDiscontinuityReason = Player.DISCONTINUITY_REASON_INTERNAL
    /**
     * Sum of part spans since the last "play" hit; only getHit changes it.
     */
    private var playbackSessionLength = 0L
    /**
     * True after a transition caused by repeat mode; cleared when playback ends without a VAST
     * holder.
     */
    private var replay = false
    /**
     * Video id of the media that last ended without a VAST holder, passed on in later hits.
     */
    private var previousId: String? = null

    /**
     * Builds a hit from the current snapshot and updates the session length as a side effect:
     * "play" resets it to zero, and "part" adds partMs before it is copied in, so a part hit
     * already includes its own span. Other actions, "mregg-part" and "mregg-play" among them,
     * leave it unchanged. The quality is the selected video height with a "p" suffix, e.g. 720
     * gives "720p".
     */
    private fun getHit(action: String, partMs: Long): DefaultSznExo2Hit {
        val playbackStates = playback.playbackStates
        val positionMs = playbackStates.positionMs
        val durationMs = playbackStates.durationMs
        val live = playbackStates.isLive
        val fullscreen = playback.playerWidget?.isFullscreenActivated ?: false
        val heightText = "%sp".format(playback.playbackParameters.playbackVideoFormat.height)

        if (action == "play") {
            playbackSessionLength = 0L
        } else if (action == "part") {
            playbackSessionLength += partMs
        }

        return DefaultSznExo2Hit(
            action = action,
            durationMs = durationMs,
            part = partMs,
            quality = heightText,
            time = positionMs,
            fullscreen = fullscreen,
            live = live,
            replay = replay,
            analytics = playback.currentMedia?.analytics,
            previousId = previousId,
            playbackSessionLength = playbackSessionLength,
            sbr = playback.currentMedia?.userParameters?.isPremiumOrSbr ?: false
        )
    }

    /**
     * Runs both loops. The regular tick notifies positions, re-posts itself until
     * onIsPlayingChanged removes it, starts the ad loop during ads, caps the live speed and sends
     * part hits. The ad tick only notifies positions and re-posts itself while an ad plays.
     * Returning false for other ids leaves them to the Handler.
     */
    override fun handleMessage(message: Message): Boolean {
        return when (message.what) {
            MSG_WHAT -> {
                val playbackStates = playback.playbackStates
                val playingAd = playbackStates.isPlayingAd
                val positionMs = playbackStates.positionMs
                val bufferedMs = playbackStates.bufferedMs
                val durationMs = playbackStates.durationMs

                for (listener in playback.listenersHolder.listeners) {
                    listener.onPositionBufferedDurationChange(positionMs, bufferedMs, durationMs, playbackStates)
                }

                // The loop keeps itself alive by posting the next tick; without it positions would
                // update only once per play start.
                scheduler.sendEmptyMessageDelayed(MSG_WHAT, TICK)

                // hasMessages keeps a single ad loop running, since this tick, onIsPlayingChanged
                // and the ad tick itself can each try to start one.
                if (playingAd && !scheduler.hasMessages(MSG_ADVERT)) {
                    scheduler.sendEmptyMessageDelayed(MSG_ADVERT, ADVERT_TICK)
                }

                // At the live edge a speed above the live maximum is brought down to it at the
                // next tick; lower speeds are kept.
                if (playback.isOnLiveEdge) {
                    if (playback.playbackParameters.playbackSpeed > SznExo2.Consts.LIVE_PLAYBACK_MAXIMUM_SPEED) {
                        playback.setPlaybackSpeed(SznExo2.Consts.LIVE_PLAYBACK_MAXIMUM_SPEED)
                    }
                }

                // A part hit is sent once the position crosses a part boundary
                val partTimeMs = positionMs % if (playingAd) SznExo2.Consts.MR_EGG_PART_LENGTH else SznExo2.Consts.CONTENT_PART_LENGTH
                // Example with a part length of 60000, a tick of 333 and a mark at 0: a tick at
                // 60050 gives partTimeMs 50 and partMs 60050, passing both tests; a late tick at
                // 60300 still lies in the window but has partMs 250 and is skipped.
                val partMs = positionMs - lastContentPartPositionMs.coerceAtLeast(0)

                if (partTimeMs < TICK && CONTENT_PART_SAVE < partMs) {
                    val hit = getHit(action = if (playingAd) "mregg-part" else "part", partMs = partMs)
                    // The mark moves here, so the next hit measures only the time since this one.
                    lastContentPartPositionMs = positionMs

                    if (playingAd) {
                        for (listener in playback.listenersHolder.listeners) listener.onMrEggPart(hit)
                    } else {
                        for (listener in playback.listenersHolder.listeners) listener.onContentPart(hit)
                    }
                }

                true
            }
            // Fast refresh used only during ads; it stops re-posting once no ad is playing, and a
            // pause removes it.
            MSG_ADVERT -> {
                val playbackStates = playback.playbackStates
                val playingAd = playbackStates.isPlayingAd
                val positionMs = playbackStates.positionMs
                val bufferedMs = playbackStates.bufferedMs
                val durationMs = playbackStates.durationMs

                for (listener in playback.listenersHolder.listeners) {
                    listener.onPositionBufferedDurationChange(positionMs, bufferedMs, durationMs, playbackStates)
                }

                if (playingAd && !scheduler.hasMessages(MSG_ADVERT)) {
                    scheduler.sendEmptyMessageDelayed(MSG_ADVERT, ADVERT_TICK)
                }

                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Starts or stops the loops and, on start, sends a play hit. The mark moves to the current
     * position first, so the first part counts from where playback started rather than from zero,
     * and a content "play" resets the session length. For an ad the holder is marked played, and
     * onMrEggPlay goes out before onAdPlaying.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Only the regular loop starts here; the ad loop starts below, after the listeners are
            // told, and only while an ad plays.
            scheduler.sendEmptyMessageDelayed(MSG_WHAT, TICK)
        } else {
            scheduler.removeMessages(MSG_WHAT)
            scheduler.removeMessages(MSG_ADVERT)
        }

        val playbackStates = playback.playbackStates
        val playingAd = playbackStates.isPlayingAd

        for (listener in playback.listenersHolder.listeners) {
            listener.onIsPlayingChange(isPlaying, playbackStates)
        }

        if (isPlaying && playingAd && !scheduler.hasMessages(MSG_ADVERT)) {
            scheduler.sendEmptyMessageDelayed(MSG_ADVERT, ADVERT_TICK)
        }

        if (isPlaying) {
            lastContentPartPositionMs = playbackStates.positionMs

            val hit = getHit(action = if (playingAd) "mregg-play" else "play", partMs = C.TIME_UNSET)

            if (playingAd) {
                playbackStates.currentAdHolder?.isPlayed = true

                for (listener in playback.listenersHolder.listeners) {
                    listener.onMrEggPlay(hit)
                }
                for (listener in playback.listenersHolder.listeners) {
                    listener.onAdPlaying(playbackStates.adType, playbackStates)
                }
            } else {
                for (listener in playback.listenersHolder.listeners) {
                    listener.onContentPlay(hit)
                }
            }
        }

        // Stored so later discontinuities can see which period was playing.
        lastPeriodState = playbackStates
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val playbackStates = playback.playbackStates
        val playingAd = playbackStates.isPlayingAd
        val isVastHolderAvailable = playbackStates.isVastHolderAvailable
        val positionMs = playbackStates.positionMs

        for (listener in playback.listenersHolder.listeners) {
            listener.onPlaybackStateChange(playbackState, playbackStates)
        }

        when (playbackState) {
            // Idle and buffering hand over to the VAST holder when one is available, otherwise to
            // the preview when the playback is a preview.
            Player.STATE_IDLE, Player.STATE_BUFFERING -> if (playback.isVastHolderAvailable) playback.prepareVastHolder() else if (playback.isPreview) playback.startPreview()
            Player.STATE_ENDED -> {
                // On end the span since the mark is reported as a last part, which also adds to
                // the session length; the finish hit is a copy, so it has the same time and
                // session length but no part span. Example: mark 120000 and end 134500 give a last
                // part of 14500.
                val hit = getHit(
                    action = if (playingAd) "mregg-part" else "part",
                    partMs = positionMs - lastContentPartPositionMs.coerceAtLeast(0)
                )
                val finishHit = hit.copy(
                    action = if (playingAd) "mregg-finish" else "finished",
                    part = C.TIME_UNSET
                )

                val preview = playback.preview
                // finishPreview is also called when there is no preview, since a null state is not
                // equal to true.
                if (preview?.state?.isFinished != true)
                {
                    playback.finishPreview()
                }

                if (playingAd) {
                    for (listener in playback.listenersHolder.listeners) listener.onMrEggPart(hit)
                    for (listener in playback.listenersHolder.listeners) listener.onMrEggFinish(finishHit)
                } else {
                    for (listener in playback.listenersHolder.listeners) listener.onContentPart(hit)
                    for (listener in playback.listenersHolder.listeners) listener.onContentFinish(finishHit)
                }

                // With a VAST holder available the replay flag, mark and previous id are kept;
                // otherwise they reset and the ended media's video id becomes the previous id.
                if (!isVastHolderAvailable) {
                    replay = false
                    lastContentPartPositionMs = C.TIME_UNSET
                    previousId = playback.currentMedia?.analytics?.videoId
                }
            }
            // An ad reached by a seek skips the AUTO_TRANSITION branch, so it is marked played and
            // announced here once the player is ready.
            Player.STATE_READY -> if (playingAd) {
                when (lastDiscontinuityReason) {
                    Player.DISCONTINUITY_REASON_SEEK, Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> {
                        lastDiscontinuityReason = Player.DISCONTINUITY_REASON_INTERNAL
                        playbackStates.currentAdHolder?.isPlayed = true

                        for (listener in playback.getListenersHolder().listeners) {
                            listener.onAdPlaying(playbackStates.adType, playbackStates)
                        }
                    }
                }
            }
        }

        lastPeriodState = playbackStates
    }

    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

    }

    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        for (listener in playback.listenersHolder.listeners) {
            listener.onIsLoadingChanged(isLoading, playback.playbackStates)
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        val playbackStates = playback.playbackStates
        for (listener in playback.listenersHolder.listeners) {
            listener.onPlayWhenReadyChange(playWhenReady, reason, playbackStates)
        }
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        for (listener in playback.listenersHolder.listeners) {
            listener.onPlaybackSpeedChange(playbackParameters.speed)
        }
    }

    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
        for (listener in playback.listenersHolder.listeners) {
            listener.onAudioSessionIdChanged(audioSessionId)
        }
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    /**
     * Every error is forwarded with its code and the isErrorRecoverable result; nothing here
     * retries.
     */
    override fun onPlayerError(error: PlaybackException) {
        for (listener in playback.listenersHolder.listeners) {
            listener.onError(error.errorCode, error, isErrorRecoverable(error))
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        // Items whose tag is not a Media are ignored entirely, so the flags and mark below keep
        // their old values.
        val media = mediaItem?.localConfiguration?.tag as? Media ?: return

        for (listener in playback.listenersHolder.listeners) {
            listener.onMediaTransition(media, reason)
        }

        val hasPrevious = playback.currentPlayer.hasPreviousMediaItem()
        val hasNext = playback.currentPlayer.hasNextMediaItem()

        // Each changed flag refreshes the notification if it is shown
        playback.playerNotificationManager?.apply {
            setUsePreviousAction(hasPrevious)
            setUseNextAction(hasNext)
            // Rewind takes the compact slot only when there is no next item.
            setUseRewindActionInCompactView(!hasNext)
        }

        // Any reason other than repeat clears the flag.
        replay = reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT
        // With the mark cleared, the next part counts from zero unless a play start or seek sets a
        // new mark.
        lastContentPartPositionMs = C.TIME_UNSET
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
    }

    override fun onPlaylistMetadataChanged(playlistMetadata: MediaMetadata) {
    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
    }

    /**
     * media3 calls onEvents after the single callbacks of a batch, so lastPeriodState then holds
     * the state at the batch's end, which the next discontinuity reads as the previous period.
     */
    override fun onEvents(player: Player, events: Player.Events) {
        if (lastPeriodState != null) {
            lastPeriodState = playback.playbackStates
        }

        // Pause and resume are reported only when both flags changed in the same batch while
        // READY; buffering stalls, where playWhenReady stays set, are not reported as pauses.
        if (events.contains(Player.EVENT_IS_PLAYING_CHANGED) && events.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
            val playbackStates = playback.playbackStates
            if (!player.isPlaying && !player.playWhenReady && player.playbackState == Player.STATE_READY) {
                for (listener in playback.listenersHolder.listeners) {
                    listener.onPlaybackPaused(playbackStates)
                }
            } else if (player.isPlaying && player.playWhenReady && player.playbackState == Player.STATE_READY) {
                for (listener in playback.listenersHolder.listeners) {
                    listener.onPlaybackResumed(playbackStates)
                }
            }
        }
    }

    /**
     * Per renderer, builds the offered formats, tells listeners, restores a lost audio choice and
     * applies pending initial parameters; nothing happens while the selector has no mapped track
     * info.
     */
    override fun onTracksChanged(tracks: Tracks) {
        val mappedTrackInfo = playback.defaultTrackSelector.currentMappedTrackInfo

        if (mappedTrackInfo != null) {
            for (i in 0 until mappedTrackInfo.rendererCount) {
                // The sorted set orders formats and drops any that compare equal to one already
                // added, across all groups of the renderer.
                val formats = sortedSetOf<TrackTypeFormat>()
                val trackGroups = mappedTrackInfo.getTrackGroups(i)
                val rendererType = mappedTrackInfo.getRendererType(i)

                for (groupIndex in 0 until trackGroups.length) {
                    val trackGroup = trackGroups[groupIndex]

                    for (formatIndex in 0 until trackGroup.length) {
                        val format = trackGroup.getFormat(formatIndex)

                        // The last argument tells the converter whether a choice exists for this
                        // renderer: for text, whether preferred text languages are set; otherwise,
                        // whether any override targets a group of this type.
                        val formatTrackTypeFormat = SznExo2.Factory.convertFormatTrackTypeFormat(rendererType, format, playback.defaultTrackSelector.parameters.run { if (rendererType == C.TRACK_TYPE_TEXT) preferredTextLanguages.isNotEmpty() else overrides.values.any { it.mediaTrackGroup.type == rendererType } })

                        formats.add(formatTrackTypeFormat)
                    }
                }

                val list = formats.filter { "application/cea-608" != it.containerMimeType && "application/cea-608" != it.sampleMimeType && it.id != "-1" }.toMutableList()

                when (rendererType) {
                    // Placeholders are put at the head of the list after filtering, so they are
                    // never removed by it.
                    C.TRACK_TYPE_VIDEO -> list.add(0, SznExo2.Consts.TRACK_TYPE_VIDEO_AUTO_VALUE)
                    C.TRACK_TYPE_TEXT -> list.add(0, SznExo2.Consts.TRACK_TYPE_TEXT_NO_VALUE)
                    C.TRACK_TYPE_AUDIO -> {}
                }

                for (listener in playback.listenersHolder.listeners) {
                    listener.onTracksChanged(rendererType, list, playback.playbackStates)
                }

                // When the audio format in use is no longer offered and its id is not "-1", the
                // closest offered track is selected instead.
                if (rendererType == C.TRACK_TYPE_AUDIO) {
                    playback.playbackParameters.playbackAudioFormat.also { playbackAudioFormat ->
                        val containsPreviousAudioTrack = list.any {
                            it.trackType == playbackAudioFormat.trackType &&
                                    it.id == playbackAudioFormat.id &&
                                    it.language == playbackAudioFormat.language &&
                                    it.label == playbackAudioFormat.label &&
                                    it.sampleMimeType == playbackAudioFormat.sampleMimeType &&
                                    it.sampleRate == playbackAudioFormat.sampleRate &&
                                    it.channelCount == playbackAudioFormat.channelCount
                        }

                        if (!containsPreviousAudioTrack && playbackAudioFormat.id != "-1") {
                            // Set when any track matches the previous one by id, language or label
                            var containsAudioTrackId = false

                            // Tracks closest to the previous audio format come first
                            val first = list.sortedWith(Comparator { a, b ->
                                compareValuesBy(
                                    a, b,
                                    { if (it.id == playbackAudioFormat.id) { containsAudioTrackId = true; 0 } else 1 },
                                    { if (it.language == playbackAudioFormat.language) { containsAudioTrackId = true; 0 } else 1 },
                                    { if (it.label == playbackAudioFormat.label) { containsAudioTrackId = true; 0 } else 1 },
                                    { if (it.sampleMimeType == playbackAudioFormat.sampleMimeType) 0 else 1 },
                                    { if (it.sampleRate == playbackAudioFormat.sampleRate) 0 else 1 },
                                    { if (it.channelCount == playbackAudioFormat.channelCount) 0 else 1 }
                                )
                            }).firstOrNull()

                            // The sorted best is used only if some compared track matched on id,
                            // language or label; otherwise the first listed track is. Example:
                            // previous id "a", language "cs", offered "b"/"en" and "c"/"cs": the
                            // language test sets the flag and puts "c" first, so "c" is chosen.
                            // With one track the comparator never runs and the fallback picks it.
                            val albumAudioFormat = (if (first != null) first.takeIf { containsAudioTrackId } else null) ?: list.firstOrNull()
                            if (albumAudioFormat != null) {
                                playback.setTrackTypeFormat(albumAudioFormat)
                            }
                        }
                    }
                }

                // Applied across all renderers and cleared after the last one. Video and audio
                // formats are restored by whichever renderer's list contains them; the text format
                // and speed are always set at the last renderer.
                playback.pendingInitPlaybackParams?.let {
                    if (list.contains(it.playbackVideoFormat)) {
                        playback.setTrackTypeFormat(it.playbackVideoFormat)
                    }

                    if (list.contains(it.playbackAudioFormat)) {
                        playback.setTrackTypeFormat(it.playbackAudioFormat)
                    }

                    if (i == mappedTrackInfo.rendererCount - 1) {
                        playback.setTrackTypeFormat(it.playbackTextFormat)
                        playback.setPlaybackSpeed(it.playbackSpeed)

                        // Cleared so later track changes do not reapply the initial selection.
                        playback.pendingInitPlaybackParams = null
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCues(cues: List<Cue>) {
    }

    override fun onCues(cueGroup: CueGroup) {
        for (listener in playback.listenersHolder.listeners) {
            listener.onCues(cueGroup)
        }
    }

    override fun onMetadata(metadata: Metadata) {
    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
    }

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
    }

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(reason: Int) {
    }

    /**
     * The reason is recorded for the READY branch; each case compares against lastPeriodState,
     * which still holds the period before the jump.
     */
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        lastDiscontinuityReason = reason
        val playbackStates = playback.playbackStates
        val playingAd = playbackStates.isPlayingAd
        val positionMs = playbackStates.positionMs
        val bufferedMs = playbackStates.bufferedMs
        val durationMs = playbackStates.durationMs

        when (reason) {
            Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                // The next part is measured from the start of the new period.
                lastContentPartPositionMs = positionMs
                // The ended period held an ad, so its finish goes out with a fresh hit and
                // onAdFinished gets that ad period's snapshot.
                if (lastPeriodState?.currentAdHolder != null) {
                    val hit = getHit(action = "mregg-finish", partMs = C.TIME_UNSET)

                    for (listener in playback.listenersHolder.listeners) listener.onMrEggFinish(hit)

                    lastPeriodState?.let { p ->
                        for (listener in playback.listenersHolder.listeners) listener.onAdFinished(p)
                    }

                    // Content starts once the last ad of the group at position zero has finished
                    val albumGroup = playbackStates.adGroups.firstOrNull { it.startTimeUs == 0L }
                    // Example: with two ads in the group at time zero, content play is sent only
                    // after the second ends, and that "play" hit restarts the session length.
                    val albumAdHolder = albumGroup?.ads?.last()

                    if (lastPeriodState?.currentAdHolder == albumAdHolder) {
                        for (listener in playback.listenersHolder.listeners) {
                            listener.onContentPlay(getHit(action = "play", partMs = C.TIME_UNSET))
                        }
                    }
                }
                // Back-to-back ads get a finish for the old ad above and a play for the new one
                // here, in the same call.
                if (playingAd) {
                    playbackStates.currentAdHolder?.isPlayed = true

                    val hit = getHit(action = "mregg-play", partMs = C.TIME_UNSET)

                    for (listener in playback.listenersHolder.listeners) listener.onMrEggPlay(hit)

                    for (listener in playback.listenersHolder.listeners) {
                        listener.onAdPlaying(playbackStates.adType, playbackStates)
                    }
                }
            }
            // A seek reports the new position at once and moves the mark, so the jumped distance
            // is not counted in the next part.
            Player.DISCONTINUITY_REASON_SEEK -> {
                for (listener in playback.listenersHolder.listeners) {
                    listener.onPositionBufferedDurationChange(positionMs, bufferedMs, durationMs, playbackStates)
                }
                lastContentPartPositionMs = positionMs
            }
            Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> {}
            Player.DISCONTINUITY_REASON_SKIP -> {
                // A skip out of a period holding an ad is reported with that period's snapshot; no
                // play hit is sent here for the new period.
                val finishedPeriodState = lastPeriodState
                if (finishedPeriodState != null && finishedPeriodState.currentAdHolder != null) {
                    for (listener in playback.listenersHolder.listeners) {
                        listener.onAdSkipped(finishedPeriodState)
                    }
                }
            }
            Player.DISCONTINUITY_REASON_REMOVE -> {
            }
            Player.DISCONTINUITY_REASON_INTERNAL -> {
            }
        }

        // Stored last, so the next callback compares against the period after this jump.
        lastPeriodState = playbackStates
    }

    override fun onVolumeChanged(volume: Float) {
        for (listener in playback.listenersHolder.listeners) {
            listener.onVolumeChanged(volume)
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        for (listener in playback.listenersHolder.listeners) {
            listener.onVideoSizeChanged(videoSize.width, videoSize.height)
        }
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        for (listener in playback.listenersHolder.listeners) {
            listener.onSurfaceSizeChanged(width, height)
        }
    }

    override fun onRenderedFirstFrame() {
        for (listener in playback.listenersHolder.listeners) {
            listener.onRenderedFirstFrame()
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        val playbackStates = playback.playbackStates
        for (listener in playback.listenersHolder.listeners) {
            listener.onTimelineChanged(reason, playbackStates)
        }
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
    }

    private fun isErrorRecoverable(exception: Exception): Boolean {
        // Recoverable only for a player exception whose cause text contains this HLS text/vtt
        // sample-queue message while playback is set to play when ready; every other error is
        // reported as not recoverable.
        return exception is ExoPlaybackException && exception.cause.toString().contains("androidx.media3.exoplayer.hls.SampleQueueMappingException: Unable to bind a sample queue to TrackGroup with MIME type text/vtt") && playback.playWhenReady
    }
}
