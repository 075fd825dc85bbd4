/*
 * Robolectric tests that back up an emulated device's contacts through ContactActivity's export
 * screens to a local SyncTreeServer, then restore them through its import screens into an empty
 * contacts provider. Each test starts signed in, with ContactsSync.CONTACTS_TREE pointing at this
 * instance's server, contacts permissions granted and a fresh DeviceContactsProvider. Each ends
 * signed out with the server closed. Contacts are written and read straight through the content
 * resolver. transfer drives the screens, and idleUntil advances the main looper until each
 * expected screen appears.
 */
package cz.obrirel.sbrowser.contactsui

import android.Manifest
import android.content.ContentValues
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import android.provider.ContactsContract.CommonDataKinds
import androidx.navigation.Navigation
import cz.obrirel.auth.SignInFlow
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.contacts.DeviceContactsProvider
import cz.obrirel.sbrowser.contacts.SyncTreeServer
import cz.obrirel.sbrowser.contacts.core.sync.ContactsSync
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The device's contacts backed up to the sync service under the signed-in account, and restored from there. */
@RunWith(RobolectricTestRunner::class)
class ContactsBackupTest {
    /** The sync service knows the account by its access token, as the sign-in service answers it. */
    private val server = SyncTreeServer { token ->
        val connection = URL(SignInFlow.server.host() + "/resource").openConnection() as HttpURLConnection
        // The sync service's token is passed on to the sign-in service's resource endpoint, so the
        // server learns the account from that endpoint's answer.
        connection.setRequestProperty("Authorization", "Bearer $token")
        try {
            // Only a 200 answer yields the body text, and readText reads the whole body before the
            // connection closes; any other status gives null.
            if (connection.responseCode == 200) connection.inputStream.reader().readText() else null
        } finally {
            // Runs even when reading throws, so no connection is left open.
            connection.disconnect()
        }
    }
    /**
     * A getter, so each use reads the current application context rather than one captured at
     * construction.
     */
    private val app get() = Application.getAppContext()

    @Before
    fun signIn() {
        SignInPanel.signInDirectly()
        // CONTACTS_TREE is shared global state, so it must be set before any contacts screen
        // starts; each test instance builds its own server, whose host may differ.
        ContactsSync.CONTACTS_TREE = server.host() + "/contacts_backup_2"
        // Granted on the Robolectric application, so the app's permission checks pass without any
        // prompt.
        shadowOf(app as android.app.Application).grantPermissions(
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_SYNC_SETTINGS)
        // Each test starts from an empty provider registered under the contacts authority.
        newDevice()
    }

    @After
    fun stop() {
        SignInPanel.signOut()
        // Closing here ends this instance's server; the next test builds its own.
        server.close()
    }

    private fun idleUntil(done: () -> Boolean) {
        // A real-time limit of 20 seconds; on timeout the loop just returns, and the caller's
        // assertions then fail.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each round advances the main looper's clock by 50 ms, running its due tasks, then
            // sleeps 20 ms of real time so work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** A new device: its contacts provider holds nothing. */
    private fun newDevice() = Robolectric.setupContentProvider(DeviceContactsProvider::class.java, ContactsContract.AUTHORITY)

    /** A contact as the device's contacts app saves it, in no account. */
    private fun addContact(given: String, family: String, phone: String) {
        val resolver = app.contentResolver
        // An empty row is enough for a raw contact outside any account. The returned URI ends with
        // the new id, and !! fails the test if the insert is refused.
        val raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, ContentValues())!!
        fun data(mimeType: String, vararg values: Pair<String, String>) = resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
            // Each data row is tied to the raw contact by the id parsed from that URI.
            put(ContactsContract.Data.RAW_CONTACT_ID, raw.lastPathSegment!!.toLong())
            put(ContactsContract.Data.MIMETYPE, mimeType)
            values.forEach { (column, value) -> put(column, value) }
        })
        data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.GIVEN_NAME to given,
            CommonDataKinds.StructuredName.FAMILY_NAME to family, CommonDataKinds.StructuredName.DISPLAY_NAME to "$given $family")
        // The type goes in as the string form of TYPE_MOBILE because the helper takes only String
        // pairs.
        data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER to phone,
            CommonDataKinds.Phone.TYPE to CommonDataKinds.Phone.TYPE_MOBILE.toString())
    }

    /** Names and numbers of the device's contacts. */
    private fun deviceContacts(): Set<String> {
        // Keyed by raw contact id, so a second row of the same kind for one contact overwrites the
        // first.
        val names = mutableMapOf<Long, String>()
        val phones = mutableMapOf<Long, String>()
        // DATA1 holds a structured name's display name and a phone's number, so one projection
        // serves both kinds.
        app.contentResolver.query(ContactsContract.Data.CONTENT_URI, arrayOf(ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1), null, null, null)!!.use {
            while (it.moveToNext()) when (it.getString(1)) {
                CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> names[it.getLong(0)] = it.getString(2)
                CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> phones[it.getLong(0)] = it.getString(2)
            }
        }
        // Only raw contacts with a name appear, and one without a phone reads as "name null". The
        // first contact added below gives "Eva Dvorakova +420 601 111 222", and duplicates
        // collapse in the set.
        return names.map { (raw, name) -> "$name ${phones[raw]}" }.toSet()
    }

    /** Opens the contacts screen, picks export or import, confirms the accounts offered and waits for the end, whose texts are given. */
    private fun transfer(button: Int, title: String, text: String) {
        // A new activity each time, so every transfer starts from a newly created contacts screen.
        val activity = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val navigation = Navigation.findNavController(activity, R.id.nav_host_fragment)
        activity.findViewById<View>(button)!!.performClick()
        // Waits for both the selection destination and an enabled done button before clicking it.
        idleUntil { navigation.currentDestination?.id == R.id.selectContactFragment && activity.findViewById<View>(R.id.contact_select_done)?.isEnabled == true }
        activity.findViewById<View>(R.id.contact_select_done)!!.performClick()
        // Looking up the header also waits for the finish fragment's view to exist, not just for
        // the navigation change.
        idleUntil { navigation.currentDestination?.id == R.id.finishFragment && activity.findViewById<View>(R.id.finish_header) != null }
        // If a wait timed out, these assertions report which screen or text was reached instead.
        assertEquals(R.id.finishFragment, navigation.currentDestination?.id)
        assertEquals(title, activity.findViewById<TextView>(R.id.finish_header)!!.text.toString())
        assertEquals(text, activity.findViewById<TextView>(R.id.finish_text)!!.text.toString())
    }

    @Test
    fun contactsBackedUpFromOneDeviceAreRestoredOnAnEmptyOne() {
        addContact("Eva", "Dvorakova", "+420 601 111 222")
        addContact("Petr", "Svoboda", "+420 602 333 444")

        // Exports both contacts to the server under the signed-in account.
        transfer(R.id.contact_export, "Contacts backed up", "Your contacts are now safely backed up in your account.")
        // Backing up again starts from the last backup's panel, without the no-contacts panel's retry.
        val again = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        again.findViewById<View>(R.id.contact_export)!!.performClick()
        // Waits until the no-contacts panel is hidden before checking which buttons show.
        idleUntil { again.findViewById<View>(R.id.lay_contact_no_contacts)?.visibility == View.GONE }
        assertEquals(listOf(true, false), listOf(R.id.contact_backup, R.id.contact_retry).map { again.findViewById<View>(it)!!.isShown })

        // Replaces the provider with an empty one, standing for a second device, while the server
        // keeps the backup.
        newDevice()
        assertEquals(emptySet<String>(), deviceContacts())
        transfer(R.id.contact_import, "Contacts restored", "Your contacts are now in your phone.")
        // The names and numbers come back exactly as they were added.
        assertEquals(setOf("Eva Dvorakova +420 601 111 222", "Petr Svoboda +420 602 333 444"), deviceContacts())
    }

    @Test
    fun restoreWithoutABackupFindsNothingToRestore() {
        // No export runs before this, and this test instance has a new server, so the account has
        // no backup.
        val activity = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val navigation = Navigation.findNavController(activity, R.id.nav_host_fragment)
        activity.findViewById<View>(R.id.contact_import)!!.performClick()
        idleUntil { activity.findViewById<View>(R.id.lay_contact_last_backup)?.visibility == View.GONE }
        // Without a backup, the import ends on afterFullSyncFragment instead of the account
        // selection.
        assertEquals(R.id.afterFullSyncFragment, navigation.currentDestination?.id)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lay_contact_last_backup)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lay_contact_no_contacts)!!.visibility)
        // Only retry is shown; the backup button, its info and its list stay hidden.
        assertEquals(listOf(true, false, false, false), listOf(R.id.contact_retry, R.id.contact_backup, R.id.contact_backup_info,
            R.id.contact_backup_recycler).map { activity.findViewById<View>(it)!!.isShown })
        // Nothing was written to the device.
        assertEquals(emptySet<String>(), deviceContacts())
    }
}
