/*
 * Copies incoming attachment streams into a private folder under the app's filesDir, and later
 * removes leftover copies. copyToAttachmentTempFile writes a file under a unique name and returns
 * its name and path. deleteUploadedAttachments scans the same folder and passes each file to
 * checkTempFile, which asks the repository whether an awaiting attachment still uses that path.
 * All file work runs on Dispatchers.IO.
 */
package cz.obrirel.emailclient.attachment

import android.content.Context
import android.util.Log
import cz.obrirel.emailclient.repository.IEmailRepository
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages and deletes files uploaded as attachments in ATTACHMENTS_FOLDER.
 */
class AttachmentTempFileManager(
    private val context: Context,
    private val emailRepository: IEmailRepository
) {
    private suspend fun checkTempFile(
        file: File
    ) {
        // A file is deleted only when no awaiting attachment references its path and it is older
        // than the age limit. Both conditions are needed, so a file copied moments ago but not yet
        // saved to the repository survives.
        withContext(Dispatchers.IO) {
            runCatching {
                val filePath = file.path
                val isFileAttachedToAnyAttachment = emailRepository.existsAwaitingAttachmentWithUri(filePath)
                // to be safe, it is better to check before delete that we can delete it only temporarily attached file
                val fileAgeMillis = System.currentTimeMillis() - file.lastModified()
                if (!isFileAttachedToAnyAttachment && fileAgeMillis > TEMP_FILE_AGE_LIMIT_MS) {
                    file.delete()
                    Log.d("AttachmentTempFileMan", "deleted tempFile: $filePath")
                } else {
                    Log.d("AttachmentTempFileMan", "keeping tempFile: $filePath")
                }
            }.onFailure {
                Log.d("AttachmentTempFileMan", "Failed to check/delete file: ${it.message}")
            }
        }
    }


    private fun InputStream.copyTo(file: File) {
        // use closes the source stream too, so the caller's InputStream is closed after the copy.
        // The inner copyTo(output) is the standard InputStream-to-OutputStream copy, not this
        // extension.
        this.use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }

    suspend fun copyToAttachmentTempFile(fileName: String, inputStream: InputStream): AttachmentTempFile {
        return withContext(Dispatchers.IO) {
            val dir = getAttachmentFilesDirectory()

            // File(fileName).name drops any directory part, so "a/b/report.pdf" is stored as
            // report.pdf inside the attachments folder.
            var actualAttachmentFile = File(dir, File(fileName).name)
            val baseName = actualAttachmentFile.nameWithoutExtension
            val extension = actualAttachmentFile.extension
            var counter = 1

            // pick the first free "name(n).ext" variant
            while (actualAttachmentFile.exists()) {
                val attachmentFileName = "$baseName($counter).$extension"
                actualAttachmentFile = File(dir, attachmentFileName)
                counter++
            }
            val absolutePath = actualAttachmentFile.absolutePath
            val attachmentFileName = actualAttachmentFile.name
            inputStream.copyTo(actualAttachmentFile)
            // The stored uri is the plain path built from this same directory, which is the form
            // checkTempFile later passes to existsAwaitingAttachmentWithUri.
            AttachmentTempFile(attachmentFileName, actualAttachmentFile.path)
        }
    }

    suspend fun deleteUploadedAttachments(
    ) {
        withContext(Dispatchers.IO) {
            val dir = this@AttachmentTempFileManager.getAttachmentFilesDirectory()
            // listFiles() returns null if the directory cannot be read, and orEmpty() turns that
            // case into no work.
            dir.listFiles().orEmpty().forEach { file ->
                checkTempFile(file)
            }
        }
    }

    fun getAttachmentFilesDirectory(): File {
        // mkdirs runs on every call and creates the folder if it is missing; its result is
        // ignored.
        val dir = File(context.filesDir, ATTACHMENTS_FOLDER)
        dir.mkdirs()
        return dir
    }

    companion object {
        private const val ATTACHMENTS_FOLDER = "email_attachments"
        /**
         * The age limit is 600000 ms, which is ten minutes since the file was last modified.
         */
        private const val TEMP_FILE_AGE_LIMIT_MS = 600000
    }
}
