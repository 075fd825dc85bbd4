/*
 * Paints the scanner overlay by dimming the whole bounds, clearing a centred rounded-rectangle
 * window where whatever lies beneath shows through, and writing a white hint string just below
 * that window. All geometry is recomputed from the current bounds on every draw.
 */
package cz.obrirel.sbrowser.qr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import cz.obrirel.sbrowser.R

class QrOverlayDrawable(
    private val context: Context
) : Drawable() {

    override fun draw(canvas: Canvas) {
        val backgroundPaint = Paint().also { paint ->
            paint.color = context.getColor(R.color.dim)
        }
        canvas.drawPaint(backgroundPaint)

        // CLEAR mode erases the pixels under the rounded rectangle to transparent, so the colour
        // set here does not affect the result.
        val cleanPaint = Paint().also { paint ->
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            paint.style = Paint.Style.FILL
            paint.color = context.getColor(R.color.dim)
        }
        val width = bounds.width()
        val height = bounds.height()

        // Cut a centered hole into the dimmed background
        val wr = width.toFloat() * WIDTH_CROP / 2 / 100
        val hr = height.toFloat() * HEIGHT_CROP / 2 / 100
        canvas.drawRoundRect(
            RectF(wr, hr, width.toFloat() - wr, height.toFloat() - hr), 64f, 64f,
            cleanPaint
        )

        val subtitle = context.getString(R.string.speed_dial_qr_reader_message)
        val textBounds = Rect()
        val fontPaint = Paint().also { paint ->
            paint.color = Color.WHITE
            paint.textSize = context.resources.getDimensionPixelSize(R.dimen.qr_subtitle_size).toFloat()
        }
        fontPaint.getTextBounds(subtitle, 0, subtitle.length, textBounds)
        val x = context.resources.getDimensionPixelSize(R.dimen.qr_subtitle_text_margin)
        // The text is centred horizontally, and its baseline sits one text height plus the margin
        // below the window's bottom edge (height - hr).
        canvas.drawText(context.getString(R.string.speed_dial_qr_reader_message), (width - textBounds.width()) / 2f, height.toFloat() - hr + textBounds.height() + x, fontPaint)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    /**
     * It is reported as transparent because the cleared window leaves see-through pixels. Alpha
     * and colour filters are not supported.
     */
    override fun getOpacity() = PixelFormat.TRANSPARENT

    companion object {
        const val WIDTH_CROP = 38.33f
        const val HEIGHT_CROP = 69.375f
    }
}
