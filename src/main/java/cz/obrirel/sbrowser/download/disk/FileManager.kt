/*
 * Stores and locates downloaded files in the public Downloads folder. saveFile writes bytes
 * through MediaStore and returns the content URI that BlobDownloader puts into its notification.
 * The string-based helpers map a URI to a file by taking its last path segment and placing it
 * under the Downloads directory. getImage decodes a saved picture either through the content
 * resolver or from that mapped path, and removeFile and existsAsLocalFile rely on the same
 * mapping.
 */
package cz.obrirel.sbrowser.download.disk

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.core.net.toUri

import cz.obrirel.sbrowser.download.MimeType
import cz.obrirel.sbrowser.logging.Timber

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date

import kotlin.math.max

class FileManager {

    private fun createFile(mimeType: MimeType): File {
        val dateTimeInMillis = Date().time.toString()
        return File.createTempFile(
            "${dateTimeInMillis}_",
            ".${mimeType.extension}",
            getDir()
        )
    }

    private fun createUri(file: File, context: Context): Uri {
        return FileProvider.getUriForFile(context, "cz.obrirel.sbrowser.fileprovider", file)
    }

    private fun getDir(): File? {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    }

    private fun getFileOnUri(uri: String): File {
        return File(obtainAbsolutePathFromUri(uri))
    }

    private fun obtainAbsolutePathFromUri(uri: String): String {
        return getDir()!!.absolutePath + File.separator + uri.toUri().lastPathSegment
    }

    /**
     * Reads the whole source into memory before writing. The buffer starts at the larger of
     * DEFAULT_BUFFER_SIZE (8192) and ins.available(), so it is 8192 when available() reports 0. If
     * either stream cannot be opened, nothing is copied and no error is raised.
     */
    fun copyFile(uri: Uri, context: Context, destFile: File) {
        context.contentResolver.openInputStream(uri)?.use { ins ->
            context.contentResolver.openOutputStream(destFile.toUri())?.use { os ->
                ByteArrayOutputStream(max(DEFAULT_BUFFER_SIZE, ins.available())).let { bos ->
                    ins.copyTo(bos)
                    os.write(bos.toByteArray())
                }
                os.flush()
            }
        }
    }

    /**
     * A null URI counts as absent; otherwise the check is on the Downloads file named by the URI's
     * last segment.
     */
    fun existsAsLocalFile(uri: String?): Boolean {
        return uri?.let {
            getFileOnUri(it)
        }?.exists() ?: false
    }

    /**
     * Content URIs are decoded with ImageDecoder, which needs API 28; any other URI is resolved to
     * its Downloads path. A decode that yields null throws instead of returning null.
     */
    fun getImage(context: Context, uri: Uri): Bitmap = if (uri.toString().startsWith("content://")) {
        ImageDecoder.decodeBitmap(
            ImageDecoder.createSource(
                context.contentResolver,
                uri
            )
        )!!
    } else {
        BitmapFactory.decodeFile(obtainAbsolutePathFromUri(uri.toString()))!!
    }

    /**
     * Returns the whole input when the parsed URI has no last path segment.
     */
    fun obtainFileNameFromUri(localUri: String): String = localUri.toUri().lastPathSegment ?: localUri

    /**
     * Only logs the outcome. A null URI, a missing file, a false from delete and a thrown
     * exception are all reported as failed.
     */
    fun removeFile(uri: String?) {
        val removed = uri?.let {
            val file = getFileOnUri(it)
            if (file.exists()) {
                try {
                    file.delete()
                } catch (ex: Exception) {
                    Timber.e(ex)
                    false
                }
            } else {
                false
            }
        } ?: false
        Timber.d("Removing local image at $uri ${if (removed) "was successful" else "failed."}")
    }

    /**
     * Inserts a Downloads row named after the current time in milliseconds plus the type's
     * extension, such as "<millis>.png", then streams the bytes into it; MediaStore.Downloads and
     * RELATIVE_PATH need API 29. If writing throws, the row is deleted before the exception is
     * rethrown, so no empty entry stays behind.
     */
    fun saveFile(context: Context, byte: ByteArray, mimeType: MimeType): Uri {
        val dateTimeInMillis = Date().time
        return context.contentResolver.insert(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "$dateTimeInMillis.${mimeType.extension}")
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType.mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
        ).also { fileUri ->
            try {
                context.contentResolver.openOutputStream(fileUri!!)?.use { os ->
                    os.write(byte)
                    os.flush()
                }
            } catch (ex: Exception) {
                context.contentResolver.delete(fileUri!!, null, null)
                throw ex
            }
        }!!
    }
}
