/*
 * Uses ConsentProvider's content URIs the way another app would. It inserts a consent through the
 * collection URI, reads and deletes it through the item URI, and checks that the app's own
 * CmpHelper sees the same row. Each call runs on a fresh single-thread executor, and the database
 * singleton is closed and cleared after each test.
 */
package cz.obrirel.cmp

import android.content.ContentValues
import android.net.Uri
import cz.obrirel.cmp.db.ConsentDatabase
import cz.obrirel.cmp.model.Consent
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Other apps of the maker read and write this app's consents through ConsentProvider. */
@RunWith(RobolectricTestRunner::class)
class ConsentProviderTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collections are under /consents and single consents under /consent/<id>.
     */
    private val base = "content://cz.obrirel.sbrowser.cmp.consentprovider"

    /** Provider calls come on binder threads, never on the main thread. */
    private fun <T> fromOtherApp(block: () -> T): T =
        Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    @After
    fun tearDown() {
        ConsentDatabase.INSTANCE?.close()
        ConsentDatabase.INSTANCE = null
    }

    @Test
    fun consentWrittenByAnotherAppIsReadBackAndSeenByTheApp() {
        val values = ContentValues().apply {
            put("_ID", "rus-7")
            put("_TYPE", "rusId")
            put("_RAW", """{"tcString":"TC-7"}""")
            put("_RAW_ITEMS", "[]")
            // Stored as a boolean and read back below as 1.
            put("_LOCK", true)
        }
        val inserted = fromOtherApp { app.contentResolver.insert(Uri.parse("$base/consents"), values) }
        // insert returns the item URI built from the _ID value.
        assertEquals("$base/consents/rus-7", inserted.toString())

        fromOtherApp { app.contentResolver.query(Uri.parse("$base/consent/rus-7"), null, null, null, null)!! }.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("rusId", it.getString(it.getColumnIndex("_TYPE")))
            assertEquals(1, it.getInt(it.getColumnIndex("_LOCK")))
        }

        // The _TYPE rusId becomes ConsentType.RUSID, and tcString is taken from the _RAW JSON.
        val seen = fromOtherApp { runBlocking { CmpHelper.getAllLocalConsents(app) } }.single()
        assertEquals("rus-7", seen.id)
        assertEquals(Consent.ConsentType.RUSID, seen.type)
        assertEquals("TC-7", seen.tcString)

        // delete returns the number of rows removed, one here, and the collection is empty
        // afterwards.
        assertEquals(1, fromOtherApp { app.contentResolver.delete(Uri.parse("$base/consent/rus-7"), null, null) })
        fromOtherApp { app.contentResolver.query(Uri.parse("$base/consents"), null, null, null, null)!! }.use {
            assertFalse(it.moveToFirst())
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun insertWithAnIdInTheUriIsRefused() {
        // The ExecutionException is unwrapped so that the IllegalArgumentException for an insert
        // into /consent reaches JUnit's expected check.
        try {
            fromOtherApp { app.contentResolver.insert(Uri.parse("$base/consent"), ContentValues()) }
        } catch (e: java.util.concurrent.ExecutionException) {
            throw e.cause!!
        }
    }
}
