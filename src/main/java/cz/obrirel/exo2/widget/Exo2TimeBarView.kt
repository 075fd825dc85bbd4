/*
 * A seek bar view that draws playback position, buffered position, ad-group markers and a scrubber
 * circle, and turns touch gestures into scrub callbacks for registered listeners. Player code
 * pushes state in through setDuration, setPosition, setBufferedPosition, setAdGroupTimesMs and
 * setBuffering, which store it in atomics. onDraw reads those values and sizes each layer against
 * viewBounds, a horizontal strip backgroundHeight tall and centred vertically, which onSizeChanged
 * and setPadding recompute. While buffering is on, an endlessly repeating ValueAnimator steps
 * through a frame list and onDraw draws only the current frame. Touch events are mapped from x to
 * a time and sent to every listener, and listeners are held weakly.
 */
package cz.obrirel.exo2.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.annotation.ColorInt

import cz.obrirel.exo2.R
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.SznTimeBar
import cz.obrirel.exo2.widget.WidgetUtils.drawableOrEx

import java.math.BigInteger
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import unnamed.PlayerWidgetBase

class Exo2TimeBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes), SznTimeBar, WidgetUtils.IRatio {

    companion object {

        private const val TAG = "Exo2TimeBarView"

        /**
         * Zero as a float, used to clear the scrubbering paint's shadow layer.
         */
        private val ZERO_FLOAT = BigInteger.ZERO.toFloat()

        // Marks an unknown time or position
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Maps the touch x onto the timeline using the background drawable's bounds, clamping to 0
         * left of them and to duration right of them; for example, with left 20, right 220,
         * duration 10000 and x 70, the result is (50 * 10000) / 200 = 2500. It returns TIME_UNSET
         * when the duration is unknown or zero, the view has no width, or the event is null.
         */
        private fun touchPosition(owner: Exo2TimeBarView, event: MotionEvent?): Long {
            return owner.run {
                val duration = duration.get()
                val width = width
                if (duration == TIME_UNSET || duration == SznExo2.Consts.ZERO_L || width <= 0) TIME_UNSET
                else event?.x?.let { x ->
                    val bounds = backgroundDrawable.bounds
                    when {
                        x <= bounds.left -> SznExo2.Consts.ZERO_L
                        bounds.right <= x -> duration
                        else -> (((x - bounds.left) * duration) / bounds.width()).toLong()
                    }
                } ?: TIME_UNSET
            }
        }

        private fun actionDown(owner: Exo2TimeBarView, event: MotionEvent?, listener: PlayerWidgetBase) {
            listener.onScrubStart(owner, touchPosition(owner, event))
        }

        private fun actionCancel(owner: Exo2TimeBarView, event: MotionEvent?, listener: PlayerWidgetBase) {
            listener.onScrubStop(owner, touchPosition(owner, event), true)
        }

        private fun actionUp(owner: Exo2TimeBarView, event: MotionEvent?, listener: PlayerWidgetBase) {
            listener.onScrubStop(owner, touchPosition(owner, event), false)
        }

        /**
         * Moves this view's own position and buffered position to the finger before notifying.
         * Both setters skip invalidation while scrubbering is set, so the redraw has to be
         * requested here.
         */
        private fun actionMove(owner: Exo2TimeBarView, event: MotionEvent?, listener: PlayerWidgetBase) {
            val position = touchPosition(owner, event)
            owner.setPosition(position)
            owner.setBufferedPosition(position)
            owner.invalidate()
            listener.onScrubMove(owner, position)
        }
    }

    /**
     * Ad markers trimmed to their count, or null when there are none.
     */
    private var adGroup: AdGroupHolder? = null

    /**
     * Kept so a running frame animation can be cancelled when buffering restarts or stops.
     */
    private var bufferingAnimator: ValueAnimator? = null

    private var bufferingInitialFrame = 0

    /**
     * Keys are weakly referenced, so a listener that nothing else references drops out without
     * removeListener; the values are always null.
     */
    private val listeners = WeakHashMap<PlayerWidgetBase, Any?>()

    /**
     * Position, buffered position and duration all start as TIME_UNSET, and onDraw treats an unset
     * or zero duration as unknown.
     */
    private val position = AtomicLong(TIME_UNSET)

    private val bufferedPosition = AtomicLong(TIME_UNSET)

    private val duration = AtomicLong(TIME_UNSET)

    private val backgroundHeight = resources.getDimensionPixelSize(R.dimen.exo2_timebar_height)

    private val scrubberRadius = resources.getDimension(R.dimen.exo2_radius_l)

    /**
     * Radius of the halo drawn under the scrubber while a drag is in progress.
     */
    private val scrubberingRadius = resources.getDimension(R.dimen.exo2_radius_xl)

    /**
     * Opacity for the background strip when the duration is known, default 60, overridable by a
     * style attribute.
     */
    private var remainingOpacityPercent = 60

    /**
     * Boolean to enable / disable buffered position
     */
    private var bufferedEnabled = true

    private val scrubberPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Boolean to enable / disable handler in time bar
     */
    private var scrubberEnabled = true

    private val scrubberingPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it enables the halo and stops player
     * updates from invalidating.
     */
    private val scrubbering = AtomicBoolean()

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val maskMatrix = Matrix()

    private val viewBounds = Rect()

    private val adGroupsPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val adGroupDstRect = Rect()

    private val buffering = AtomicBoolean()

    /**
     * Nine frames: 8 down to 1 and then 8 again, so the sequence ends on the frame it starts with.
     */
    private var bufferingDrawables = listOf(
        R.mipmap.exo2_image_timebar_buffering_8,
        R.mipmap.exo2_image_timebar_buffering_7,
        R.mipmap.exo2_image_timebar_buffering_6,
        R.mipmap.exo2_image_timebar_buffering_5,
        R.mipmap.exo2_image_timebar_buffering_4,
        R.mipmap.exo2_image_timebar_buffering_3,
        R.mipmap.exo2_image_timebar_buffering_2,
        R.mipmap.exo2_image_timebar_buffering_1,
        R.mipmap.exo2_image_timebar_buffering_8
    ).map {
        context.drawableOrEx(it)
    }

    /**
     * Index of the last frame (8 for nine frames), which is the animator's end value.
     */
    private var bufferingFrameCount = bufferingDrawables.size - 1

    /**
     * Each animator tick sets this, and the setter schedules a redraw on the next animation frame
     * so the new frame appears.
     */
    private var bufferingFrameOffset = bufferingInitialFrame
        set(value) {
            field = value
            postInvalidateOnAnimation()
        }

    private var backgroundDrawable = context.drawableOrEx(R.drawable.exo2_timebar_shape)

    private val positionDrawable = context.drawableOrEx(R.drawable.exo2_timebar_progress)

    private val bufferedDrawable = context.drawableOrEx(R.drawable.exo2_timebar_progress)

    /**
     * The marker is exo2_4dp wide; onDraw replaces these bounds for every marker it draws.
     */
    private val adGroupDrawable = context.drawableOrEx(R.drawable.exo2_ad_group_shape).apply {
        setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.exo2_4dp), height)
    }

    /**
     * Half the marker width, so each marker is centred on its time.
     */
    private val adGroupsPaintWidthHalf =
        resources.getDimensionPixelSize(R.dimen.exo2_4dp).run { this / 2 }

    /**
     * Style attributes override the defaults set in the field initialisers; the typed array is
     * recycled in finally even if a read throws.
     */
    init {
// Load attributes
        with(context.obtainStyledAttributes(attrs, R.styleable.Exo2TimeBarView, defStyleAttr, defStyleRes)) {
            try {
                val defaultSeekbarLayout = backgroundDrawable

                val seekbarLayout = getDrawable(R.styleable.Exo2TimeBarView_seekbarLayout)

                // With no seekbarLayout attribute, the shape drawable loaded above is kept.
                backgroundDrawable = seekbarLayout ?: defaultSeekbarLayout
                bufferedEnabled = getBoolean(R.styleable.Exo2TimeBarView_enabledBuffer, bufferedEnabled)
                scrubberEnabled = getBoolean(R.styleable.Exo2TimeBarView_enabledScrubber, scrubberEnabled)
                remainingOpacityPercent =
                    getInt(R.styleable.Exo2TimeBarView_remainingTimeOpacityPercentage, remainingOpacityPercent)

                @ColorInt val positionColor = getColor(
                    R.styleable.Exo2TimeBarView_timeBarViewPositionColor,
                    context.getColor(R.color.exo2_time_bar_position)
                )
                @ColorInt val bufferedColor = context.getColor(R.color.exo2_time_bar_buffered)
                // Shadow radius is half of exo2_radius_xs; the scrubber's shadow is offset by the
                // same amount to the left and downward.
                val shadowRadius = resources.getDimension(R.dimen.exo2_radius_xs) * 0.5f

                @ColorInt val advertisementColor = context.getColor(R.color.exo2_time_bar_view_advertisement)

                with(backgroundDrawable) {
                    setTint(Color.WHITE)
                }

                with(bufferedDrawable) {
                    setTint(bufferedColor)
                }

                with(positionDrawable) {
                    setTint(positionColor)
                }

                with(scrubberPaint) {
                    color = positionColor
                    setShadowLayer(shadowRadius, -1 * shadowRadius, shadowRadius, Color.BLACK)
                }

                with(scrubberingPaint) {
                    color = bufferedColor
                    // The halo uses the buffered colour at reduced alpha and no shadow.
                    alpha = WidgetUtils.relativeColor(66)
                    setShadowLayer(ZERO_FLOAT, ZERO_FLOAT, ZERO_FLOAT, Color.TRANSPARENT)
                }

                with(adGroupsPaint) {
                    color = advertisementColor
                }
            } finally {
                recycle()
            }
        }
    }

    override fun addListener(listener: PlayerWidgetBase) {
        listeners[listener] = null
    }

    fun getDuration(): Long {
        return duration.get()
    }

    /**
     * Returns the media time per horizontal pixel, so updates come no faster than the bar can move
     * by one pixel; duration 60000 and width 600 give 100 ms. An unknown or zero duration, or no
     * width, yields Long.MAX_VALUE.
     */
    override fun getPreferredUpdateDelay(): Long {
        return duration.get().run {
            if (this == TIME_UNSET || width <= 0 || this == SznExo2.Consts.ZERO_L) Long.MAX_VALUE
            else this / width
        }
    }

    /**
     * Fraction of the duration that has played, with no guard for an unset or zero duration.
     */
    override fun getRatio(): Float {
        return position.get() / duration.get().toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val restoreCount = canvas.save()

        // While buffering, only the current animation frame is drawn, filling viewBounds, and the
        // rest of the bar is skipped.
        if (buffering.get()) {
            bufferingDrawables[bufferingFrameOffset].also { drawable ->
                drawable.bounds = viewBounds
                drawable.draw(canvas)
            }
            canvas.restoreToCount(restoreCount)
            return
        }

        val contentPositionStart = paddingStart
        val contentYCenter = height / 2
        val bufferingOffset = backgroundHeight / 2
        val duration = duration.get().toFloat()
        val bufferedPosition = bufferedPosition.get().toFloat()
        val position = position.get().toFloat()
        // Excludes unset and zero so the layer widths below are only computed with a usable
        // divisor.
        val durationKnown = this.duration.get().let { it != TIME_UNSET && it != SznExo2.Consts.ZERO_L }

        val contentYTop = contentYCenter - bufferingOffset
        val contentYBottom = contentYCenter + bufferingOffset

        // Layer widths scale with the strip width, while their x offsets start at paddingStart.
        val contentLength = viewBounds.width().toFloat()

        backgroundDrawable.bounds = viewBounds

        // Bitmap of the background shape, used below as the mask for the other layers.
        val backgroundBitmap = WidgetUtils.drawableToBitmap(backgroundDrawable)

        // Layer right edges are proportional to time; for example, contentLength 400, position
        // 2500 and duration 10000 give a right edge 100 px past the start.
        if (durationKnown) {
            bufferedDrawable.setBounds(
                contentPositionStart,
                contentYTop,
                contentPositionStart + (contentLength * bufferedPosition / duration).toInt(),
                contentYBottom
            )

            positionDrawable.setBounds(
                contentPositionStart,
                contentYTop,
                contentPositionStart + (contentLength * position / duration).toInt(),
                contentYBottom
            )

            val bufferedBitmap = WidgetUtils.drawableToBitmap(bufferedDrawable)
            val positionBitmap = WidgetUtils.drawableToBitmap(positionDrawable)

            // Draw the remaining part of the background with reduced opacity
            backgroundDrawable.alpha = WidgetUtils.relativeColor(remainingOpacityPercent)
            backgroundDrawable.draw(canvas)
            // Alpha is restored so the next frame's mask bitmap and the unknown-duration branch
            // draw the background at full opacity.
            backgroundDrawable.alpha = WidgetUtils.relativeColor(100)

            // Clip the buffered and position layers to the background shape
            val bufferedMasked = WidgetUtils.applyMask(backgroundBitmap, bufferedBitmap)
            val positionMasked = WidgetUtils.applyMask(backgroundBitmap, positionBitmap)

            // The buffered layer is optional, while the position layer is always drawn on top of
            // it.
            if (bufferedEnabled) {
                canvas.drawBitmap(bufferedMasked, maskMatrix, maskPaint)
            }

            canvas.drawBitmap(positionMasked, maskMatrix, maskPaint)
        } else {
            backgroundDrawable.draw(canvas)
        }

        // Local copy so the null check holds for the whole block.
        val adGroup = adGroup

        if (adGroup != null && adGroup.adGroupCount > 0) {
            val adGroupTimesMs = adGroup.adGroupTimesMs
            val playedAdGroups = adGroup.playedAdGroups

            if (adGroupTimesMs != null && playedAdGroups != null) {
                // zip stops at the shorter array.
                val adGroups = adGroupTimesMs.zip(playedAdGroups.asIterable())

                adGroups.forEach { (position, played) ->

                    // Played ad groups are hidden
                    adGroupDrawable.alpha = when {
                        // A played ad group gets relativeColor(0), so it is hidden.
                        played -> WidgetUtils.relativeColor(0)
                        else -> WidgetUtils.relativeColor(100)
                    }

                    // The marker's centre x uses the same scaling as the layers; for example, a
                    // time of 5000 with duration 10000 and length 400 lands 200 px past the start.
                    val contentPositionLeft = (contentPositionStart + (contentLength * position / duration)).toInt()
                    val contentPositionLeftRadius = adGroupsPaintWidthHalf

                    val top = viewBounds.top
                    val right = contentPositionLeft + contentPositionLeftRadius
                    val bottom = viewBounds.bottom

                    adGroupDstRect.set(
                        contentPositionLeft - contentPositionLeftRadius,
                        top, right, bottom
                    )

                    adGroupDrawable.bounds = adGroupDstRect

                    val mask = WidgetUtils.drawableToBitmap(adGroupDrawable)

                    // The marker is clipped to the background shape, so it takes that shape's
                    // outline at its ends.
                    val bitmap = WidgetUtils.applyMask(backgroundBitmap, mask)

                    canvas.drawBitmap(bitmap, maskMatrix, adGroupsPaint)
                }
            }
        }

        // Clamped so the whole circle stays inside the strip; for example, with start 0, length
        // 400 and radius 8, a raw x of 400 becomes 392 and a raw x of 0 becomes 8. When the
        // duration is unknown, the scrubber sits at the start.
        val positionX =
            (contentPositionStart + (if (durationKnown) (contentLength * position / duration).toInt() else 0))
                .toFloat()
                .coerceAtLeast(viewBounds.left + scrubberRadius)
                .coerceAtMost(contentPositionStart + contentLength - scrubberRadius)

        val circleY = viewBounds.exactCenterY()

        if (scrubberEnabled) {
            // Draw scrubber only if is scrubbering
            if (scrubbering.get()) {
                // The halo is drawn first so the scrubber circle paints over it.
                canvas.drawCircle(positionX, circleY, scrubberingRadius, scrubberingPaint)
            }
            canvas.drawCircle(positionX, circleY, scrubberRadius, scrubberPaint)
        }

        canvas.restoreToCount(restoreCount)
    }

    /**
     * The strip spans the width between the paddings and is backgroundHeight tall, centred on h /
     * 2.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val bufferingOffset = backgroundHeight / 2
        val contentYCenter = h / 2
        val contentStart = paddingStart
        val contentEnd = w - paddingEnd
        val contentTop = contentYCenter - bufferingOffset
        val contentBottom = contentYCenter + bufferingOffset
        viewBounds.set(contentStart, contentTop, contentEnd, contentBottom)
    }

    /**
     * Consumes down, move, cancel and up so the view keeps receiving the whole gesture; other
     * actions return false.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)

        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops an ancestor, such as a scrolling container, from taking the gesture once a
                // drag starts.
                parent?.requestDisallowInterceptTouchEvent(true)
                // toList takes a snapshot, so a listener can call removeListener from inside its
                // callback while the loop continues.
                listeners.keys.toList().forEach {
                    actionDown(this, event, it)
                }
                // Set after onScrubStart is delivered, and from then on player position updates no
                // longer invalidate.
                scrubbering.set(true)
                true
            }
            MotionEvent.ACTION_MOVE -> {
                listeners.keys.toList().forEach {
                    actionMove(this, event, it)
                }
                true
            }
            MotionEvent.ACTION_CANCEL -> {
                listeners.keys.toList().forEach {
                    actionCancel(this, event, it)
                }
                scrubbering.set(false)
                true
            }
            MotionEvent.ACTION_UP -> {
                listeners.keys.toList().forEach {
                    actionUp(this, event, it)
                }
                scrubbering.set(false)
                true
            }
            else -> false
        }
    }

    override fun removeListener(listener: PlayerWidgetBase) {
        listeners.remove(listener)
    }

    /**
     * Both arrays are cut to adGroupCount, and take keeps a whole array that is shorter than the
     * count.
     */
    override fun setAdGroupTimesMs(adGroupTimesMs: LongArray?, playedAdGroups: BooleanArray?, adGroupCount: Int) {
        adGroup = when {
            adGroupCount > 0 -> AdGroupHolder(
                adGroupTimesMs?.take(adGroupCount)?.toLongArray(),
                playedAdGroups?.take(adGroupCount)?.toBooleanArray(),
                adGroupCount
            )
            else -> null
        }
        invalidate()
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        this.bufferedPosition.set(bufferedPosition)
        val duration = duration.get()
        // With an unknown duration nothing can be scaled, so no redraw is requested.
        if (duration != TIME_UNSET && duration != SznExo2.Consts.ZERO_L) {
            // We should invalidate only when the other is not running
            if (scrubbering.get() || buffering.get()) return
            invalidate()
        }
    }

    override fun setBuffering(buffering: Boolean) {
        this.buffering.set(buffering)
        if (buffering) {
            bufferingAnimator?.cancel()
            // Runs from frame 0 to the last index with a linear interpolator, restarting
            // endlessly; the duration is the frame count times ANIMATION_REFRESH_RATE_MS, so each
            // frame gets an equal share of that time.
            val animator = ValueAnimator.ofInt(bufferingInitialFrame, bufferingFrameCount).apply {
                addUpdateListener { bufferingFrameOffset = it.animatedValue as Int }
                duration = bufferingFrameCount * SznExo2.Consts.ANIMATION_REFRESH_RATE_MS
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
            bufferingAnimator = animator
        } else {
            bufferingAnimator?.cancel()
            bufferingAnimator = null
        }
    }

    /**
     * Unlike the position setters, this redraws even when the new duration is unset or zero.
     */
    override fun setDuration(duration: Long) {
        this.duration.set(duration)
        // We should invalidate only when the other is not running
        if (scrubbering.get() || buffering.get()) return
        invalidate()
    }

    /**
     * Key-based seeking increments are accepted and ignored.
     */
    override fun setKeyCountIncrement(count: Int) {}

    override fun setKeyTimeIncrement(time: Long) {}

    /**
     * Recomputes the strip from the current width and height. Before layout these are 0, and
     * onSizeChanged sets the strip again once a size is known.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)

        val bufferingOffset = backgroundHeight / 2
        val contentYCenter = height / 2
        val contentStart = left
        val contentEnd = width - right
        val contentTop = contentYCenter - bufferingOffset
        val contentBottom = contentYCenter + bufferingOffset
        viewBounds.set(contentStart, contentTop, contentEnd, contentBottom)

        invalidate()
    }

    override fun setPosition(position: Long) {
        this.position.set(position)
        val duration = duration.get()
        if (duration != TIME_UNSET && duration != SznExo2.Consts.ZERO_L) {
            // We should invalidate only when the other is not running
            if (scrubbering.get() || buffering.get()) return
            invalidate()
        }
    }

    /**
     * Holds the trimmed ad data; equals and hashCode are overridden because the generated versions
     * compare arrays by identity.
     */
    data class AdGroupHolder(
        val adGroupTimesMs: LongArray?,
        val playedAdGroups: BooleanArray?,
        val adGroupCount: Int
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AdGroupHolder

            // Two null arrays count as equal, and a null array never equals a non-null one.
            if (adGroupTimesMs != null) {
                if (other.adGroupTimesMs == null) return false
                if (!adGroupTimesMs.contentEquals(other.adGroupTimesMs)) return false
            } else if (other.adGroupTimesMs != null) return false
            if (playedAdGroups != null) {
                if (other.playedAdGroups == null) return false
                if (!playedAdGroups.contentEquals(other.playedAdGroups)) return false
            } else if (other.playedAdGroups != null) return false
            if (adGroupCount != other.adGroupCount) return false

            return true
        }

        override fun hashCode(): Int {
            var result = adGroupTimesMs?.contentHashCode() ?: 0
            result = 31 * result + (playedAdGroups?.contentHashCode() ?: 0)
            result = 31 * result + adGroupCount
            return result
        }

        override fun toString(): String {
            // contentToString accepts a null array and prints "null" for it.
            return "AdGroupHolder(adGroupTimesMs=${adGroupTimesMs.contentToString()}," +
                " playedAdGroups=${playedAdGroups.contentToString()}," +
                " adGroupCount=$adGroupCount)"
        }
    }
}
