/*
 * Draws a download control for one media item, and what it shows depends on an integer state. It
 * shows a tinted online icon (also used for errors), a tinted offline icon, a spinning arc while
 * pending, or a ring filled clockwise from twelve o'clock while downloading or stopped. Callers
 * drive it through setState and setProgress, which store into atomics and request a redraw, and
 * onDraw then picks the painter for the current state. onLayout must run first to size the icons
 * and the ring oval. The pending animation reschedules its own redraw every frame until setState
 * cancels it.
 */
package cz.obrirel.common.media.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.podcast.R
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * Simple widget for loading online or offline audios.
 */
class MediaDownloadStateButton
    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0,
            defStyleRes: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IMediaDownloadState.IState, IMediaDownloadState.IProgress {

    companion object {
        private val ZERO_FLOAT = BigInteger.ZERO.toFloat()

        /**
         * Delay between pending animation frames: 1000 / 60 in Long division, so 16 ms.
         */
        private val FRAME_RATE = TimeUnit.SECONDS.toMillis(1L) / 60
        /**
         * drawArc measures angles from three o'clock, so -90 degrees starts the progress arc at
         * twelve o'clock.
         */
        private val ROTATE_CIRCLE_TWELVE = -90.0f
        private val RAD_CIRCLE = 2.0 * PI
    }

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private val state = AtomicInteger()
    private val progress = AtomicInteger()
    // Tick of the pending animation. It advances twice per pending frame and is never reset, so
    // the spin resumes where it stopped.
    private val counter = AtomicInteger()

    // Dark gray.
    @ColorInt private var progressBackgroundColor = Color.DKGRAY

    // red.
    @ColorInt private var progressForegroundColor = Color.RED

    // Width of progressbar.
    private var progressWidth: Float = context.resources.getDimension(R.dimen.dp4)

    // Icons tint on each state, default value dark gray.
    @ColorInt private var onlineDrawableTint = Color.DKGRAY
    @ColorInt private var offlineDrawableTint = Color.DKGRAY

    // xml.
    private var onlineDrawable: Drawable? = null
    private var offlineDrawable: Drawable? = null
    // Ring rectangle. It stays empty until onLayout sets it, and while it is empty no ring is
    // drawn.
    private var oval = RectF()

    // Held as one instance so setState can remove exactly the callback that drawPending posted.
    private val invalidateRunnable: () -> Unit = {
        invalidate()
    }



    init {
        // A ViewGroup skips onDraw unless this is cleared, and the icons and rings are drawn there.
        setWillNotDraw(false)

        // Attributes absent from XML keep the defaults above. Icons left unset stay null and are
        // not drawn.
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.MediaDownloadStateButton)
                    .apply {
                        onlineDrawable = getDrawable(R.styleable.MediaDownloadStateButton_onlineIcon)
                        offlineDrawable = getDrawable(R.styleable.MediaDownloadStateButton_offlineIcon)
                        progressBackgroundColor = getColor(R.styleable.MediaDownloadStateButton_progressBackgroundColor, progressBackgroundColor)
                        progressForegroundColor = getColor(R.styleable.MediaDownloadStateButton_progressForegroundColor, progressForegroundColor)
                        progressWidth = getDimension(R.styleable.MediaDownloadStateButton_progressWidth, progressWidth)
                        onlineDrawableTint = getColor(R.styleable.MediaDownloadStateButton_onlineDrawableTint, onlineDrawableTint)
                        offlineDrawableTint = getColor(R.styleable.MediaDownloadStateButton_offlineDrawableTint, offlineDrawableTint)
                    }
            .recycle()

        }
    }


    private fun drawBackground(canvas: Canvas) {
        if (oval.isEmpty) {
            return
        }

        paint.color = progressBackgroundColor
        paint.strokeWidth = progressWidth

        canvas.drawOval(oval, paint)
    }


    private fun drawOffline(canvas: Canvas) {
        // mutate() gives this drawable its own state, so the tint filter does not affect other
        // drawables loaded from the same resource. SRC_IN keeps the icon's alpha shape and paints
        // it entirely in the tint.
        offlineDrawable?.mutate()?.colorFilter = PorterDuffColorFilter(offlineDrawableTint, PorterDuff.Mode.SRC_IN)
        offlineDrawable?.draw(canvas)
    }


    private fun drawOnline(canvas: Canvas) {
        onlineDrawable?.mutate()?.colorFilter = PorterDuffColorFilter(onlineDrawableTint, PorterDuff.Mode.SRC_IN)
        onlineDrawable?.draw(canvas)
    }


    private fun drawPending(canvas: Canvas) {
        drawBackground(canvas)

        if (oval.isEmpty) {
            return
        }

        // The tick is read as degrees and wrapped to one turn in radians. The sweep is (sin + pi)
        // radians in degrees, so it varies between about 123 and 237 degrees. At tick 90 the arc
        // starts at 90 degrees and sweeps (1 + pi) * 57.3, about 237 degrees.
        val degPosition  = Math.toRadians(counter.getAndIncrement().toDouble()) % RAD_CIRCLE
        val degPending   = Math.toDegrees(sin(degPosition) + PI)
        paint.color = progressForegroundColor

        canvas.drawArc(oval, Math.toDegrees(degPosition).toFloat(), degPending.toFloat(), false, paint)

        // Reads the next tick, so the view's rotation in degrees follows the counter and gains two
        // degrees per frame; setState sets it back to zero.
        rotation = counter.getAndIncrement().toFloat()

        // Repaint (increase counter).
        postDelayed(invalidateRunnable, FRAME_RATE)
    }


    private fun drawProgress(canvas: Canvas) {
        drawBackground(canvas)

        if (oval.isEmpty) {
            return
        }

        val degStart = ROTATE_CIRCLE_TWELVE
        // Sweep is 3.6 degrees per progress point: 25 gives 90 degrees and 100 a full ring.
        // drawArc draws the whole oval for sweeps of 360 or more.
        val degPending = (Math.toDegrees(RAD_CIRCLE) / 100.0 * progress.get().toDouble())

        paint.color = progressForegroundColor
        paint.strokeWidth = progressWidth

        canvas.drawArc(oval, degStart, degPending.toFloat(), false, paint)
    }


    /**
     * Change color of drawable offline state.
     * @param color Resource id of color.
     */
    fun changeOfflineColor(@androidx.annotation.ColorRes color: Int) {
        this.offlineDrawableTint = context.getColor(color)

        invalidate()
    }


    /**
     * Change color of drawable online state.
     * @param color Resource id of color.
     */
    fun changeOnlineColor(@androidx.annotation.ColorRes color: Int) {
        this.onlineDrawableTint = context.getColor(color)

        invalidate()
    }


    /**
     * Change color of progress background.
     * @param color Resource id of color.
     */
    fun changeProgressBackgroundColor(@androidx.annotation.ColorRes color: Int) {
        // Unlike the tint setters, this does not invalidate, so the new color appears on the next
        // redraw.
        this.progressBackgroundColor = context.getColor(color)
    }


    /**
     * Change color of progress foreground.
     * @param color Resource id of color.
     */
    fun changeProgressColor(@androidx.annotation.ColorRes color: Int) {
        // Also does not invalidate; the color takes effect on the next draw.
        this.progressForegroundColor = context.getColor(color)
    }


    override fun getState(): Int {
        return state.get()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()

        // Any other state value draws no icon and no ring.
        when (state.get()) {
            IMediaDownloadState.STATE_ONLINE,
            IMediaDownloadState.STATE_ERROR -> drawOnline(canvas)

            IMediaDownloadState.STATE_PENDING -> drawPending(canvas)
            IMediaDownloadState.STATE_DOWNLOADING,
            IMediaDownloadState.STATE_STOPPED -> drawProgress(canvas)

            IMediaDownloadState.STATE_OFFLINE -> drawOffline(canvas)
        }

        canvas.restore()
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!changed) return

        val ctx         = context
        // These are the right and bottom edge coordinates, not sizes. For a 100 px view with 8 px
        // padding on each side, the icons get (8, 8, 92, 92).
        val measureW    = min(width, right - left) - paddingEnd
        val measureH    = min(height, bottom - top) - paddingBottom

        val measureStartX   = paddingStart
        val measureStartY   = paddingTop

        val strokeWidth     = ctx.resources.getDimension(R.dimen.dp4)

        onlineDrawable?.setBounds(measureStartX, measureStartY, measureW, measureH)
        offlineDrawable?.setBounds(measureStartX, measureStartY, measureW, measureH)
        // The oval is inset on each side by the dp4 dimension, not by progressWidth. At 4 px, (8,
        // 8, 92, 92) becomes (12, 12, 88, 88).
        oval.set((measureStartX + strokeWidth), (measureStartY + strokeWidth), measureW - strokeWidth, measureH - strokeWidth)
    }


    override fun setProgress(progress: Int) {
        this.progress.set(progress)
        invalidate()
    }


    override fun setState(state: Int) {
        // Changing state stops any pending spin. The rotation returns to zero and the queued
        // redraw is removed before a fresh one is requested.
        this.state.set(state)

        rotation = ZERO_FLOAT
        removeCallbacks(invalidateRunnable)

        invalidate()
    }
}
