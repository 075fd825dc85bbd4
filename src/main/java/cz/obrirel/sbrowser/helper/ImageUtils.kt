/*
 * Makes new ARGB_8888 bitmaps in two ways. One renders a drawable resource at its own size. The
 * other fills a target size with a center-cropped, corner-rounded copy of a source bitmap, painted
 * through a shader.
 */
package cz.obrirel.sbrowser.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object ImageUtils {

    /** Draws a (vector) drawable resource at its intrinsic size into a new bitmap. */
    @JvmStatic
    fun getBitmapFromVectorDrawable(context: Context, @DrawableRes drawableId: Int): Bitmap? {
        // A resource that yields no drawable gives a null bitmap.
        val drawable = ContextCompat.getDrawable(context, drawableId) ?: return null
        // Drawables without an intrinsic size report -1 (a ColorDrawable does), and createBitmap
        // rejects sizes below 1, so such a drawable gets a 1x1 bitmap.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // A drawable paints only inside its bounds, which start empty, so without this nothing
        // would be drawn.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Scales and crops [source] to fill [width] x [height] (center crop) and rounds the top corners
     * by [topCornerRadius] and the bottom corners by [bottomCornerRadius] pixels.
     */
    @JvmStatic
    fun toCenterCropAndRoundedBitmap(
        source: Bitmap?,
        width: Int,
        height: Int,
        topCornerRadius: Float,
        bottomCornerRadius: Float
    ): Bitmap? {
        // Any missing or zero-sized input gives null instead of a division by zero or a
        // createBitmap error.
        if (source == null || width <= 0 || height <= 0 || source.width <= 0 || source.height <= 0) return null

        // The larger ratio makes the scaled source cover both sides of the target. For a 200x100
        // source into 100x100, scale = max(0.5, 1.0) = 1.0 and the x shift is (100 - 200) / 2 =
        // -50, so the middle 100 columns show.
        val scale = maxOf(width.toFloat() / source.width, height.toFloat() / source.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((width - source.width * scale) / 2f, (height - source.height * scale) / 2f)
        }
        // The shader maps source pixels through the matrix, so the source is never copied or
        // resized. CLAMP only fills any sub-pixel gap at the edges.
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(matrix)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader }

        val top = topCornerRadius
        val bottom = bottomCornerRadius
        val path = Path().apply {
            // The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the first four values round the top and the last four the bottom.
            addRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom),
                Path.Direction.CW
            )
        }
        // A new ARGB_8888 bitmap starts transparent, so the pixels outside the rounded path stay
        // see-through.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(result).drawPath(path, paint)
        return result
    }
}
