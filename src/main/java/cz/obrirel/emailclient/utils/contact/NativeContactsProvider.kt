/*
 * Searches the contacts of the currently active inbox through the email repository on the IO
 * dispatcher.
 */
package cz.obrirel.emailclient.utils.contact

import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.repository.IEmailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provides contacts of the active inbox from the email repository.
 */
class NativeContactsProvider(val inboxManager: IInboxManager, val repository: IEmailRepository) : IContactsProvider {

    override suspend fun searchContacts(query: String): List<NContact> {
        // With no active inbox there is nothing to search, so an empty list is returned instead of
        // an error.
        val inbox = inboxManager.activeInboxState.value.inbox ?: return listOf()
        return withContext(Dispatchers.IO) {
            repository.searchContactsWithEmail(inbox, query)
        }
    }
}
