/*
 * Manages user report files in a folder under the app's private files directory. It creates the
 * folder on demand, writes reports through LogFileWriter and deletes files older than a day. All
 * file work runs on Dispatchers.IO, and both writing and deleting go through
 * getUserReportLogFolder.
 */
package cz.obrirel.emailclient.log

import android.content.Context
import android.util.Log
import cz.obrirel.emailclient.debug.logger.LogFileWriter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class UserReportLogManager(
    val context: Context
) {
    suspend fun createUserReportFile(
        content: String
    ): File? = withContext(Dispatchers.IO) {
        // If the folder can't be obtained, nothing is written and null is returned.
        getUserReportLogFolder()?.let {
            LogFileWriter.writeToFile(
                folder = it,
                filePrefix = filePrefix,
                content = content
            )
        }
    }

    suspend fun deleteOldUserReportFiles() {
        withContext(Dispatchers.IO) {
            try {
                getUserReportLogFolder()?.listFiles()?.forEach {
                    // Report files older than 24 hours are removed
                    if (it.getAgeInWholeHours() > 24L) {
                        deleteFile(it)
                    }
                }
            } catch (e: Throwable) {
                Log.d("UserReportLogManager", "Failed to list log files.", e)
            }
        }
    }

    suspend fun getUserReportLogFolder(): File? {
        return withContext(Dispatchers.IO) {
            try {
                val userReportFolder = File(
                    context.filesDir,
                    folder
                )
                if (!userReportFolder.exists()) {
                    userReportFolder.mkdirs()
                }
                userReportFolder
            } catch (throwable: Throwable) {
                // Any exception while building or creating the folder yields null instead of
                // propagating.
                null
            }
        }
    }

    private suspend fun deleteFile(
        file: File
    ) = withContext(Dispatchers.IO) {
        try {
            file.delete()
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Age is measured from lastModified, which is 0 for a missing file, so such a file gets a very
     * large age.
     */
    private fun File.getAgeInWholeHours(): Long {
        return (System.currentTimeMillis() - this.lastModified()).toDuration(DurationUnit.MILLISECONDS).inWholeHours
    }

    companion object {
        const val filePrefix = "user_report"
        const val folder = "user_reports"
    }
}
