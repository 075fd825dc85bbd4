/*
 * Paints a run of text as a pill in caller-chosen colors, with the text redrawn at 12sp over a
 * rounded rectangle. getSize and draw measure the text the same way, so the reserved width matches
 * the drawn background, with 8dp of padding on each side. Each method borrows the paint's text
 * size for measuring and drawing and restores it at the end.
 */
package cz.obrirel.sbrowser.nativehp.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt
import kotlin.math.roundToInt

/**
 * fgColor and bgColor are color ints, not resource ids.
 */
class LabelBackgroundSpan(
  context: Context,
  @param:ColorInt val fgColor: Int,
  @param:ColorInt val bgColor: Int
) : ReplacementSpan() {

  private val density = context.resources.displayMetrics.density
  private val scaledDensity = context.resources.displayMetrics.scaledDensity
  private val horizontalPadding = 8f * density
  private val verticalPadding = 3f * density
  private val cornerRadius = 4f * density
  private val fontSize = 12f * scaledDensity
  private val lineHeight = 16f * scaledDensity

  override fun draw(
    canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
    top: Int, y: Int, bottom: Int, paint: Paint
  ) {
    val textSize = paint.textSize

    paint.textSize = fontSize
    val fontWidth = paint.measureText(text, start, end)
    val fontY = y.toFloat()
    // Adding the negative ascent to the descent and halving the sum gives the glyphs' center,
    // measured from the baseline y.
    val fontYCenter = (paint.descent() + paint.ascent()) / 2f + fontY

    // The rectangle runs from x across the reserved width and is lineHeight plus 6dp tall,
    // centered vertically on the glyphs; the line's top and bottom are not used.
    val backgroundArea = RectF(
      x,
      fontYCenter - (lineHeight + verticalPadding * 2f) / 2f,
      x + fontWidth + horizontalPadding * 2f,
      fontYCenter + (lineHeight + verticalPadding * 2f) / 2f
    )

    paint.color = bgColor
    canvas.drawRoundRect(backgroundArea, cornerRadius, cornerRadius, paint)

    paint.color = fgColor
    // The text keeps its baseline y and is shifted right by the left padding.
    canvas.drawText(text.save, start, end, x + horizontalPadding, fontY, paint)

    paint.textSize = textSize
  }

  override fun getSize(
    paint: Paint,
    text: CharSequence?,
    start: Int,
    end: Int,
    fm: Paint.FontMetricsInt?
  ): Int {
    val textSize = paint.textSize

    paint.textSize = fontSize
    val fontWidth = paint.measureText(text, start, end)
    paint.textSize = textSize

    // The width is rounded to whole pixels: 30.6px of text plus 2 × 8px at density 1 gives 46.6,
    // so 47.
    return (horizontalPadding * 2f + fontWidth).roundToInt()
  }

  companion object {
    private const val TAG = "LabelBackgroundSpan"

    @JvmStatic
    private val CharSequence?.save: CharSequence
      get() = this ?: ""
  }
}
