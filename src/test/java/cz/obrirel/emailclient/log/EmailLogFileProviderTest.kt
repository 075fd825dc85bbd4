/*
 * Tests the log-sharing content provider. A file written into the folder that getLogFolder returns
 * becomes, through getUriForFile, a content URI under the provider's authority. Querying that URI
 * through the content resolver returns the file's display name and byte size. A file outside that
 * folder is refused with IllegalArgumentException.
 */
package cz.obrirel.emailclient.log

import android.provider.OpenableColumns
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Log sharing: a log file in the provider's folder is handed out as a content URI that resolves to it. */
@RunWith(RobolectricTestRunner::class)
class EmailLogFileProviderTest {

    @Test
    fun sharedLogFileIsReadableThroughItsContentUri() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val provider = EmailLogFileProvider()
        // Registers the provider with Robolectric so the resolver's query reaches it. The separate
        // instance above is used only for the folder and the URI.
        Robolectric.setupContentProvider(EmailLogFileProvider::class.java)
        val folder = provider.getLogFolder(context)!!
        val log = File(folder, "debug_log.txt").apply { writeText("sync ok") }

        val uri = provider.getUriForFile(context, log)

        assertEquals("content", uri.scheme)
        assertEquals("cz.obrirel.sbrowser.emailclient.logs", uri.authority)
        context.contentResolver.query(uri, null, null, null, null)!!.use { row ->
            row.moveToFirst()
            assertEquals("debug_log.txt", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            // "sync ok" is 7 characters, written as 7 bytes by writeText's UTF-8 default.
            assertEquals(7L, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun fileOutsideTheLogFolderIsRefused() {
        val context = RuntimeEnvironment.getApplication()
        // The cache directory lies outside the log folder, so getUriForFile must throw.
        val outside = File(context.cacheDir, "other.txt").apply { writeText("x") }
        EmailLogFileProvider().getUriForFile(context, outside)
    }
}
