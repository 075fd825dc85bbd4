/*
 * Draws tick marks over the standard track, one per step from 0 to max. Steps before the progress,
 * at it and after it each get their own drawable. Each draw also reports the thumb's pixel offset
 * to the listener set through this class's own setter.
 */
package cz.obrirel.podcast.media.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.ResourcesCompat
import cz.obrirel.podcast.R

class CustomSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatSeekBar(context, attrs, defStyleAttr) {

    private var listener: OnSeekBarChangeListener? = null

    interface OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
        fun onProgressLabelPositionChanged(newOffset: Int) {}
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tickMark = ResourcesCompat.getDrawable(
            resources,
            R.drawable.shape_tickmark_light,
            null
        )
        val tickMarkSelected = ResourcesCompat.getDrawable(
            resources,
            R.drawable.shape_tickmark_selected,
            null
        )
        val tickMarkGrey = ResourcesCompat.getDrawable(resources, R.drawable.shape_tickmark_dark, null)
        if (tickMark != null && tickMarkSelected != null && tickMarkGrey != null) {
            val max = this.max
            // A max of 0 or 1 draws no ticks.
            if (max > 1) {
                val w = tickMarkGrey.intrinsicWidth
                val h = tickMarkGrey.intrinsicHeight
                // A drawable with no intrinsic size reports -1, so it falls back to a 2-pixel box.
                val halfW = if (w >= 0) w / 2 else 1
                val halfH = if (h >= 0) h / 2 else 1
                tickMarkGrey.setBounds(-halfW, -halfH, halfW, halfH)
                tickMarkSelected.setBounds(-halfW, -halfH, halfW, halfH)
                tickMark.setBounds(-halfW, -halfH, halfW, halfH)
                // Example: a width of 300, padding of 10 on each side and a max of 4 give a gap of
                // 70, so the ticks sit at 0, 70, 140, 210 and 280 past the left padding.
                val gap = (width - paddingLeft - paddingRight).toFloat() / max
                val save = canvas.save()
                canvas.translate(paddingLeft.toFloat(), (height / 2).toFloat())
                val width = width - (paddingLeft + paddingRight)
                // Multiplies before dividing, so with the example above and a progress of 2 the
                // offset is 280 * 2 / 4 = 140.
                val translation = width * progress / max
                listener?.onProgressLabelPositionChanged(translation)
                for (i in 0..max) {
                    val tickMarkToDraw = if (i < progress) {
                        tickMark
                    } else if (i == progress) {
                        tickMarkSelected
                    } else {
                        tickMarkGrey
                    }
                    tickMarkToDraw.draw(canvas)
                    canvas.translate(gap, 0f)
                }
                canvas.restoreToCount(save)
            }
        }
    }

    /**
     * Registers one object for both the standard callbacks and the label offset. The inherited
     * setter, given a plain listener, leaves the label listener unset.
     */
    fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener) {
        super.setOnSeekBarChangeListener(l as SeekBar.OnSeekBarChangeListener)
        listener = l
    }
}
