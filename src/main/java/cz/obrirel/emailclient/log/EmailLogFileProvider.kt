package cz.obrirel.emailclient.log

import android.content.Context
import cz.obrirel.sbrowser.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The e-mail client's log files (the debug log) shared with other apps through content URIs; the
 * manifest declares it with this authority.
 */
class EmailLogFileProvider : AbstractLogFileProvider(R.xml.email_log_paths) {

    override fun getAuthority(context: Context): String = context.packageName + AUTHORITY_SUFFIX

    override suspend fun getLogFolder(context: Context): File? = withContext(Dispatchers.IO) {
        File(context.filesDir, FOLDER).takeIf { it.isDirectory || it.mkdirs() }
    }

    companion object {
        const val AUTHORITY_SUFFIX = ".emailclient.logs"
        const val FOLDER = "email_logs"
    }
}
