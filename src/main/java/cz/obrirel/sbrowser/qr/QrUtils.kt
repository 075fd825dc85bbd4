/*
 * Turns camera frames into bitmaps. convert reads a three-plane YUV Image with 2×2-subsampled
 * chroma into opaque ARGB pixels, and rotate then crops and rotates that bitmap.
 */
package cz.obrirel.sbrowser.qr

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image

import kotlin.math.max

private fun Byte.toIntUnsigned(): Int = toInt() and 0xff

object QrUtils {

    // Channels are computed in fixed point with 10 fractional bits
    private val CHANNEL_RANGE = 0 until 256 * 1024

    /**
     * The coefficients are scaled by 1024, so each sum is clamped to 0..262143 and shifted right
     * by 10 to give an 8-bit channel, and luma below 16 is treated as 16. For example, Y=235 with
     * U=V=128 gives 1192*219=261048, so every channel is 254, while Y=16 gives black.
     */
    private fun toRgb(nY: Int, nU: Int, nV: Int): Int {
        val nR = 1192 * (max(nY - 16, 0)) + 1634 * (nV - 128)
        val nG = 1192 * (max(nY - 16, 0)) - 833 * (nV - 128) - 400 * (nU - 128)
        val nB = 1192 * (max(nY - 16, 0)) + 2066 * (nU - 128)

        val range = CHANNEL_RANGE
        return 0xff000000.toInt() or
                (nR.coerceIn(range) shr 10 and 0xff shl 16) or
                (nG.coerceIn(range) shr 10 and 0xff shl 8) or
                (nB.coerceIn(range) shr 10 and 0xff)
    }

    fun convert(image: Image): Bitmap {
        val buffers = image.planes.map { plane ->
            ByteArray(plane.buffer.capacity()).apply bytes@{
                plane.buffer.apply {
                    get(this@bytes)
                    rewind()
                }
            }
        }
        val planes = image.planes
        val colors = IntArray(image.width * image.height)
        var colorArrayIndex = 0
        for (y in 0 until image.height) {
            // The chroma row is taken at half the luma row and the column at half x times the
            // pixel stride, so one U/V sample covers a 2×2 block of luma pixels.
            val pUY = planes[1].rowStride * (y shr 1)
            val pY = planes[0].rowStride * y
            for (x in 0 until image.width) {
                // U and V planes share the same row and pixel stride
                val uOffset = planes[1].pixelStride * (x shr 1)
                val nY = buffers[0][pY + x].toIntUnsigned()
                val nU = buffers[1][pUY + uOffset].toIntUnsigned()
                val nV = buffers[2][pUY + uOffset].toIntUnsigned()
                colors[colorArrayIndex++] = toRgb(nY, nU, nV)
            }
        }
        return Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).apply {
            setPixels(colors, 0, image.width, 0, 0, image.width, image.height)
        }
    }

    /**
     * This crops to cropRect first and then rotates the crop about the origin with filtering. The
     * returned bitmap's size is the bounding box of the rotated crop.
     */
    fun rotate(bitmap: Bitmap, imageRotationDegrees: Int, cropRect: Rect) = Bitmap.createBitmap(
        bitmap,
        cropRect.left,
        cropRect.top,
        cropRect.width(),
        cropRect.height(),
        Matrix().apply { preRotate(imageRotationDegrees.toFloat()) },
        true
    )
}
