/*
 * Makes a blurred copy of a bitmap by scaling it to a quarter of each side, then replacing every
 * pixel with the mean of the pixels in a square window around it, with alpha, red, green and blue
 * averaged separately. The result is a new ARGB_8888 bitmap at the reduced size.
 */
package cz.obrirel.sbrowser.nativehp.glide

import android.content.Context
import android.graphics.Bitmap

/**
 * Blurs an image for a feed item's background: the image is scaled down and each pixel becomes
 * the mean of its neighbours.
 */
object BlurUtil {
    private const val SCALE = 0.25f
    /**
     * A window of up to 9 by 9 pixels; it is clipped at the image edges, so at a corner only 5 by
     * 5 fall inside and n is 25.
     */
    private const val RADIUS = 4

    @JvmStatic
    fun blur(context: Context, image: Bitmap): Bitmap {
        // Rounded, then clamped to 1: a 100 by 60 image gives 25 by 15, and a 1 px side still
        // gives 1 px.
        val width = maxOf(1, Math.round(image.width * SCALE))
        val height = maxOf(1, Math.round(image.height * SCALE))
        val small = Bitmap.createScaledBitmap(image, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val blurred = IntArray(pixels.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (dy in -RADIUS..RADIUS) {
                    val yy = y + dy
                    if (yy < 0 || yy >= height) continue
                    for (dx in -RADIUS..RADIUS) {
                        val xx = x + dx
                        if (xx < 0 || xx >= width) continue
                        val p = pixels[yy * width + xx]
                        // ushr keeps alpha unsigned (0 to 255), and the channel sums stay far
                        // below the Int limit.
                        a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
                        n++
                    }
                }
                // n is at least 1, since the centre pixel always lies inside the image.
                blurred[y * width + x] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
        return Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888)
    }
}
