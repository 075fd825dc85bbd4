/*
 * Turns player, media-load and DRM callbacks into timestamped analytics events for a
 * ListenerGroup. Each callback first builds an AnalyticsEventTime by one of three routes, all
 * ending in buildEventTime: eventTimeForWindow for load and DRM callbacks that carry a window
 * index and period id, currentEventTime for player-state callbacks, and readingEventTime for
 * audio, video-size, surface, skip-silence and volume callbacks. sendEvent then stores that time
 * under an integer event type in eventTimes and hands a listener lambda to the group. setPlayer
 * must run before any callback, because the time builders dereference player. Timeline and
 * discontinuity callbacks refresh the shared PeriodQueueTracker before they build their event
 * time.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlaybackException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AnalyticsEventDispatcher implements PlayerListener, MediaSourceEvents, DrmEvents {

    /**
     * Uses the calling thread's Looper for the first listener group, or the main Looper when that
     * thread has none (Looper.myLooper returns null there); setPlayer later rebuilds the group on
     * the player's looper.
     */
    public AnalyticsEventDispatcher() {
        final String deviceInfo = PlayerUtil.DEVICE_INFO;
        Looper fallback = Looper.myLooper();
        if (fallback == null) {
            fallback = Looper.getMainLooper();
        }
        this.listeners = new ListenerGroup(fallback, SystemClockSource.DEFAULT, new DispatchAdapter(28));
        this.period = new PeriodInfo();
        this.window = new WindowInfo();
        // The tracker starts with an empty queue and an empty timeline map, and it shares this
        // dispatcher's PeriodInfo holder. Until the first timeline change, every period id lookup
        // therefore misses and falls back to the player's current window.
        final PeriodQueueTracker tracker = new PeriodQueueTracker();
        tracker.period = this.period;
        final ConstListIterator emptyIterator = ConstList.EMPTY_ITERATOR;
        tracker.queue = ConstArrayList.EMPTY;
        tracker.timelines = ConstArrayMap.EMPTY;
        this.periodTracker = tracker;
        this.eventTimes = new SparseArray<>();
    }

    /**
     * Every load and DRM callback follows this pattern: it resolves the time from the reported
     * window index and period id, then sends under a type code between 1000 and 1027.
     */
    @Override
    public final void onDrmSessionManagerError(final int windowIndex, final ValueSnapshot mediaPeriodId, final Exception exception) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1024, new DrmErrorLambda(eventTime, exception, 2));
    }

    @Override
    public final void onUpstreamDiscarded(final int windowIndex, final ValueSnapshot mediaPeriodId, final PlaybackContext mediaLoadData) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1005, new MediaLoadDataLambda(eventTime, mediaLoadData, 1));
    }

    @Override
    public final void onDrmSessionAcquired(final int windowIndex, final ValueSnapshot mediaPeriodId, final int state) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1022, new IntEventLambda(eventTime, state, 4));
    }

    @Override
    public final void onLoadError(final int windowIndex, final ValueSnapshot mediaPeriodId, final MediaModelList loadEventInfo, final PlaybackContext mediaLoadData, final IOException error, final boolean wasCanceled) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1003, new LoadErrorLambda(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled));
    }

    @Override
    public final void onDrmKeysRestored(final int windowIndex, final ValueSnapshot mediaPeriodId) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1025, new EventTimeLambda(eventTime, 3));
    }

    @Override
    public final void onDrmKeysLoaded(final int windowIndex, final ValueSnapshot mediaPeriodId) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1023, new EventTimeLambda(eventTime, 4));
    }

    @Override
    public final void onLoadStarted(final int windowIndex, final ValueSnapshot mediaPeriodId, final MediaModelList loadEventInfo, final PlaybackContext mediaLoadData, final int retryCount) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1000, new LoadOrPositionLambda(eventTime, loadEventInfo, mediaLoadData, retryCount, 0));
    }

    @Override
    public final void onDownstreamFormatChanged(final int windowIndex, final ValueSnapshot mediaPeriodId, final PlaybackContext mediaLoadData) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1004, new MediaLoadDataLambda(eventTime, mediaLoadData, 0));
    }

    @Override
    public final void onLoadCanceled(final int windowIndex, final ValueSnapshot mediaPeriodId, final MediaModelList loadEventInfo, final PlaybackContext mediaLoadData) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1002, new LoadInfoLambda(eventTime, loadEventInfo, mediaLoadData, 0));
    }

    @Override
    public final void onLoadCompleted(final int windowIndex, final ValueSnapshot mediaPeriodId, final MediaModelList loadEventInfo, final PlaybackContext mediaLoadData) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1001, new LoadInfoLambda(eventTime, loadEventInfo, mediaLoadData, 1));
    }

    @Override
    public final void onDrmSessionReleased(final int windowIndex, final ValueSnapshot mediaPeriodId) {
        final AnalyticsEventTime eventTime = this.eventTimeForWindow(windowIndex, mediaPeriodId);
        this.sendEvent(eventTime, 1027, new EventTimeLambda(eventTime, 2));
    }

    /**
     * Builds the time for the tracker's currentPeriodId, which onTimelineChanged and
     * onPositionDiscontinuity recompute. A null id falls through to the player's current window in
     * eventTimeFor.
     */
    public final AnalyticsEventTime currentEventTime() {
        return this.eventTimeFor((ValueSnapshot) this.periodTracker.currentPeriodId);
    }

    /**
     * Prefers the timeline that the tracker recorded for this period id, taking the window index
     * from the period found by the id's value. With no id, or no recorded timeline, it uses the
     * player's current window and timeline.
     */
    public final AnalyticsEventTime eventTimeFor(final ValueSnapshot mediaPeriodId) {
        // Throws NullPointerException when setPlayer has not been called yet.
        this.player.getClass();
        MediaTimeline tlInfo;
        if (mediaPeriodId == null) {
            tlInfo = null;
        } else {
            tlInfo = (MediaTimeline) ((ConstMap) this.periodTracker.timelines).get(mediaPeriodId);
        }
        if (mediaPeriodId != null && tlInfo != null) {
            // The shared period holder goes to periodByUid; only the windowIndex of the returned
            // period is used.
            final int periodWindowIndex = tlInfo.periodByUid(mediaPeriodId.value, this.period).windowIndex;
            return this.buildEventTime(tlInfo, periodWindowIndex, mediaPeriodId);
        }
        final int windowIndex = this.player.currentWindowIndex();
        final MediaTimeline timeline = this.player.currentTimeline();
        // A window index past the end of the current timeline, for example index 3 when
        // windowCount() is 2, switches to MediaTimeline.EMPTY instead of the player's timeline.
        final MediaTimeline timeline2 = (windowIndex >= timeline.windowCount()) ? MediaTimeline.EMPTY : timeline;
        return this.buildEventTime(timeline2, windowIndex, null);
    }

    public final AnalyticsEventTime buildEventTime(final MediaTimeline timeline, final int windowIndex, final ValueSnapshot mediaPeriodId) {
        ValueSnapshot eventTimeMediaPeriodId;
        // An empty timeline drops the period id, which also steers the position choice below away
        // from the period branch.
        if (timeline.isEmpty()) {
            eventTimeMediaPeriodId = null;
        }
        else {
            eventTimeMediaPeriodId = mediaPeriodId;
        }
        // The wall-clock stamp is taken before any player query, so every event records the moment
        // it was built.
        final long realtimeMs = SystemClock.elapsedRealtime();
        // True only when the event concerns exactly what the player is on now: an equal timeline
        // and the same window index.
        final boolean eventTimeline = timeline.equals(this.player.currentTimeline()) && windowIndex == this.player.currentWindowIndex();
        long eventPosition = 0L;
        // With a present period id, the live position is used only on the player's current
        // timeline and window, and only when the player's currentAdGroupIndex and currentAdIndex
        // equal the id's index and count; any other case keeps 0.
        if (eventTimeMediaPeriodId != null && eventTimeMediaPeriodId.isPresent()) {
            if (eventTimeline && this.player.currentAdGroupIndex() == eventTimeMediaPeriodId.index && this.player.currentAdIndex() == eventTimeMediaPeriodId.count) {
                eventPosition = this.player.currentPosition();
            }
        } else if (eventTimeline) {
            eventPosition = this.player.contentPosition();
        } else if (!timeline.isEmpty()) {
            eventPosition = PlayerUtil.usToMs(timeline.window(windowIndex, this.window, 0L).defaultPositionUs);
        }
        final ValueSnapshot currentPeriodId = (ValueSnapshot) this.periodTracker.currentPeriodId;
        // Besides the event's own timeline, window, period and position, each event time also
        // captures the player's current timeline, window index, the tracker's current period id,
        // the current position and the total buffered duration.
        return new AnalyticsEventTime(realtimeMs, timeline, windowIndex, eventTimeMediaPeriodId, eventPosition, this.player.currentTimeline(), this.player.currentWindowIndex(), currentPeriodId, this.player.currentPosition(), this.player.totalBufferedDuration());
    }

    /**
     * Used by the load and DRM callbacks. A period id with a recorded timeline goes through
     * eventTimeFor, which takes the window index from that period and ignores the windowIndex
     * argument. An unrecorded id is paired with MediaTimeline.EMPTY and the given index. No id
     * means the player's current timeline, unless the index is beyond its window count.
     */
    public final AnalyticsEventTime eventTimeForWindow(final int windowIndex, ValueSnapshot mediaPeriodId) {
        this.player.getClass();
        if (mediaPeriodId != null) {
            if ((MediaTimeline) ((ConstMap) this.periodTracker.timelines).get(mediaPeriodId) != null) {
                return this.eventTimeFor(mediaPeriodId);
            }
            return this.buildEventTime(MediaTimeline.EMPTY, windowIndex, mediaPeriodId);
        }
        final MediaTimeline timeline = this.player.currentTimeline();
        final MediaTimeline timeline2 = (windowIndex >= timeline.windowCount()) ? MediaTimeline.EMPTY : timeline;
        return this.buildEventTime(timeline2, windowIndex, null);
    }

    /**
     * Audio attributes, audio session, skip-silence, surface size, video size and volume events
     * use readingEventTime, so they are timed against the tracker's readingPeriodId rather than
     * the current one.
     */
    @Override
    public final void onAudioAttributesChanged(final SettingsConfig audioAttributes) {
        final AnalyticsEventTime eventTime = this.readingEventTime();
        this.sendEvent(eventTime, 20, new ListenerCallback(18, eventTime, audioAttributes));
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
        final AnalyticsEventTime eventTime = this.readingEventTime();
        this.sendEvent(eventTime, 21, new IntEventLambda(eventTime, audioSessionId, 5));
    }

    @Override
    public final void onAvailableCommandsChanged(CommandSet availableCommands) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 13, new ListenerCallback(17, eventTime, availableCommands));
    }

    @Override
    public final void onCues(final List list) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 27, new ListenerCallback(21, eventTime, list));
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 30, new IntFlagLambda(volume, 1, eventTime, muted));
    }

    @Override
    public final void onEvents(final PlayerControl player, final PlayerEvents events) {
    }

    @Override
    public final void onIsLoadingChanged(final boolean isLoading) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 3, new FlagEventLambda(eventTime, 0, isLoading));
    }

    @Override
    public final void onIsPlayingChanged(final boolean isPlaying) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 7, new FlagEventLambda(eventTime, 1, isPlaying));
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onMediaItemTransition(final PlaybackListener mediaItem, final int reason) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 1, new MediaItemLambda(eventTime, mediaItem, reason, 0));
    }

    @Override
    public final void onMediaMetadataChanged(final MetadataInfo mediaMetadata) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 14, new MetadataLambda(eventTime, mediaMetadata, 1));
    }

    @Override
    public final void onMetadata(final TimedMetadata metadata) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 28, new ListenerCallback(19, eventTime, metadata));
    }

    @Override
    public final void onPlayWhenReadyChanged(final boolean playWhenReady, final int reason) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 5, new IntFlagLambda(eventTime, reason, 2, playWhenReady));
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackSettings playbackParameters) {
        AnalyticsEventTime eventTime = currentEventTime();
        sendEvent(eventTime, 12, new ListenerCallback(24, eventTime, playbackParameters));
    }

    @Override
    public final void onPlaybackStateChanged(final int state) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 4, new IntEventLambda(eventTime, state, 2));
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        AnalyticsEventTime eventTime = currentEventTime();
        sendEvent(eventTime, 6, new IntEventLambda(eventTime, playbackSuppressionReason, 1));
    }

    /**
     * An ExoPlaybackException that names a mediaPeriodId is timed against that period; any other
     * error, or one without a period id, uses the current period. onPlayerErrorChanged also sends
     * under type 10, so both share one eventTimes slot.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        ValueSnapshot mediaPeriodId;
        AnalyticsEventTime eventTime;
        if (error instanceof ExoPlaybackException && (mediaPeriodId = ((ExoPlaybackException) error).mediaPeriodId) != null) {
            eventTime = eventTimeFor(mediaPeriodId);
        } else {
            eventTime = currentEventTime();
        }
        sendEvent(eventTime, 10, new PlayerErrorLambda(eventTime, error, 1));
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
        ValueSnapshot mediaPeriodId;
        AnalyticsEventTime eventTime;
        if (error instanceof ExoPlaybackException && (mediaPeriodId = ((ExoPlaybackException) error).mediaPeriodId) != null) {
            eventTime = eventTimeFor(mediaPeriodId);
        } else {
            eventTime = currentEventTime();
        }
        sendEvent(eventTime, 10, new PlayerErrorLambda(eventTime, error, 0));
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        AnalyticsEventTime eventTime = currentEventTime();
        // Type -1 gives this combined playWhenReady and state callback its own eventTimes slot,
        // apart from types 4 and 5.
        sendEvent(eventTime, -1, new IntFlagLambda(eventTime, playbackState, 0, playWhenReady));
    }

    @Override
    public final void onPlaylistMetadataChanged(MetadataInfo mediaMetadata) {
        AnalyticsEventTime eventTime = currentEventTime();
        sendEvent(eventTime, 15, new MetadataLambda(eventTime, mediaMetadata, 0));
    }

    @Override
    public final void onPositionDiscontinuity(final int reason) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        AnalyticsEventTime eventTime = currentEventTime();
        sendEvent(eventTime, 8, new IntEventLambda(eventTime, repeatMode, 3));
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        AnalyticsEventTime eventTime = currentEventTime();
        sendEvent(eventTime, 9, new FlagEventLambda(eventTime, 2, shuffleModeEnabled));
    }

    @Override
    public final void onSkipSilenceEnabledChanged(final boolean skipSilenceEnabled) {
        final AnalyticsEventTime eventTime = this.readingEventTime();
        this.sendEvent(eventTime, 23, new FlagEventLambda(eventTime, 3, skipSilenceEnabled));
    }

    @Override
    public final void onSurfaceSizeChanged(final int width, final int height) {
        final AnalyticsEventTime eventTime = this.readingEventTime();
        this.sendEvent(eventTime, 24, new SurfaceSizeLambda(eventTime, width, height));
    }

    /**
     * Order matters here. The tracker's current period is recomputed and its timeline map is
     * refreshed from the player's timeline before the event time is built, so currentEventTime
     * looks the period up in the new map.
     */
    @Override
    public final void onTimelineChanged(final MediaTimeline timeline, final int reason) {
        final PlayerControl player = this.player;
        player.getClass();
        final PeriodQueueTracker tracker = this.periodTracker;
        tracker.currentPeriodId = PeriodQueueTracker.findCurrentPeriodId(player, (ConstList) tracker.queue, (ValueSnapshot) tracker.playingPeriodId, (PeriodInfo) tracker.period);
        tracker.updateTimelines(player.currentTimeline());
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 0, new IntEventLambda(eventTime, reason, 0));
    }

    @Override
    public final void onTrackSelectionParametersChanged(final TrackSelectionOptions parameters) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 19, new ListenerCallback(22, eventTime, parameters));
    }

    @Override
    public final void onTracksChanged(TrackGroups tracks) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 2, new ListenerCallback(25, eventTime, tracks));
    }

    @Override
    public final void onVideoSizeChanged(final VideoDimensions videoSize) {
        final AnalyticsEventTime eventTime = this.readingEventTime();
        this.sendEvent(eventTime, 25, new ListenerCallback(23, eventTime, videoSize));
    }

    @Override
    public final void onVolumeChanged(float volume) {
        final AnalyticsEventTime eventTime = this.readingEventTime();
        this.sendEvent(eventTime, 22, new VolumeLambda(eventTime, volume));
    }

    /**
     * Works like currentEventTime but uses the tracker's readingPeriodId; a null reading id falls
     * back to the player's current window.
     */
    public final AnalyticsEventTime readingEventTime() {
        return this.eventTimeFor((ValueSnapshot) this.periodTracker.readingPeriodId);
    }

    /**
     * The time is stored before the group sends, so eventTimes already holds it during dispatch.
     * SparseArray.put replaces the previous time stored for the same type.
     */
    public final void sendEvent(final AnalyticsEventTime eventTime, final int eventType, final ListenerEvent event) {
        this.eventTimes.put(eventType, eventTime);
        this.listeners.send(eventType, event);
    }

    /**
     * Precondition, checked by checkState: there is no player yet, or the tracker's queue is
     * empty. The new player must be non-null. The listener group is rebuilt on the given looper,
     * reusing the previous group's listener set, clock and strictThreading flag, with a callback
     * that receives this dispatcher and the new player.
     */
    public final void setPlayer(final PlayerImpl newPlayer, final Looper looper) {
        CoroutineCancellation.checkState(this.player == null || ((ConstList) this.periodTracker.queue).isEmpty());
        newPlayer.getClass();
        this.player = newPlayer;
        this.handler = new LooperHandler(new Handler(looper, null));
        final ListenerGroup previous = this.listeners;
        final ListenerCallback callback = new ListenerCallback(20, this, newPlayer);
        final SystemClockSource clock = (SystemClockSource) previous.clock;
        this.listeners = new ListenerGroup((CopyOnWriteArraySet) previous.listeners, looper, clock, callback, previous.strictThreading);
    }

    @Override
    public final void onPositionDiscontinuity(final PositionSnapshot oldPosition, final PositionSnapshot newPosition, final int reason) {
        // Only reason 1 clears pendingSeek; other reasons leave it unchanged.
        if (reason == 1) {
            this.pendingSeek = false;
        }
        final PlayerControl player = this.player;
        player.getClass();
        final PeriodQueueTracker tracker = this.periodTracker;
        // Only currentPeriodId is recomputed here; the timeline map stays as the last timeline
        // change left it.
        tracker.currentPeriodId = PeriodQueueTracker.findCurrentPeriodId(player, (ConstList) tracker.queue, (ValueSnapshot) tracker.playingPeriodId, (PeriodInfo) tracker.period);
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 11, new LoadOrPositionLambda(eventTime, oldPosition, newPosition, reason));
    }

    @Override
    public final void onCues(final Cues cues) {
        final AnalyticsEventTime eventTime = this.currentEventTime();
        this.sendEvent(eventTime, 27, new ListenerCallback(26, eventTime, cues));
    }

    /**
     * Null until setPlayer; the event-time methods dereference it, so a callback arriving before
     * setPlayer throws NullPointerException.
     */
    public PlayerControl player;
    public LooperHandler handler;
    /**
     * Cleared here when a position discontinuity has reason 1.
     */
    public boolean pendingSeek;
    /**
     * Starts on the constructor thread's looper and is replaced whole in setPlayer.
     */
    public ListenerGroup listeners;
    /**
     * Reusable holders: period is shared with the tracker and passed to periodByUid, and window is
     * passed to timeline.window() in buildEventTime.
     */
    public final PeriodInfo period;
    public final WindowInfo window;
    public final PeriodQueueTracker periodTracker;
    /**
     * Holds the latest AnalyticsEventTime for each event type code, written by sendEvent. There is
     * one slot per code, so callbacks sharing a code, such as 10 or 27, overwrite each other.
     */
    public final SparseArray eventTimes;
}
