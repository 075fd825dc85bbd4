/*
 * Turns contacts into display text, using the email address when a contact has no name and
 * summarising a list by its first contact.
 */
package cz.obrirel.emailclient.utils.contact

import android.content.Context
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.core.jni.data.NContact

class ContactFormatter(val context: Context) : IContactFormatter {

    override fun formatContactName(contact: NContact): String {
        val name = contact.name
        return if (name.isNullOrEmpty()) contact.email else contact.name
    }

    override fun formatFirstContactAndOthers(contacts: List<NContact>): String {
        if (contacts.isEmpty())
            return ""

        val firstUserName = formatContactName(contacts[0])
        // The resource receives the count of the remaining contacts, so three contacts pass 2, and
        // a single contact adds no suffix.
        val contactCountMessage = if (contacts.size > 1) context.getString(R.string.emailclient_contact_and_others, contacts.size - 1) else ""
        return firstUserName + contactCountMessage
    }
}
