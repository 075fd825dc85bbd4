/*
 * Shrinks large image attachments. scaleImage decodes the file at a power-of-two sample size and
 * rotates it upright from its EXIF orientation. saveImage writes the bitmap as a JPEG at quality
 * 75. compressImage joins these into a new attachment describing the written file. isFileSupported
 * picks which attachments to shrink: non-GIF images larger than MIN_SIZE_BYTES. Any exception
 * during compression yields null.
 */
package cz.obrirel.emailclient.utils.image

import androidx.exifinterface.media.ExifInterface

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import cz.obrirel.emailclient.core.jni.data.NAttachment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.Throws

object ImageResizer {

    /**
     * An attachment must be strictly larger than this to be compressed.
     */
    private const val MIN_SIZE_BYTES = 300000

    @Throws(IOException::class)
    private fun getBitmapExifOrientation(filePath: String): Float {
        val reader = ExifInterface(filePath)
        val orientation = reader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // EXIF orientation values: 8 = rotate 270, 3 = rotate 180, 6 = rotate 90
        return when (orientation) {
            8 -> 270F
            3 -> 180F
            6 -> 90F
            else -> 0F
        }
    }

    @Throws(IOException::class)
    private fun saveImage(fileName: String, image: Bitmap, outputDir: File): File {
        // The timestamp prefix keeps repeated saves of the same name from overwriting each other.
        val newFile = File(outputDir, "${System.currentTimeMillis()}_$fileName")
        val stream = FileOutputStream(newFile)
        image.compress(Bitmap.CompressFormat.JPEG, 75, stream)
        stream.close()

        return newFile
    }

    @Throws(IOException::class)
    private fun scaleImage(imagePath: String, max: Int): Bitmap? {

        val options = BitmapFactory.Options()
        // This first pass reads only the dimensions, not the pixels. The stream is reopened below
        // because this pass consumes it.
        options.inJustDecodeBounds = true
        options.inSampleSize = 1
        var scale = 1

        var stream = FileInputStream(imagePath)
        BitmapFactory.decodeStream(stream, null, options)
        stream.close()

        // Halving continues while both sides stay at or above max. For 4000x3000 with max 1000 the
        // scale goes 1, 2, 4, and at 4 the height of 750 drops below 1000, giving 1000x750.
        while (options.outWidth / scale >= max && options.outHeight / scale >= max) {
            scale *= 2
        }

        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = scale

        stream = FileInputStream(imagePath)
        var scaledImage = BitmapFactory.decodeStream(stream, null, decodeOptions)
        stream.close()

        val exifOrientation = getBitmapExifOrientation(imagePath)
        // A null bitmap means the file couldn't be decoded, and compressImage then returns null.
        if (scaledImage == null || exifOrientation == 0F) {
            return scaledImage
        }

        val matrix = Matrix()
        matrix.postRotate(exifOrientation)
        // A 90 or 270 degree rotation swaps width and height.
        scaledImage = Bitmap.createBitmap(scaledImage, 0, 0, scaledImage.width, scaledImage.height, matrix, true)

        return scaledImage
    }

    /**
     * The input uri is used as a file path. The result is named after the original with a .jpg
     * extension, and its size and uri describe the new file.
     */
    fun compressImage(attachment: NAttachment, maxImageSize: Int = 1000, outputDir: File): NAttachment? {
        attachment.filename
        try {
            val file = File(attachment.uri)
            val scaledImage = scaleImage(attachment.uri, maxImageSize) ?: return null
            val scaledFile = saveImage(attachment.filename, scaledImage, outputDir)
            return NAttachment().apply {
                filename = "${file.nameWithoutExtension}.jpg"
                mimeType = "image/jpeg"
                size = scaledFile.length()
                this.uri = scaledFile.path
            }.also { it.toString() }

        } catch (e: Exception) {
            e.toString()
            return null
        }
    }

    fun getSupportedFilesCount(attachments: List<NAttachment>): Int {
        return attachments.filter { isFileSupported(it) }.count()
    }

    /**
     * mimeType must be set; the !! throws when it is null.
     */
    fun isFileSupported(attachment: NAttachment): Boolean = attachment.size > MIN_SIZE_BYTES && attachment.mimeType!!.let {
        it.startsWith("image/") && it != "image/gif"
    }
}
