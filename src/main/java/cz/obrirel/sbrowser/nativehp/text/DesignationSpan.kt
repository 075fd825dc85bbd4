/*
 * Draws its text as a small rounded label: the text is redrawn at a fixed 12sp size on a padded
 * background whose colors depend on the live flag. getSize reserves the text width plus padding on
 * both sides. draw fills a rounded rectangle of that width, centered on the text's vertical
 * middle, then draws the text inset by the left padding. Both methods swap in the span's own text
 * size on the paint and restore the old size afterwards.
 */
package cz.obrirel.sbrowser.nativehp.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt
import cz.obrirel.sbrowser.R
import kotlin.math.roundToInt

class DesignationSpan(context: Context, live: Boolean?) : ReplacementSpan() {

  /**
   * true gives white text on red_1; false and null both fall to the else branch.
   */
  @ColorInt
  val fg = context.getColor(
    when (live) {
      true -> R.color.color_white
      else -> R.color.primary_2
    }
  )

  @ColorInt
  val bg = context.getColor(
    when (live) {
      true -> R.color.red_1
      else -> R.color.primary_5
    }
  )

  /**
   * Padding and corner radius scale with density, while font size and line height scale with
   * scaledDensity, so they follow the user's font scale.
   */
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
    // ascent is negative, so this is the midpoint between glyph top and bottom; the background is
    // centered here, not on the baseline.
    val fontYCenter = (paint.descent() + paint.ascent()) / 2f + fontY

    // The height is lineHeight plus both paddings. At density and scaledDensity 2 that is 32 + 12
    // = 44px, or 22px above and below the center.
    val backgroundArea = RectF(
      x,
      fontYCenter - (lineHeight + verticalPadding * 2f) / 2f,
      x + fontWidth + horizontalPadding * 2f,
      fontYCenter + (lineHeight + verticalPadding * 2f) / 2f
    )

    paint.color = bg
    canvas.drawRoundRect(backgroundArea, cornerRadius, cornerRadius, paint)

    paint.color = fg
    canvas.drawText(text.save, start, end, x + horizontalPadding, fontY, paint)

    // The paint is shared with the rest of the line, so its text size is restored.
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

    // fm is left untouched, so the span only widens the line. Example: 50.4px of text at density 2
    // gives 16 + 50.4 + 16 = 82.4, rounded to 82.
    return (horizontalPadding * 2f + fontWidth).roundToInt()
  }

  companion object {
    private const val TAG = "DesignationSpan"

    /**
     * Null text is drawn as an empty sequence.
     */
    @JvmStatic
    private val CharSequence?.save: CharSequence
      get() = this ?: ""
  }
}
