/*
 * Base FileProvider for log files, where subclasses supply the authority and the log folder, and
 * getUriForFile builds a content URI from that authority.
 */
package cz.obrirel.emailclient.log

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

abstract class AbstractLogFileProvider(
    val resourceId: Int
) : FileProvider(resourceId) {
    fun getUriForFile(
        context: Context,
        file: File
    ): Uri {
        val authority = getAuthority(context)
        return FileProvider.getUriForFile(context, authority, file)
    }

    abstract fun getAuthority(
        context: Context
    ): String

    /**
     * Nullable, so callers must handle a folder that could not be obtained.
     */
    abstract suspend fun getLogFolder(
        context: Context
    ): File?
}
