package cz.obrirel.common.media

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/**
 * Hands album art that Glide downloaded to media browser clients (notification, car, watch), which
 * can't read the app's cache: each file gets a content URI of this provider.
 */
class MediaImageContentProvider : ContentProvider() {

    companion object {
        private val files = HashMap<Uri, File>()

        fun authority(context: Context) = "${context.packageName}.media.images"

        /** The content URI under which [file] is served; the same file always gets the same URI. */
        fun asAlbumArtContentURI(file: File, context: Context): Uri {
            val uri = Uri.Builder()
                .scheme("content")
                .authority(authority(context))
                .appendPath(file.name)
                .build()
            synchronized(files) { files[uri] = file }
            return uri
        }
    }

    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = synchronized(files) { files[uri] } ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String = "image/*"

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
