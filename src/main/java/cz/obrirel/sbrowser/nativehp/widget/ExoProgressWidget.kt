/*
 * Implements the Media3 TimeBar contract as a passive progress bar. The player UI pushes position,
 * buffered position and duration through the setters. Each setter stores its value and calls
 * invalidate, which resizes two child views to widths proportional to this view's width. Listeners
 * are held as keys of a WeakHashMap used as a set, so registering here does not keep a listener
 * alive. The two child views come from a merged layout, and construction throws if either is
 * missing.
 */
package cz.obrirel.sbrowser.nativehp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cz.obrirel.sbrowser.R
import androidx.media3.ui.TimeBar
import androidx.media3.ui.TimeBar.OnScrubListener as PlayerWidgetBase
import kotlin.math.roundToInt
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

class ExoProgressWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), TimeBar {
    private val listeners = WeakHashMap<PlayerWidgetBase, Any?>()

    /**
     * Each of these starts at -1. A negative duration, position or buffered value is never used
     * for sizing.
     */
    private var keyTimeIncrement = -1L
    private var keyCountIncrement = -1
    private var position = -1L
    private var buffered = -1L
    private var duration = -1L

    private val progressView: View
    private val bufferedView: View

    init {
        LayoutInflater.from(context).inflate(
            R.layout.merge_exo_progress_widget,
            this, true)

        progressView = findViewById<View>(R.id.merge_exo_progress_widget_progress) ?: throw IllegalArgumentException()
        bufferedView = findViewById<View>(R.id.merge_exo_progress_widget_buffered) ?: throw IllegalArgumentException()

        // Clips the child bars to this view's outline, so they follow a rounded background shape.
        setClipToOutline(true)
    }

    override fun addListener(listener: PlayerWidgetBase) {
        // The value is unused; only the key matters. Adding the same listener twice keeps a single
        // entry.
        listeners.put(listener, null)
    }

    override fun removeListener(listener: PlayerWidgetBase) {
        listeners.remove(listener)
    }

    override fun setKeyTimeIncrement(time: Long) {
        keyTimeIncrement = time
        invalidate()
    }

    override fun setKeyCountIncrement(count: Int) {
        keyCountIncrement = count
        invalidate()
    }

    override fun setPosition(position: Long) {
        this.position = position
        invalidate()
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        this.buffered = bufferedPosition
        invalidate()
    }

    override fun setDuration(duration: Long) {
        this.duration = duration
        invalidate()
    }

    override fun getPreferredUpdateDelay(): Long {
        // Asks the player UI to push new positions about once per second.
        return TimeUnit.SECONDS.toMillis(1)
    }

    override fun setAdGroupTimesMs(adGroupTimesMs: LongArray?, playedAdGroups: BooleanArray?, adGroupCount: Int) {

    }

    /**
     * Every setter calls this, so bar widths always track the latest values. Nothing is resized
     * while duration is 0 or less. A position or buffered value of 0 or less keeps the previous
     * width. Example: width 300, position 30000, duration 120000 gives 300 * 0.25 = 75 before
     * rounding to pixels.
     */
    override fun invalidate() {
        super.invalidate()

        if (duration > 0) {
            if (position > 0) {
                val progressWidth = (width.toDouble() * position / duration).roundToInt()

                // Assigning layoutParams back, rather than only changing the width, makes the view
                // request a new layout so the new width is applied.
                progressView.layoutParams = progressView.layoutParams.also {
                    it.width = progressWidth
                }
            }

            if (buffered > 0) {
                val bufferedWidth = (width.toDouble() * buffered / duration).roundToInt()

                bufferedView.layoutParams = bufferedView.layoutParams.also {
                    it.width = bufferedWidth
                }
            }
        }
    }
}
