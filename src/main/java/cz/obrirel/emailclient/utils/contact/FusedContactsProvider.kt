/*
 * Merges search results from device contacts and from the active inbox into one list, with device
 * results first, keeping only valid contacts and dropping repeated email addresses.
 */
package cz.obrirel.emailclient.utils.contact

import android.text.TextUtils
import cz.obrirel.emailclient.core.jni.data.NContact

/**
 * Fused contacts provider providing contacts from different sources.
 * Combines contacts stored in the device with contacts of the active inbox.
 */
class FusedContactsProvider(private val internalContactsProvider: InternalContactsProvider, private val nativeContactsProvider: NativeContactsProvider) : IContactsProvider {

    private fun addValidContacts(resultContacts: MutableList<NContact>, contacts: List<NContact>) {
        contacts.forEach {
             // Checks against everything added so far, so an email already found on the device
             // wins over the inbox copy.
             if (it.isValid && !NContact.containsContactWithEmail(resultContacts, it)) {
                if (TextUtils.isEmpty(it.name)) {
                    // Mutates the passed contact so an unnamed entry displays its email.
                    it.name = it.email
                }

                resultContacts.add(it)
             }
        }
    }

    override suspend fun searchContacts(query: String): List<NContact> {
        // An empty query returns nothing without asking either source.
        if (query.isEmpty())
            return listOf()

        val internalContacts = internalContactsProvider.searchContacts(query)
        val remoteContacts = nativeContactsProvider.searchContacts(query)
        val resultContacts = arrayListOf<NContact>()

        addValidContacts(resultContacts, internalContacts)
        addValidContacts(resultContacts, remoteContacts)

        return resultContacts
    }
}
