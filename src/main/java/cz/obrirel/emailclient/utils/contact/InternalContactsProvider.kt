/*
 * Searches the device address book for email entries whose address or display name contains the
 * query, and returns an empty list when the read-contacts permission is missing. The content query
 * runs on the IO dispatcher. Each row becomes a contact with no app id, and repeated email
 * addresses are skipped.
 */
package cz.obrirel.emailclient.utils.contact

import android.content.Context
import android.provider.ContactsContract
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.permission.EmailAppPermissions
import cz.obrirel.emailclient.permission.PermissionManager
import cz.obrirel.kommons.kexts.logD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provides contacts stored in the device.
 */
class InternalContactsProvider(val context: Context) : IContactsProvider {

    private fun hasContactPermissions() : Boolean = PermissionManager.isGranted(context, EmailAppPermissions.ReadContacts)

    override suspend fun searchContacts(query: String): List<NContact> {
        if (!hasContactPermissions()) {
            logD("Contact permissions not granted!")
            return listOf()
        }

        // Columns are read by index below, so index 2 is the display name and index 3 the email
        // address; reordering this array breaks that mapping.
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Email._ID,
            ContactsContract.CommonDataKinds.Email.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.DATA
        )

        // Matches either column and limits rows to the email data kind, since the Data table also
        // holds phones and other kinds.
        val selection = "(${ContactsContract.CommonDataKinds.Email.DATA} LIKE ? " +
                "OR ${ContactsContract.CommonDataKinds.Email.DISPLAY_NAME} LIKE ?) " +
                "AND ${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}'"
        // Wraps the query in wildcards for a contains match, e.g. 'ann' becomes '%ann%'; it is
        // bound as a parameter, not spliced into the SQL.
        val stmtParams = arrayOf("%$query%", "%$query%")

        return withContext(Dispatchers.IO) {
            context.contentResolver?.query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                stmtParams,
                null
            ).use { cursor ->
                if (cursor == null)
                    return@use listOf()

                val contacts = arrayListOf<NContact>()
                while (cursor.moveToNext()) {
                    // device contacts have no id of their own in the app
                    val contact = NContact(-1L, cursor.getString(2), cursor.getString(3))
                    if (!NContact.containsContactWithEmail(contacts, contact)) {
                        contacts.add(contact)
                    }
                }
                return@use contacts
            }
        }
    }
}
