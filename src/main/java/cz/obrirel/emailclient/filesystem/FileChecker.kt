/*
 * Checks whether a file exists, for either a content URI or a plain filesystem path. Errors are
 * reported as "not found" rather than thrown.
 */
package cz.obrirel.emailclient.filesystem

import android.content.Context
import android.net.Uri
import cz.obrirel.emailclient.core.jni.filesystem.IFileChecker
import java.io.File

class FileChecker(
    val context: Context,
) : IFileChecker {

    /**
     * Opening a read descriptor proves the content is reachable. The descriptor is closed at once.
     * A null descriptor is turned into an exception so that it also yields false.
     */
    private fun contentFileExists(fileUri: String) = try {
        context
            .contentResolver
            .openFileDescriptor(Uri.parse(fileUri), "r")
            ?.apply { close() }
            ?: throw RuntimeException("Failed to create file descriptor for: $fileUri")

        true
    } catch (e: Exception) {
        false
    }

    /**
     * Any exception from the path check yields false.
     */
    private fun tempFileExists(fileUri: String) = try {
        File(fileUri).exists()
    } catch (e: Exception) {
        false
    }

    /**
     * Only strings starting with "content:" go to the content resolver. Everything else is treated
     * as a file path.
     */
    override fun fileExists(fileUri: String) = if (fileUri.startsWith("content:")) {
        contentFileExists(fileUri)
    } else {
        tempFileExists(fileUri)
    }
}
