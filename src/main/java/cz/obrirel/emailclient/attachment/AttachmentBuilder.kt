/*
 * Turns user-chosen Android intents and URIs into NAttachment records. Each intent is sorted by
 * scheme and data string into a file, media-image or generic content source. File and content
 * sources are copied into a temp file through AttachmentTempFileManager; images keep their
 * original content URI and try to keep read access to it. createAttachments expands a multi-item
 * clip into one intent per item, and most failures come back as AttachmentException.
 */
package cz.obrirel.emailclient.attachment

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import cz.obrirel.emailclient.core.jni.data.NAttachment
import java.io.File
import java.io.FileInputStream
import java.util.regex.Pattern

class AttachmentBuilder(private val context: Context, private val attachmentTempFileManager: AttachmentTempFileManager) {

    /**
     * Wraps failures while building an attachment; source keeps the underlying cause.
     */
    class AttachmentException(message: String, source: Throwable? = null) : Exception(message, source)

    companion object {
        private const val REQUEST_ATTACHMENT_IMAGE = 0
        private const val REQUEST_ATTACHMENT_FILE = 1
        private const val REQUEST_ATTACHMENT_CONTENT = 2

        private const val SCHEME_FILE = "file"
        private const val URI_CONTENT_IMAGE = "content:\\/\\/media\\/(.*)\\/images\\/media\\/.*"

        /**
         * The file-scheme check runs first, so a file URI is never treated as an image; anything
         * that fails both checks falls through to generic content.
         */
        fun resolveAttachmentDataType(intent: Intent): Int {
            val type: Int

            val dataString = intent.dataString

            when {
                // Calling equals on the constant gives false rather than failing when the intent
                // has no scheme.
                SCHEME_FILE.equals(intent.scheme) -> type = REQUEST_ATTACHMENT_FILE
                dataString != null && Pattern.matches(URI_CONTENT_IMAGE, dataString) -> type = REQUEST_ATTACHMENT_IMAGE
                else -> type = REQUEST_ATTACHMENT_CONTENT
            }
            return type
        }
    }

    /**
     * Reads the provider's metadata, copies the bytes into a temp file and points the attachment
     * at that copy.
     */
    private suspend fun prepareContentAttachment(data: Intent): NAttachment {
        val dataUri = data.data ?: throw AttachmentException("Error preparing ContentAttachment: no data uri! intent=$data")
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(dataUri, null, null, null, null)
                    ?: throw AttachmentException("Error preparing ContentAttachment: failed to get cursor from query! intent=$data")

            // getColumnIndex returns -1 when the provider lacks a column, which is why each read
            // below checks for > -1.
            val nameColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            val sizeColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)

            // The result of moveToFirst is ignored; on an empty cursor the getString below throws,
            // and the catch block wraps that error.
            cursor.moveToFirst()
            // Name order: the provider's display name, then the URI's last path segment, else
            // fail.
            val attachmentName = (if (nameColumnIndex > -1) cursor.getString(nameColumnIndex) else null)
                    ?: dataUri.lastPathSegment
                    ?: throw AttachmentException("Error preparing ContentAttachment: failed to get filename! intent=$data")

            // A null stream becomes a RuntimeException, which the catch below rewraps as
            // AttachmentException.
            val inputStream = context.contentResolver.openInputStream(dataUri)
                    ?: throw RuntimeException("Failed to open stream for uri=$dataUri")

            val attachmentFileUri = attachmentTempFileManager.copyToAttachmentTempFile(attachmentName, inputStream)
            // A missing size column gives 0 and a missing MIME column gives an empty string.
            val attachmentSize = if (sizeColumnIndex > -1) cursor.getLong(sizeColumnIndex) else 0
            val attachmentMimeType = if (mimeTypeColumnIndex > -1) cursor.getString(mimeTypeColumnIndex) else ""
            // The finally block closes the cursor again so that error paths also release it.
            cursor.close()

            return NAttachment().apply {
                // Uses the temp copy's name, not the provider's display name.
                setFilename(attachmentFileUri.name)
                setMimeType(attachmentMimeType)
                setSize(attachmentSize)
                setUri(attachmentFileUri.uri)
            }
        } catch (e: Throwable) {
            // Catching Throwable also rewraps the AttachmentExceptions thrown above, so their
            // messages appear nested.
            throw AttachmentException("Error attaching content attachment: " + e, e)
        } finally {
            cursor?.close()
        }
    }

    private suspend fun prepareFileAttachment(data: Intent): NAttachment {
        try {
            val dataUri = data.data ?: throw AttachmentException("Error preparing FileAttachment: no data uri! intent=$data")

            val attachmentName = dataUri.lastPathSegment
                    ?: throw AttachmentException("Error preparing FileAttachment: failed to get filename!")
            val inputFileName = dataUri.path ?: ""
            // Canonicalizing resolves ".." and symlinks, so a path that only looks outside the
            // app's data directory is still caught below.
            val file = File(inputFileName).canonicalFile

            if (!file.exists()) {
                throw AttachmentException("Error preparing FileAttachment: file doesn't exist! intent=$data")
            }

            // Refuses files from the app's own private storage.
            if (isInsideAppDataDir(file)) {
                throw AttachmentException("Error preparing FileAttachment: file is inside application data directory! intent=$data")
            }

            val attachmentSize = file.length()

            val inputStream = FileInputStream(file)
            val attachmentFileUri = attachmentTempFileManager.copyToAttachmentTempFile(attachmentName, inputStream)
            // The extension comes from the path string; an unknown extension such as "xyz" becomes
            // "application/xyz", and no extension becomes "application/octet-stream".
            val mimeTypeFromSuffix = MimeTypeMap.getFileExtensionFromUrl(inputFileName)
            val attachmentMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeTypeFromSuffix)
                    ?: if (mimeTypeFromSuffix.isNullOrEmpty()) "application/octet-stream" else "application/$mimeTypeFromSuffix"

            return NAttachment().apply {
                setFilename(attachmentName)
                setMimeType(attachmentMimeType)
                setSize(attachmentSize)
                setUri(attachmentFileUri.uri)
            }
        } catch (e: Throwable) {
            throw AttachmentException("Error attaching file attachment: " + e, e)
        }
    }

    /**
     * Unlike the other two paths, nothing is copied: the attachment keeps the original data string
     * as its URI.
     */
    private fun prepareImageAttachment(data: Intent): NAttachment {
        val attachment = NAttachment()

        val dataUri = data.data ?: throw AttachmentException("Error preparing ImageAttachment: no data uri! intent=$data")

        val dataString = data.dataString
        var attachmentName = ""
        var attachmentSize: Long = 0
        var attachmentMimeType = ""
        var cursor: Cursor? = null

        // Only null-pointer and cursor-index errors are wrapped here; other exceptions from the
        // query pass through unchanged.
        try {

            attachmentName = dataString ?: ""

            cursor = context.contentResolver.query(dataUri, null, null, null, null)
                    ?: throw AttachmentException("Error preparing ImageAttachment: failed to get cursor from query! intent=$data")

            val sizeColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val nameColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            val mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)

            cursor.moveToFirst()
            // If there is no display-name column, the name falls back to the intent's string form.
            attachmentName = if (nameColumnIndex > -1) cursor.getString(nameColumnIndex) else data.toString()
            attachmentSize = if (sizeColumnIndex > -1) cursor.getLong(sizeColumnIndex) else 0
            attachmentMimeType = if (mimeTypeColumnIndex > -1) cursor.getString(mimeTypeColumnIndex) else ""
            cursor.close()

            attachment.setFilename(attachmentName)
            attachment.setMimeType(attachmentMimeType)
            attachment.setSize(attachmentSize)
            attachment.setUri(dataString ?: "")

            // Runs only after every field is set; a failed grant does not fail the attachment.
            tryGrantPermission(data)

        } catch (npe: NullPointerException) {
            throw AttachmentException("Error attaching file: " + npe, npe)
        } catch (ciob: CursorIndexOutOfBoundsException) {
            throw AttachmentException("Error attaching file: " + ciob, ciob)
        } finally {
            cursor?.close()
        }

        return attachment
    }


    /**
     * Walks up the parent chain from the file; it returns true as soon as an ancestor equals the
     * canonical data directory.
     */
    private fun isInsideAppDataDir(file: File): Boolean {
        val dataDir = File(context.applicationInfo.dataDir).canonicalFile
        var current: File? = file
        while (current != null) {
            if (current == dataDir) return true
            current = current.parentFile
        }
        return false
    }

    private fun tryGrantPermission(data: Intent) {
        try {
            // Asks to keep read access to the URI beyond the current session; any exception is
            // only logged.
            context.contentResolver.takePersistableUriPermission(Uri.parse(data.dataString), Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Exception) {
            Log.w("AttachmentBuilder", "Can't grant permission to $data - $e")
        }

    }

    /**
     * Wraps a bare URI in an intent with an empty action so that it goes through the same routing.
     */
    suspend fun createAttachment(uri: Uri): NAttachment = createAttachment(Intent("", uri))

    suspend fun createAttachments(intent: Intent): ArrayList<NAttachment> {
        val clip = intent.clipData

        var attachments = ArrayList<NAttachment>()


        // With no clip items, the intent's own data URI is the single source.
        if (clip == null || clip.itemCount <= 0) {
            attachments.add(createAttachment(intent))
            return attachments
        }


        val N = clip.itemCount

        // Each clip item gets a fresh intent that carries only its URI; an exception on any item
        // aborts the whole batch.
        for (loop in 0 until N) {

            val attachmentRequest = Intent().apply {
                data = clip.getItemAt(loop).uri
            }

            attachments.add(createAttachment(attachmentRequest))
        }

        return attachments
    }

    /**
     * Routes by the type from resolveAttachmentDataType.
     */
    private suspend fun createAttachment(data: Intent): NAttachment {
        return when (resolveAttachmentDataType(data)) {
            REQUEST_ATTACHMENT_FILE -> prepareFileAttachment(data)
            REQUEST_ATTACHMENT_IMAGE -> prepareImageAttachment(data)
            else -> prepareContentAttachment(data)
        }
    }
}
