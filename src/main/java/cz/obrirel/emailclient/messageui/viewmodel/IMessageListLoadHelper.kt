package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox

/**
 * Supplies the messages and the filtering rule that fill a message list.
 */
interface IMessageListLoadHelper {
    /** Flag if creating an empty MessageViewModel on the list should be performed. */
    val createNonExistingViewModels: Boolean

    /** Load messages to fill the datalist with. */
    suspend fun loadMessages(inbox: Inbox, from: Long, to: Long, count: Int, offset: Int): List<NMessage>

    /** Checks if the message should be in the list */
    fun isMessageInFilter(message: NMessage): Boolean

    val canLoadMessages: Boolean
}
