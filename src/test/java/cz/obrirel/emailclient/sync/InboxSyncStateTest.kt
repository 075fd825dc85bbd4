/*
 * Checks that MutableInboxSyncState takes a standard inbox's flag out of the legacy preferences
 * file on first read, and keeps each inbox's flag apart.
 */
package cz.obrirel.emailclient.sync

import android.content.Context
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.data.MutableInboxSyncState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The per-inbox sync state that the sync keeps in the inbox's own preferences. */
@RunWith(RobolectricTestRunner::class)
class InboxSyncStateTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun standardInboxTakesOverItsLegacyStateAndEachInboxKeepsItsOwn() {
        // commit writes synchronously, so the state built next already sees the legacy flag.
        context.getSharedPreferences("emailPreferences_5", Context.MODE_PRIVATE).edit()
            .putBoolean("hasBeenSynchronizedInNative", true).commit()

        assertEquals(true, MutableInboxSyncState(context, InboxIds(5)).hasBeenSynchronized.value)
        // Reading the state empties the legacy file, so the taken-over value is kept only in the
        // inbox's own storage.
        assertTrue(context.getSharedPreferences("emailPreferences_5", Context.MODE_PRIVATE).all.isEmpty())

        // A shared inbox of the same account does not take the standard inbox's data.
        val shared = InboxIds(5, 9)
        // InboxIds(5, 9) starts false even though file 5 held true. A fresh instance created after
        // setHasBeenSynchronized(true) reads true, so the flag outlives the object that set it.
        assertEquals(false, MutableInboxSyncState(context, shared).hasBeenSynchronized.value)
        MutableInboxSyncState(context, shared).setHasBeenSynchronized(true)
        assertEquals(true, MutableInboxSyncState(context, shared).hasBeenSynchronized.value)
        assertFalse(MutableInboxSyncState(context, InboxIds(6)).hasBeenSynchronized.value!!)
    }
}
