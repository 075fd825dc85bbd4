/*
 * Picks a background color from a cover bitmap and paints it onto a list of views, along with an
 * overlay drawable chosen by how light the color is. analyze tries the border color first, then
 * Palette swatches. Each candidate is classified by analyzeImage, and candidates classed as white
 * are skipped. applyForBitmap stores the outcome in appliedResult and pushes it to the overlay
 * view and color views through applyResult. A result given to the constructor is applied at once,
 * so the views show it before any bitmap arrives.
 */
package cz.obrirel.podcast.util.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import cz.obrirel.podcast.R
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import kotlin.math.sqrt

class GradientBackgroundGenerator (
    private val context: Context,
    result: GradientBackgroundResult? = null,
    private val backgroundColorViews: List<View>? = null,
    private val overlayView: View? = null,
) {
    companion object {
        private const val TAG: String = "GradientBackgroundGenerator"
        private const val BRIGHTEST_THRESHOLD = 0.875f
    }
    /**
     * These are the sources for the candidate color. analyze tries them in its own list order, not
     * declaration order, and records which one produced the result.
     */
    enum class BackgroundColorMethod {
        BORDER,
        DOMINANT,
        MUTED,
        VIBRANT
    }

    var appliedResult: GradientBackgroundResult? = null

    /**
     * This block runs after appliedResult's initializer, so the default stored here is not reset
     * to null. Moving the property below this block would lose it.
     */
    init {
        if (result != null) {
           applyDefault(result)
        }
    }

    /**
     * Sorts a color into WHITE, DARK, BRIGHT or NORMAL, testing in that order, with lightness and
     * saturation in 0..1. With L 0.95 and S 0.1 the color is WHITE and unchanged. L 0.1 is DARK
     * and is lifted to L 0.15. L 0.95 with S 0.6 is BRIGHT and is lowered to L 0.875. L 0.8 is
     * BRIGHT and unchanged, and L 0.5 is NORMAL.
     */
    private fun analyzeImage(
        analyzedColor: Int,
        whiteThreshold: Double = 0.8,
        brightThreshold: Double = 0.7,
        darkThreshold: Double = 0.15,
    ): GradientBackgroundResult {

        val hsl = FloatArray(3)

        ColorUtils.RGBToHSL(Color.red(analyzedColor), Color.green(analyzedColor), Color.blue(analyzedColor), hsl)

        val (H, S, L) = hsl

        val result = if (L >= whiteThreshold && S <= 0.25f) {
            GradientBackgroundResult(
                analyzedColor,
                GradientBackgroundImageType.WHITE
            )
        } else if (L <= darkThreshold) {
            val color = ColorUtils.HSLToColor(floatArrayOf(H, S, darkThreshold.toFloat()))
            GradientBackgroundResult(color, GradientBackgroundImageType.DARK)
        } else if (L >= brightThreshold) {
            if (L > BRIGHTEST_THRESHOLD) {
                GradientBackgroundResult(
                    ColorUtils.HSLToColor(floatArrayOf(H, S, BRIGHTEST_THRESHOLD)),
                    GradientBackgroundImageType.BRIGHT
                )
            } else {
                GradientBackgroundResult(analyzedColor, GradientBackgroundImageType.BRIGHT)
            }
        } else {
            GradientBackgroundResult(analyzedColor, GradientBackgroundImageType.NORMAL)
        }

        return result
    }

    private fun applyDefault(result: GradientBackgroundResult?) {
        this.appliedResult = result
        if (result != null) {
            applyResult(result)
        }
    }

    /**
     * Analysis and applying run synchronously on the calling thread, so the callback sees
     * appliedResult and the views already updated.
     */
    fun applyForBitmap(bitmap: Bitmap, onResultCb: (() -> Unit)? = null) {
        val result = analyze(bitmap)
        this.appliedResult = result
        applyResult(result)
        onResultCb?.invoke()
    }

    private fun applyResult(
        result: GradientBackgroundResult,
    ) {
        overlayView?.background = result.type.overlay.getDrawable(context)


        setBackgroundColor(
            result.color
        )
    }

    // Colors are similar when their normalized RGB distance is within the threshold
    private fun isColorSimilar(color1: Int, color2: Int, threshold: Float): Boolean {
        val redDiff = Color.red(color1) - Color.red(color2)
        val greenDiff = Color.green(color1) - Color.green(color2)
        val blueDiff = Color.blue(color1) - Color.blue(color2)
        // Dividing by the largest RGB distance, sqrt(3)*255 ≈ 441.7, keeps the result in 0..1. At
        // threshold 0.05, colors differing by 12 in every channel match (≈ 20.8, 0.047), while a
        // difference of 20 does not (≈ 34.6, 0.078).
        val distance = sqrt((blueDiff * blueDiff + (greenDiff * greenDiff + redDiff * redDiff)).toDouble()) /
            (sqrt(3.0) * 255.0)
        return distance <= threshold
    }

    /**
     * Returns null unless one cluster of similar colors holds at least 66 % of the border pixels,
     * which makes analyze fall through to the Palette swatches.
     */
    private fun getDominantBorderColor(bitmap: Bitmap): Int? {
        val width = bitmap.width
        val height = bitmap.height
        val colors = mutableListOf<Int>()

        // Extract border colors
        for (x in 0 until width) {
            colors.add(bitmap.getPixel(x, 0)) // Top border
            colors.add(bitmap.getPixel(x, height - 1)) // Bottom border
        }
        // Starting at 1 and stopping before height - 1 skips the corners already taken from the
        // top and bottom rows. A 100x100 bitmap yields 200 + 196 = 396 pixels.
        for (y in 1 until height - 1) {
            colors.add(bitmap.getPixel(0, y)) // Left border
            colors.add(bitmap.getPixel(width - 1, y)) // Right border
        }

        // Analyze dominant color
        val colorCount = mutableMapOf<Int, Int>()
        for (color in colors) {
            // Clustering is greedy: a pixel joins the first key within 0.05, and that key stays
            // the color that opened the cluster, so the outcome depends on pixel order.
            val closestColor = colorCount.keys.firstOrNull { isColorSimilar(it, color, 0.05f) } // Match with existing keys
            if (closestColor != null) {
                colorCount[closestColor] = colorCount[closestColor]!! + 1 // Increment count
            } else {
                colorCount[color] = 1 // Add new color key
            }
        }

        // Return the most frequent color
        val dominantColorEntry = colorCount.maxByOrNull { it.value }
        val dominantBorderColor = dominantColorEntry?.key
        val dominantColorCount = dominantColorEntry?.value

        // The dominant color must cover at least 66 % of the border pixels
        val totalColors = colors.size // Total number of border pixels
        // For 396 border pixels, 396 * 0.66 = 261.36 truncates to 261.
        val threshold = (totalColors * 0.66f).toInt()
        val result = if (dominantColorCount != null && dominantColorCount >= threshold) dominantBorderColor else null

        return result
    }

    private fun setBackgroundColor(
        color: Int?,
    ) {
        val finalColor = color ?: context.getColor(R.color.podcast_background_2)
        backgroundColorViews?.forEach {
            it.setBackgroundColor(
                finalColor
            )
        }
    }

    fun analyze(bitmap: Bitmap): GradientBackgroundResult {
        val palette = Palette.from(bitmap).generate()

        val defaultColor =
            context.getColor(R.color.podcast_background_player_default)

        // Only the BORDER lambda can return null. The swatch lambdas fall back to the default
        // player color when their swatch is missing.
        val methodsInOrder: List<Pair<BackgroundColorMethod, () -> Int?>> = listOf(
            Pair(BackgroundColorMethod.BORDER) {
                getDominantBorderColor(bitmap)
            },
            Pair(BackgroundColorMethod.DOMINANT) {
                palette.dominantSwatch?.rgb ?: defaultColor
            },
            Pair(BackgroundColorMethod.VIBRANT) {
                palette.getSwatchForTarget(Target.VIBRANT)?.rgb ?: defaultColor
            },
            Pair(BackgroundColorMethod.MUTED) {
                palette.getSwatchForTarget(Target.MUTED)?.rgb ?: defaultColor
            }
        )

        var usedMethod: BackgroundColorMethod? = null
        var rawColor: Int? = null
        var result: GradientBackgroundResult? = null

        // The loop stops at the first candidate not classed as WHITE. The swatch lambdas never
        // return null, so usedMethod stays null only when every candidate was white.
        find@ for (method in methodsInOrder) {
            val (name, getValue) = method
            rawColor = getValue.invoke()


            if (rawColor != null) {
                result = analyzeImage(rawColor)
                // Special value for white picture - do not take it and use next method
                if (result.type != GradientBackgroundImageType.WHITE) {
                    usedMethod = name
                    break@find
                }
            }
        }

        // The retry uses the dominant swatch, which may again be WHITE; that case is replaced with
        // red below.
        if (usedMethod == null || rawColor == null || result == null) {
            rawColor = palette.dominantSwatch?.rgb ?: defaultColor
            result = analyzeImage(rawColor)
        }

        // A white result is replaced by the default shade of red
        val resultColor = if (result.type == GradientBackgroundImageType.WHITE) {
            context.getColor(
                R.color.podcast_red_1
            )
        } else result.color

        return GradientBackgroundResult(resultColor, result.type)

    }
}
