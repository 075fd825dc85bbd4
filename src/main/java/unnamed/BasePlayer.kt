/*
 * Wraps one object, `value`, whose meaning is chosen by `kind`. The constructors either store a
 * given object or build a fresh backing object for the kind. Each method casts `value` to the type
 * it needs, so calling a method meant for another kind fails with a ClassCastException. The player
 * navigation methods read the current timeline and send every move through the abstract `seekTo`,
 * using a kind-4 `TimelineWindow` as scratch space. The header methods share `getOrCreateList` and
 * its `onNewKey`/`validateValue` hooks, and `consumeAttributes` fills a `GradientState` that
 * `computeGradientBounds` then turns into color stops.
 */
package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.IdentityHashMap
import kotlin.math.max
import kotlin.math.min

abstract class BasePlayer :
    PlayerControls,
    AnnotationHolder,
    ReceiverTypeHolder,
    StringValuesBuilder,
    CueListSource,
    ServiceComponent {
    /**
     * Works only when `value` holds a list, as with kind 2; any other backing object throws a
     * ClassCastException here.
     */
    override fun getCueList(): List<Any> = value as List<Any>

    override fun isEmptyOrPlaceholder(): Boolean {
        val windowData = value as List<CueEntry>
        // True for an empty list, or for exactly one entry that reports itself as a placeholder;
        // two placeholders count as content.
        return windowData.isEmpty() || windowData.size == 1 && windowData[0].isPlaceholder()
    }

    override val videoComponent: VideoComponent
        get() = throw NullPointerException()

    override fun getPlaybackInfo(): PlaybackInfo = throw NullPointerException()

    override val context: Context
        get() = throw NullPointerException()

    // Selects how [value] is interpreted: 0=type, 1=annotations, 2=value list, 4=timeline window,
    // 5=bundle, 6=identity set, 8=cache map, 9=measured item cache, 10=log level, 11=gradient state,
    // 12=state machine, 14=xml descriptor, 15=player state, otherwise a bounded queue.
    val kind: Int
    val value: Any?

    constructor(value: Any?, kind: Int) {
        // Stores the pair without checking it, so a mismatch between `value` and `kind` only shows
        // up when a method casts `value`.
        this.kind = kind
        this.value = value
    }

    constructor(kind: Int) {
        this.kind = kind
        this.value = when (kind) {
            // This window is filled in place by each `getWindow` call in the navigation methods,
            // so one instance serves every lookup.
            4 -> TimelineWindow()
            // Backed by an IdentityHashMap, so owners are compared by reference: two equal but
            // distinct objects count as two registrations in `setRegistered`.
            6 -> Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
            8 -> HashMap<Any, Any>()
            9 -> {
                IntObjectCaches.EMPTY
                // Starts empty; `measureItem` fills it one index at a time.
                IntObjectCache()
            }
            11 -> GradientState()
            12 -> StateMachine()
            else -> {
                Alphabet.CHARS
                // Initial capacity 20 matches the limit that `enqueueBounded` enforces, so the
                // deque never has to grow.
                ArrayDeque<Any>(20)
            }
        }
    }

    constructor(state: PlayerState) {
        this.kind = 15
        // Rejects a null state when the object is built, not later when `checkOnWorkerThread`
        // reads `playbackInfo`.
        Preconditions2.checkNotNull(state)
        this.value = state
    }

    constructor(level: LogLevel) {
        this.kind = 10
        this.value = level
    }

    constructor(source: AnnotationSet) {
        this.kind = 1
        this.value = source
    }

    constructor(type: TypeBase) {
        this.kind = 0
        this.value = type
    }

    constructor(data: Bundle, type: String) {
        this.kind = 5
        this.value = data
    }

    constructor(xmlDescriptor: XmlDescriptor) {
        this.kind = 14
        this.value = xmlDescriptor
    }

    /**
     * Fills the four color stops and four positions in place and returns the same state. For shape
     * 0 with intensity 0 and dropoff 0.5, positions come out as 0.25, 0.4995, 0.5005 and 0.75, so
     * the highlight band sits in the middle between base-colored edges.
     */
    open fun computeGradientBounds(): GradientState {
        val s = value as GradientState
        // When shape is not 1, highlight fills the two middle stops. Shape 1 puts highlight in the
        // first two stops and base in the last two.
        if (s.shape != 1) {
            s.colors[0] = s.baseColor
            s.colors[1] = s.highlightColor
            s.colors[2] = s.highlightColor
            s.colors[3] = s.baseColor
        } else {
            s.colors[0] = s.highlightColor
            s.colors[1] = s.highlightColor
            s.colors[2] = s.baseColor
            s.colors[3] = s.baseColor
        }
        if (s.shape != 1) {
            s.positions[0] =
                max((1.0f - s.intensity - s.dropoff) / 2.0f, 0.0f)
            // The 0.001 keeps positions 1 and 2 apart even when intensity is 0.
            s.positions[1] = max((1.0f - s.intensity - 0.001f) / 2.0f, 0.0f)
            s.positions[2] =
                min((1.0f + s.intensity + 0.001f) / 2.0f, 1.0f)
            s.positions[3] =
                min((1.0f + s.intensity + s.dropoff) / 2.0f, 1.0f)
        } else {
            // With intensity 0.2 and dropoff 0.5 this gives 0, 0.2, 0.7 and 1. Positions 1 and 2
            // are capped at 1.
            s.positions[0] = 0.0f
            s.positions[1] = min(s.intensity, 1.0f)
            s.positions[2] = min(s.intensity + s.dropoff, 1.0f)
            s.positions[3] = 1.0f
        }
        return s
    }

    /**
     * Only attributes present in the array override the current state. A negative value throws
     * IllegalArgumentException partway through, so attributes read earlier in this method stay
     * applied.
     */
    open fun consumeAttributes(array: TypedArray): BasePlayer {
        val s = value as GradientState
        if (array.hasValue(3)) {
            s.clipToChildren = array.getBoolean(3, s.clipToChildren)
        }
        if (array.hasValue(0)) {
            s.autoStart = array.getBoolean(0, s.autoStart)
        }
        if (array.hasValue(1)) {
            // Only the alpha byte changes: the float is clamped to 0..1, scaled by 255 and
            // truncated, then shifted into the top byte while the RGB bits are kept. For example,
            // 0.3 gives 76, or 0x4C in the top byte.
            s.baseColor = ((min(1.0f, max(0.0f, array.getFloat(1, 0.3f))) * 255.0f).toInt() shl 24) or
                (s.baseColor and 0xffffff)
        }
        if (array.hasValue(11)) {
            s.highlightColor = ((min(1.0f, max(0.0f, array.getFloat(11, 1.0f))) * 255.0f).toInt() shl 24) or
                (0xffffff and s.highlightColor)
        }
        if (array.hasValue(7)) {
            val duration = array.getInt(7, s.animationDuration.toInt()).toLong()
            if (duration < 0L) {
                throw IllegalArgumentException(LongStrings.prefixed(duration, "Given a negative duration: "))
            }
            s.animationDuration = duration
        }
        if (array.hasValue(14)) {
            s.repeatCount = array.getInt(14, s.repeatCount)
        }
        if (array.hasValue(15)) {
            val delay = array.getInt(15, s.repeatDelay.toInt()).toLong()
            if (delay < 0L) {
                throw IllegalArgumentException(LongStrings.prefixed(delay, "Given a negative repeat delay: "))
            }
            s.repeatDelay = delay
        }
        if (array.hasValue(16)) {
            s.repeatMode = array.getInt(16, s.repeatMode)
        }
        if (array.hasValue(5)) {
            // Any value outside 1..3 becomes 0.
            s.direction = when (array.getInt(5, s.direction)) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> 0
            }
        }
        if (array.hasValue(17)) {
            // Any shape value other than 1 becomes 0.
            s.shape = if (array.getInt(17, s.shape) != 1) 0 else 1
        }
        if (array.hasValue(6)) {
            val dropoff = array.getFloat(6, s.dropoff)
            if (dropoff < 0.0f) {
                throw IllegalArgumentException("Given invalid dropoff value: $dropoff")
            }
            s.dropoff = dropoff
        }
        if (array.hasValue(9)) {
            val width = array.getDimensionPixelSize(9, s.fixedWidth)
            if (width < 0) {
                throw IllegalArgumentException(IntStrings.prefixed(width, "Given invalid width: "))
            }
            s.fixedWidth = width
        }
        if (array.hasValue(8)) {
            val height = array.getDimensionPixelSize(8, s.fixedHeight)
            if (height < 0) {
                throw IllegalArgumentException(IntStrings.prefixed(height, "Given invalid height: "))
            }
            s.fixedHeight = height
        }
        if (array.hasValue(13)) {
            val intensity = array.getFloat(13, s.intensity)
            if (intensity < 0.0f) {
                throw IllegalArgumentException("Given invalid intensity value: $intensity")
            }
            s.intensity = intensity
        }
        if (array.hasValue(19)) {
            val widthRatio = array.getFloat(19, s.widthRatio)
            if (widthRatio < 0.0f) {
                throw IllegalArgumentException("Given invalid width ratio: $widthRatio")
            }
            s.widthRatio = widthRatio
        }
        if (array.hasValue(10)) {
            val heightRatio = array.getFloat(10, s.heightRatio)
            if (heightRatio < 0.0f) {
                throw IllegalArgumentException("Given invalid height ratio: $heightRatio")
            }
            s.heightRatio = heightRatio
        }
        if (array.hasValue(18)) {
            // Tilt is taken as-is; unlike the other floats, negatives are not rejected.
            s.tilt = array.getFloat(18, s.tilt)
        }
        // Returns `self()` so a subclass decides which object callers chain on.
        return self()
    }

    /**
     * Uses -1 from the timeline lookup to mean no previous window. An empty timeline skips the
     * lookup and yields -1 directly.
     */
    override fun hasPreviousWindow(): Boolean {
        val timeline = getCurrentTimeline()
        val previousWindowIndex = if (timeline.isEmpty()) {
            -1
        } else {
            val currentIndex = getCurrentMediaItemIndex()
            val repeatMode = getRepeatMode()
            // Repeat mode 1 is looked up as repeat mode 0.
            timeline.getPreviousWindowIndex(currentIndex, if (repeatMode == 1) 0 else repeatMode, getShuffleModeEnabled())
        }
        return previousWindowIndex != -1
    }

    /**
     * Reports the playback position; no separate buffered position is tracked.
     */
    override fun getContentBufferedPosition(): Long = getPlaybackPositionMs()

    override fun seekTo(positionMs: Long) {
        seekTo(getCurrentMediaItemIndex(), positionMs, false)
    }

    open fun getHeaderMap(): Map<*, *> = Collections.EMPTY_MAP

    /**
     * False for an empty timeline; otherwise reads the live flag of the current window through the
     * scratch `TimelineWindow`.
     */
    open fun isCurrentWindowLive(): Boolean {
        val timeline = getCurrentTimeline()
        return !timeline.isEmpty() &&
            timeline.getWindow(getCurrentMediaItemIndex(), value as TimelineWindow, /* positionMs= */0L).isLive
    }

    override fun setMediaItemWithPosition(mediaItem: PlaybackListener, startPositionMs: Long) {
        setMediaItems(
            ImmutableCollections.of(
                mediaItem
            ), 0, startPositionMs
        )
    }

    override fun getCurrentWindowDurationMs(): Long {
        val timeline = getCurrentTimeline()
        if (timeline.isEmpty()) {
            // This sentinel stands for an unknown duration; `fastForward` and `rewind` skip their
            // upper clamp when they see it.
            return -9223372036854775807L
        }
        val window = timeline.getWindow(getCurrentMediaItemIndex(), value as TimelineWindow, /* positionMs= */0L)
        // The window stores microseconds, so the value is converted before it is returned.
        return TimeUtil.usToMs(window.durationUs)
    }

    override fun getDuration(): Long = getCurrentWindowDurationMs()

    /**
     * The target is position plus forward increment, capped at a known duration and never below 0.
     * For example, position 58000, increment 15000 and duration 60000 give 60000.
     */
    override fun fastForward() {
        val seekPositionMs = getSeekForwardIncrement() + getPlaybackPositionMs()
        val duration = getDuration()
        seekTo(
            getCurrentMediaItemIndex(),
            max(
                if (duration != -9223372036854775807L) min(
                    seekPositionMs,
                    duration
                ) else seekPositionMs, 0L
            ),
            false
        )
    }

    override fun seekToPrevious() {
        // With no timeline or during an ad, nothing can be navigated, so the null-window seek is
        // issued.
        if (getCurrentTimeline().isEmpty() || isPlayingAd()) {
            seekToNullWindow(9)
            return
        }
        if (hasPreviousWindow()) {
            val timeline = getCurrentTimeline()
            val previousWindowIndex = if (timeline.isEmpty()) {
                -1
            } else {
                val currentIndex = getCurrentMediaItemIndex()
                val repeatMode = getRepeatMode()
                timeline.getPreviousWindowIndex(currentIndex, if (repeatMode == 1) 0 else repeatMode, getShuffleModeEnabled())
            }
            if (previousWindowIndex == -1) {
                seekToNullWindow(9)
            } else if (previousWindowIndex == getCurrentMediaItemIndex()) {
                // The previous window is the current one, as when one item repeats, so the seek
                // asks to repeat the current item.
                seekTo(getCurrentMediaItemIndex(), -9223372036854775807L, true)
            } else {
                seekTo(previousWindowIndex, -9223372036854775807L, false)
            }
        } else if (isCurrentWindowSeekable() && isCurrentWindowDynamic()) {
            seekTo(getCurrentMediaItemIndex(), -9223372036854775807L, false)
        } else {
            seekToNullWindow(9)
        }
    }

    /**
     * Validates before touching the map, so a rejected value never creates an empty entry for a
     * new name.
     */
    open fun addHeader(name: String, value: String) {
        validateValue(value)
        getOrCreateList(name).add(value)
    }

    /**
     * Replaces all existing values for the name with this single value.
     */
    open fun setHeader(name: String, value: String) {
        validateValue(value)
        val list = getOrCreateList(name)
        list.clear()
        list.add(value)
    }

    /**
     * The map must not be null; `!!` throws otherwise. `onNewKey` runs before the new list is
     * inserted and only on the first use of a name.
     */
    open fun getOrCreateList(name: String): MutableList<String> {
        val map = this.value as MutableMap<String, MutableList<String>>?
        var list = map!![name]
        if (list == null) {
            list = ArrayList()
            onNewKey(name)
            map[name] = list
        }
        return list
    }

    open fun onNewKey(name: String) {
    }

    open fun validateValue(value: String) {
    }

    /**
     * Runs `compute` while holding the map's lock, so callers for any key wait on one another.
     * Since the check is `containsKey`, a null result is cached too and never recomputed.
     */
    open fun getOrCompute(key: Any?): Any? {
        val map = value as HashMap<Any?, Any?>
        synchronized(map) {
            if (!map.containsKey(key)) {
                val computed = compute(key)
                map[key] = computed
                return computed
            }
            return map[key]
        }
    }

    /**
     * Once 20 items are held, further items are silently dropped.
     */
    open fun enqueueBounded(item: RecycledItem) {
        val queue = this.value as ArrayDeque<RecycledItem>
        if (queue.size < 20) {
            queue.offer(item)
        }
    }

    /**
     * Size is read before the change. `onActive` fires when an owner is added to an empty set.
     * `onInactive` fires only when a successful removal empties a set that held one owner. Adding
     * an owner already present, or removing an absent one, triggers nothing.
     */
    open fun setRegistered(owner: Any?, registered: Boolean) {
        val owners = value as MutableSet<Any?>
        val size = owners.size
        if (registered) {
            owners.add(owner)
            if (size == 0) {
                onActive()
            }
        } else if (owners.remove(owner) && size == 1) {
            onInactive()
        }
    }

    /**
     * The cache is keyed only by index, so a later call with different constraints returns the
     * placeables measured earlier. On a miss, every measurable from `subcompose` is measured in
     * order and the result is stored.
     */
    open fun measureItem(subcomposer: ItemSubcomposer, index: Int, constraints: Long): List<*> {
        val cache = value as IntObjectCache
        val cached = cache.get(index) as List<*>?
        if (cached != null) {
            return cached
        }
        val measurables = subcomposer.subcompose(index)
        val size = measurables.size
        val placeables = ArrayList<Any?>(size)
        for (i in 0 until size) {
            placeables.add((measurables[i] as MeasurableItem).measure(constraints))
        }
        cache.set(index, placeables)
        return placeables
    }

    open fun debug(msg: String) {
        log(LogLevel.DEBUG, msg)
    }

    /**
     * Passes levels ordered at or after the stored threshold level.
     */
    open fun isLoggable(level: LogLevel): Boolean = (value as LogLevel).compareTo(level) <= 0

    open fun log(level: LogLevel, msg: String) {
        if (isLoggable(level)) {
            write(level, msg)
        }
    }

    /**
     * The state must have an initialized `playbackInfo` before the thread check is delegated to
     * it.
     */
    open fun checkOnWorkerThread() {
        val playbackInfo = (value as PlayerState).playbackInfo
        PlayerState.checkInitialized(playbackInfo)
        playbackInfo.checkOnWorkerThread()
    }

    override val currentWindowIndex: Int
        get() = getCurrentMediaItemIndex()

    override fun setMediaItem(mediaItem: PlaybackListener) {
        setMediaItems(ImmutableCollections.of(mediaItem))
    }

    override fun seekToDefaultPosition() {
        seekTo(getCurrentMediaItemIndex(), -9223372036854775807L, false)
    }

    /**
     * For a seekable window that is not live, this moves to the next window or issues the
     * null-window seek. Otherwise it moves on only while the position is within the previous-seek
     * threshold, and falls back to restarting the current item at 0.
     */
    override fun seekToNext() {
        val timeline = getCurrentTimeline()
        if (timeline.isEmpty() || isPlayingAd()) {
            seekToNullWindow(7)
            return
        }
        val hasNextWindow = hasNextWindow()
        if (isCurrentWindowSeekable() && !isCurrentWindowLive()) {
            if (hasNextWindow) {
                seekToNextWindowInternal(7)
            } else {
                seekToNullWindow(7)
            }
        } else if (hasNextWindow && getPlaybackPositionMs() <= getPreviousSeekThresholdMs()) {
            seekToNextWindowInternal(7)
        } else {
            seekTo(getCurrentMediaItemIndex(), 0L, false)
        }
    }

    /**
     * Null for an empty timeline; otherwise the media item of the current window.
     */
    open fun getCurrentMediaItem(): PlaybackListener? {
        val timeline = getCurrentTimeline()
        return if (timeline.isEmpty()) {
            null
        } else timeline.getWindow(getCurrentMediaItemIndex(), value as TimelineWindow, 0L).mediaItem
    }

    override fun play() {
        setPlayWhenReady( /* playWhenReady= */true)
    }

    override fun isCurrentWindowDynamic(): Boolean {
        val timeline = getCurrentTimeline()
        return !timeline.isEmpty() &&
            timeline.getWindow(getCurrentMediaItemIndex(), value as TimelineWindow, /* positionMs= */0L).isDynamic
    }

    override fun isCurrentWindowSeekable(): Boolean {
        val timeline = getCurrentTimeline()
        return !timeline.isEmpty() &&
            timeline.getWindow(getCurrentMediaItemIndex(), value as TimelineWindow, /* positionMs= */0L).isSeekable()
    }

    /**
     * The same clamping as `fastForward` with the back increment subtracted. For example, position
     * 3000 with increment 10000 gives -7000, which is raised to 0.
     */
    override fun rewind() {
        val seekPositionMs = -getSeekBackIncrement() + getPlaybackPositionMs()
        val duration = getDuration()
        seekTo(
            getCurrentMediaItemIndex(),
            max(
                if (duration != -9223372036854775807L) min(
                    seekPositionMs,
                    duration
                ) else seekPositionMs, 0L
            ),
            false
        )
    }

    override fun pause() {
        setPlayWhenReady( /* playWhenReady= */false)
    }

    override fun getDeviceInfo(): ProcessingHelper = throw NullPointerException()

    /**
     * The command number is ignored; every call seeks to window -1 at the unset-time sentinel.
     */
    open fun seekToNullWindow(command: Int) {
        seekTo( /* windowIndex= */-1,  /* positionMs= */-9223372036854775807L, false)
    }

    override val annotations: AnnotationSet
        get() = value as AnnotationSet

    override fun getType(): TypeBase = value as TypeBase

    /**
     * The list is created even when `values` is empty. Each value is validated right before it is
     * added, so a rejected value leaves the earlier ones stored.
     */
    override fun addAll(name: String, values: Iterable<String>) {
        val list = getOrCreateList(name)
        for (value in values) {
            validateValue(value)
            list.add(value)
        }
    }

    /**
     * Kind 2 prints "values=[...]", or an empty string when the list is empty. Other kinds use the
     * default object text.
     */
    override fun toString(): String = when (kind) {
        2 -> {
            val sb = StringBuilder()
            val list = value as List<*>
            if (list.isNotEmpty()) {
                sb.append("values=")
                sb.append(list.toTypedArray().contentToString())
            }
            sb.toString()
        }

        else -> super.toString()
    }

    /**
     * Same lookup as `hasNextWindow`, then the same three-way choice as `seekToPrevious`: no
     * window, the same window (repeat current), or another window at its default position.
     */
    open fun seekToNextWindowInternal(command: Int) {
        val timeline = getCurrentTimeline()
        val nextWindowIndex = if (timeline.isEmpty()) {
            -1
        } else {
            val currentIndex = getCurrentMediaItemIndex()
            val repeatMode = getRepeatMode()
            timeline.getNextWindowIndex(currentIndex, if (repeatMode == 1) 0 else repeatMode, getShuffleModeEnabled())
        }
        if (nextWindowIndex == -1) {
            seekToNullWindow(command)
        } else if (nextWindowIndex == getCurrentMediaItemIndex()) {
            seekTo(getCurrentMediaItemIndex(), -9223372036854775807L, true)
        } else {
            seekTo(nextWindowIndex, -9223372036854775807L, false)
        }
    }

    override fun isCommandAvailable(command: Int): Boolean = getAvailableCommands().contains(command)

    override fun getCurrentPosition(): Long = getPlaybackPositionMs()

    /**
     * Requires playback state 3, play-when-ready set and no suppression reason at the same time.
     */
    override fun isPlaying(): Boolean =
        getPlaybackState() == 3 && getPlayWhenReady() && getPlaybackSuppressionReason() == 0

    override fun hasNextWindow(): Boolean {
        val timeline = getCurrentTimeline()
        val nextWindowIndex = if (timeline.isEmpty()) {
            -1
        } else {
            val currentIndex = getCurrentMediaItemIndex()
            val repeatMode = getRepeatMode()
            timeline.getNextWindowIndex(currentIndex, if (repeatMode == 1) 0 else repeatMode, getShuffleModeEnabled())
        }
        return nextWindowIndex != -1
    }

    override fun clearMediaItems() {
        // Passes Int.MAX_VALUE as the end index instead of the item count.
        removeMediaItems(0, Int.MAX_VALUE)
    }

    override fun getBufferedPosition(): Long = getPlaybackPositionMs()

    override fun seekToWindow(windowIndex: Int, positionMs: Long) {
        seekTo(windowIndex, positionMs, false)
    }

    override fun getTrackSelectionParameters(): TrackSelectionParams = throw NullPointerException()

    /**
     * Null when the name was never added.
     */
    open fun getValues(name: String): List<String>? = (value as Map<String, List<String>?>)[name]

    override fun getUnmodifiableEntries(): Set<Map.Entry<*, *>> {
        val entries = (value as Map<*, *>).entries
        return Collections.unmodifiableSet(entries)
    }

    /**
     * Null both when the name is absent and when its list is empty.
     */
    open fun get(name: String): String? {
        val values = getValues(name)
        return values?.firstOrNull()
    }

    /**
     * Called by `getOrCompute` while the cache map's lock is held.
     */
    abstract fun compute(key: Any?): Any?

    abstract fun createKey(format: com.google.crypto.tink.shaded.protobuf.a): com.google.crypto.tink.shaded.protobuf.a

    /**
     * Called only after `isLoggable` accepts the level.
     */
    abstract fun write(level: LogLevel, msg: String)

    abstract fun createMeasuredItem(index: Int, lane: Int, span: Int, constraints: Long): MeasuredItem

    abstract fun self(): BasePlayer

    /**
     * Called by `setRegistered` when the first owner arrives.
     */
    abstract fun onActive()

    /**
     * Called by `setRegistered` when the last owner is removed.
     */
    abstract fun onInactive()

    @Throws(InvalidProtocolBufferException::class)
    abstract fun parseKeyFormat(bytes: EncodedBytes): com.google.crypto.tink.shaded.protobuf.a

    /**
     * Every navigation method above ends here. A window index of -1 comes only from
     * `seekToNullWindow`, and the sentinel position marks a seek to the default position.
     */
    abstract fun seekTo(windowIndex: Int, positionMs: Long, repeatCurrentItem: Boolean)

    @Throws(GeneralSecurityException::class)
    abstract fun validateKeyFormat(format: com.google.crypto.tink.shaded.protobuf.a)
}
