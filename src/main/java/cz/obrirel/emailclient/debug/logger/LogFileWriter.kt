/*
 * Writes text to a new timestamped file in a given folder off the calling thread.
 */
package cz.obrirel.emailclient.debug.logger

import android.annotation.SuppressLint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogFileWriter {

    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("cs_CZ"))

    suspend fun writeToFile(folder: File, filePrefix: String, content: String): File? {
        // The file work runs on the IO dispatcher, so callers may suspend here from the main
        // thread.
        return withContext(Dispatchers.IO) {
            try {
                val date = Date()
                val dateString = format.format(date)
                // Names follow prefix_yyyyMMdd_HHmmss.txt; two calls with the same prefix within
                // one second target the same file, and writeText replaces its contents.
                val file = File(folder, "${filePrefix}_$dateString.txt")
                file.writeText(content)
                file
            } catch (e: Throwable) {
                null
            }
        }
    }
}
