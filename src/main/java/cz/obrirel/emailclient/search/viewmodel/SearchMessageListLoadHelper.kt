/*
 * Feeds the message list with search results instead of a date-ranged inbox listing, and allows
 * loading only once a non-blank query has been set.
 */
package cz.obrirel.emailclient.search.viewmodel

import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.messageui.viewmodel.IMessageListLoadHelper
import cz.obrirel.emailclient.repository.IEmailRepository

class SearchMessageListLoadHelper(
    private val repository: IEmailRepository,
) : IMessageListLoadHelper {

    override val createNonExistingViewModels: Boolean
        get() = false

    override val canLoadMessages: Boolean
        get() = query.isNotBlank()

    var query = ""

    /**
     * Every returned message is kept, since the repository search already did the filtering.
     */
    override fun isMessageInFilter(message: NMessage): Boolean = true

    /**
     * The from and to bounds are ignored; only count and offset page through the search results.
     */
    override suspend fun loadMessages(inbox: Inbox, from: Long, to: Long, count: Int, offset: Int) =
        repository.searchMessages(inbox, query, count, offset).messages.getItems()
}
