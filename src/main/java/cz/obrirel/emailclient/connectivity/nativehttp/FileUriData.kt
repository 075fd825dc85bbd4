/*
 * Supplies a request body from a file named by a string. Strings starting with "content:" go
 * through the context's content resolver, and anything else is taken as a filesystem path. Each
 * open call returns a new stream together with its length. For content URIs that length comes from
 * a separately opened file descriptor. Failures are logged with the URI and rethrown unchanged.
 */
package cz.obrirel.emailclient.connectivity.nativehttp

import android.content.Context
import android.net.Uri
import android.util.Log

import cz.obrirel.androidnativekit.http.data.IRequestData
import cz.obrirel.androidnativekit.http.data.InputStreamData

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class FileUriData(
    private val context: Context,
    private val fileUri: String,
) : IRequestData {

    /**
     * Reports non-empty without looking at the file, so a missing file only shows up as an
     * exception from open.
     */
    override fun isEmpty(): Boolean = false

    override fun open(): InputStreamData =
        if (fileUri.startsWith("content:")) {
            openContentFile(fileUri)
        } else {
            openTempFile(fileUri)
        }

    /**
     * The FileInputStream constructor runs before length(), so a missing file throws there instead
     * of giving a length of 0.
     */
    private fun openTempFile(uri: String) =
        try {
            File(uri).run {
                InputStreamData(
                    inputStream = FileInputStream(this),
                    dataLength = length()
                )
            }
        } catch (exc: Throwable) {
            Log.w("FileUriData", "Failed to open temp file: $uri")
            throw exc
        }

    private fun openContentFile(uri: String): InputStreamData {
        try {
            // The size is read before the stream is opened, so a missing content file fails at
            // this step.
            val contentFileSize = getContentFileSize(uri)
            val inputStream = context.contentResolver.openInputStream(Uri.parse(uri))
                ?: throw RuntimeException("Failed to open stream for uri=$uri")
            return InputStreamData(
                inputStream = inputStream,
                dataLength = contentFileSize
            )
        } catch (exc: FileNotFoundException) {
            Log.w("FileUriData", "File not found: $uri")
            throw exc
        } catch (exc: SecurityException) {
            Log.w("FileUriData", "I have no permission to open $uri")
            throw exc
        }
    }

    @Throws(FileNotFoundException::class)
    private fun getContentFileSize(uri: String): Long {
        val contentFileDescriptor =
            context.contentResolver.openFileDescriptor(Uri.parse(uri), "r")
                ?: throw RuntimeException("Failed to open file descriptor for uri=$uri")

        try {
            return contentFileDescriptor.statSize
        } catch (exc: FileNotFoundException) {
            Log.w("FileUriData", "File not found: $uri")
            throw exc
        } catch (exc: SecurityException) {
            Log.w("FileUriData", "I have no permission to open $uri")
            throw exc
        } finally {
            // The descriptor is closed on every path, because only its size is needed.
            contentFileDescriptor.close()
        }
    }

}
