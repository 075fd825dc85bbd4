/*
 * Receives Media3 playback analytics callbacks for one SznExo2Playback and forwards only changes
 * of the audio and video input format to the playback's own listeners. Every other callback is
 * overridden with an empty body, so those events are dropped here. On a format change, the handler
 * first asks the playback's defaultTrackSelector whether any track-selection override targets that
 * track type. It then passes the numeric type, the new Format and that flag to
 * SznExo2.Factory.convertFormatTrackTypeFormat. The result goes, together with
 * playback.playbackStates, to each listener from playback.listenersHolder.listeners, in the order
 * the iterator yields them.
 */
package cz.obrirel.exo2.model

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Playback
import java.io.IOException
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.common.DeviceInfo
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.common.Format
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Player.PositionInfo
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize

/**
 * Holds the playback it serves for its whole life. The two format handlers read the track
 * selector, the listener holder and the playback states from it when each event arrives, so
 * nothing is cached between events.
 */
internal class DefaultSznExo2PlayerAnalyticsListener(private val playback: SznExo2Playback) : AnalyticsListener {

    override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {
    }

    override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {
    }

    /**
     * Deprecated variants such as this list-based onCues are overridden as no-ops next to their
     * replacements, and the suppression silences deprecation warnings for them. Neither variant
     * forwards anything.
     */
    @Suppress("OverridingDeprecatedMember")
    override fun onCues(eventTime: EventTime, cues: MutableList<androidx.media3.common.text.Cue>) {
    }

    override fun onCues(eventTime: EventTime, cueGroup: CueGroup) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onSeekStarted(eventTime: EventTime) {
    }

    override fun onSeekBackIncrementChanged(eventTime: EventTime, seekBackIncrementMs: Long) {
    }

    override fun onSeekForwardIncrementChanged(eventTime: EventTime, seekForwardIncrementMs: Long) {
    }

    override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {
    }

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
    }

    override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {
    }

    override fun onDeviceVolumeChanged(eventTime: EventTime, volume: Int, muted: Boolean) {
    }

    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
    }

    override fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: AudioAttributes) {
    }

    override fun onLoadCompleted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onSkipSilenceEnabledChanged(eventTime: EventTime, skipSilenceEnabled: Boolean) {
    }

    override fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int) {
    }

    /**
     * onEvents receives the batched events for each player update, but its body is empty, so all
     * reporting in this class comes from the individual callbacks rather than from the batch.
     */
    override fun onEvents(player: Player, events: AnalyticsListener.Events) {
    }

    override fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {
    }

    override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {
    }

    override fun onBandwidthEstimate(
        eventTime: EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onVolumeChanged(eventTime: EventTime, volume: Float) {
    }

    override fun onAvailableCommandsChanged(eventTime: EventTime, availableCommands: Player.Commands) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
    }

    /**
     * Player release is not acted on here; the class keeps its reference to playback and has no
     * cleanup step of its own.
     */
    override fun onPlayerReleased(eventTime: EventTime) {
    }

    override fun onPlaylistMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {
    }

    override fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String) {
    }

    override fun onAudioDecoderReleased(eventTime: EventTime, decoderName: String) {
    }

    override fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long
    ) {
    }

    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long
    ) {
    }

    override fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
    }

    override fun onTrackSelectionParametersChanged(
        eventTime: EventTime,
        trackSelectionParameters: TrackSelectionParameters
    ) {
    }

    override fun onTracksChanged(eventTime: EventTime, tracks: Tracks) {
    }

    override fun onPlaybackParametersChanged(
        eventTime: EventTime,
        playbackParameters: PlaybackParameters
    ) {
    }

    override fun onMaxSeekToPreviousPositionChanged(
        eventTime: EventTime,
        maxSeekToPreviousPositionMs: Long
    ) {
    }

    /**
     * Runs when the video renderer receives a new input Format. eventTime and
     * decoderReuseEvaluation are not used, so a null decoderReuseEvaluation changes nothing.
     */
    override fun onVideoInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        // 2 is the video track type; checks whether a manual override exists for it
        val hasOverride =
            playback.defaultTrackSelector.parameters.overrides.values.any { it.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO }

        // The flag is true if at least one override in the selector's current parameters has a
        // video mediaTrackGroup, whichever group it is; an empty overrides map gives false. For
        // example, with only an audio override set, a video change is reported with false and an
        // audio change with true. The literal 2 equals C.TRACK_TYPE_VIDEO used in the check above,
        // so the type passed and the type tested agree.
        val tf = SznExo2.Factory.convertFormatTrackTypeFormat(2, format, hasOverride)
        // The iterator is taken once and walked to its end in the loop below, giving a single pass
        // over the listeners it yields for each event.
        val listeners = playback.listenersHolder.listeners
        while (listeners.hasNext()) {
            // Every listener receives the same converted object, together with
            // playback.playbackStates as read at the time of that call. There is no try/catch, so
            // an exception thrown by one listener leaves the later listeners uncalled for this
            // event.
            listeners.next().onTrackTypeFormatChange(tf, playback.playbackStates)
        }
    }

    override fun onVideoDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onMetadata(eventTime: EventTime, metadata: Metadata) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onLoadStarted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onLoadStarted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        retryCount: Int
    ) {
    }

    override fun onDrmKeysLoaded(eventTime: EventTime) {
    }

    override fun onDrmKeysRemoved(eventTime: EventTime) {
    }

    override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onVideoSizeChanged(
        eventTime: EventTime,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
    }

    override fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onDrmSessionAcquired(eventTime: EventTime) {
    }

    override fun onDrmSessionAcquired(eventTime: EventTime, state: Int) {
    }

    override fun onDrmSessionReleased(eventTime: EventTime) {
    }

    /**
     * Load errors, including loads ended with wasCanceled set, are dropped without any effect
     * here, since the class keeps no state of its own.
     */
    override fun onLoadError(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
    }

    override fun onTimelineChanged(eventTime: EventTime, reason: Int) {
    }

    override fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {
    }

    override fun onIsLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
    }

    override fun onDrmKeysRestored(eventTime: EventTime) {
    }

    override fun onAudioEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onAudioDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onLoadCanceled(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {
    }

    override fun onPositionDiscontinuity(
        eventTime: EventTime,
        oldPosition: PositionInfo,
        newPosition: PositionInfo,
        reason: Int
    ) {
    }

    override fun onAudioCodecError(eventTime: EventTime, audioCodecError: Exception) {
    }

    override fun onAudioSinkError(eventTime: EventTime, audioSinkError: Exception) {
    }

    override fun onAudioTrackInitialized(eventTime: EventTime, audioTrackConfig: AudioTrackConfig) {
    }

    override fun onAudioTrackReleased(eventTime: EventTime, audioTrackConfig: AudioTrackConfig) {
    }

    override fun onDrmSessionManagerError(eventTime: EventTime, error: Exception) {
    }

    override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {
    }

    /**
     * onPlayerErrorChanged also delivers null when an error clears, but, like onPlayerError, it is
     * ignored, so this class forwards no errors.
     */
    override fun onPlayerErrorChanged(eventTime: EventTime, error: PlaybackException?) {
    }

    override fun onVideoEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
    }

    override fun onAudioUnderrun(
        eventTime: EventTime,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long
    ) {
    }

    /**
     * Audio counterpart of onVideoInputFormatChanged: the same steps, with the audio track type in
     * both the override check and the conversion.
     */
    override fun onAudioInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        // 1 is the audio track type; checks whether a manual override exists for it
        val hasOverride =
            playback.defaultTrackSelector.parameters.overrides.values.any { it.mediaTrackGroup.type == C.TRACK_TYPE_AUDIO }

        // The literal 1 matches C.TRACK_TYPE_AUDIO in the check above. If the two disagreed, the
        // override flag would describe a different track type from the one being reported.
        val tf = SznExo2.Factory.convertFormatTrackTypeFormat(1, format, hasOverride)
        val listeners = playback.listenersHolder.listeners
        while (listeners.hasNext()) {
            // Each audio format change causes one pass over the listeners. Its order relative to
            // video changes follows the order in which the player delivers the callbacks.
            listeners.next().onTrackTypeFormatChange(tf, playback.playbackStates)
        }
    }

    override fun onAudioPositionAdvancing(eventTime: EventTime, playoutStartSystemTimeMs: Long) {
    }

    override fun onPlaybackSuppressionReasonChanged(
        eventTime: EventTime,
        playbackSuppressionReason: Int
    ) {
    }

    override fun onMediaItemTransition(
        eventTime: EventTime,
        mediaItem: MediaItem?,
        reason: Int
    ) {
    }

    override fun onMediaMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {
    }

    override fun onRendererReadyChanged(
        eventTime: EventTime,
        rendererIndex: Int,
        rendererType: Int,
        ready: Boolean
    ) {
    }

    override fun onDeviceInfoChanged(eventTime: EventTime, deviceInfo: DeviceInfo) {
    }

    /**
     * Empty like most other overrides. To forward another event, fill in that callback's body here
     * in the same pattern as the two input-format handlers.
     */
    override fun onVideoFrameProcessingOffset(
        eventTime: EventTime,
        totalProcessingOffsetUs: Long,
        frameCount: Int
    ) {
    }

}
