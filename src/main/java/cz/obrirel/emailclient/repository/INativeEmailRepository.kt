/*
 * Declares the repository operations over mail data, almost all taking the Inbox they act on and
 * using types from the core.jni packages. Calls that wait on a result are suspend functions and
 * need a coroutine: user attributes, sending rights, shared inboxes and message loading. The rest
 * are plain calls. Single-message and list versions exist side by side for read state, moving and
 * labelling.
 */
package cz.obrirel.emailclient.repository

import cz.obrirel.emailclient.core.jni.account.SendingRight
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.core.jni.data.NMessagesLoadResult
import cz.obrirel.emailclient.core.jni.data.NUserAttributes
import cz.obrirel.emailclient.inbox.Inbox

interface INativeEmailRepository {

    /**
     * Failure comes back inside the Result, so callers must check it instead of expecting the
     * value directly.
     */
    suspend fun getUserAttributes(inbox: Inbox): Result<NUserAttributes>

    suspend fun getSendingRight(inbox: Inbox): SendingRight

    suspend fun listSharedInboxes(inbox: Inbox): List<Inbox>

    // label methods
    fun loadFolders(inbox: Inbox): List<NLabel>

    /**
     * May return null, so callers must handle a missing folder; loadFolders returns a non-null
     * list.
     */
    fun loadFolder(inbox: Inbox, folderId: Int): NLabel?

    // message loading
    suspend fun loadMessages(
        inbox: Inbox,
        folderId: Int,
        fromTimestamp: Long,
        toTimestamp: Long,
        messageCount: Int,
        allowRemoteFetch: Boolean = true
    ): NMessagesLoadResult

    fun loadMessage(inbox: Inbox, messageId: NMessageId): NMessage

    /**
     * Not a suspend function, unlike loadMessages, though both return NMessagesLoadResult; count
     * and offset bound which results come back.
     */
    fun searchMessages(
        inbox: Inbox,
        query: String,
        count: Int,
        offset: Int
    ): NMessagesLoadResult

    fun searchContactsWithEmail(inbox: Inbox, query: String): List<NContact>

    fun setMessageRead(inbox: Inbox, message: NMessage)
    fun setMessageUnread(inbox: Inbox, message: NMessage)
    fun setMessagesRead(inbox: Inbox, messages: List<NMessage>)
    fun setMessagesUnread(inbox: Inbox, messages: List<NMessage>)

    fun moveMessage(inbox: Inbox, message: NMessage, folderId: Int)
    fun moveMessages(inbox: Inbox, messages: List<NMessage>, folderId: Int)

    fun addMessageLabel(inbox: Inbox, message: NMessage, label: NLabel)
    fun addMessagesLabel(inbox: Inbox, messages: List<NMessage>, label: NLabel)

    fun removeMessageLabel(inbox: Inbox, message: NMessage, label: NLabel)

    fun setMessageMarked(inbox: Inbox, message: NMessage, marked: Boolean)
    /**
     * One Boolean both sets and clears spam for a whole list, as marked does for a single message.
     */
    fun setMessagesSpam(inbox: Inbox, messages: List<NMessage>, isSpam: Boolean)

    // message removal
    fun deleteMessage(inbox: Inbox, message: NMessage)
    fun deleteMessages(inbox: Inbox, messages: List<NMessage>)
    fun emptyTrash(inbox: Inbox)
    fun emptySpam(inbox: Inbox)

    // drafts
    fun saveDraft(inbox: Inbox, message: NMessage): NMessage
    fun createDraft(
        inbox: Inbox,
        sender: NContact,
        signature: String
    ): NMessage

    //replies
    fun createReply(
        inbox: Inbox,
        sender: NContact, messageToReply: NMessage,
        toAll: Boolean,
        signature: String
    ): NMessage

    //forwards
    fun createForward(
        inbox: Inbox,
        sender: NContact, messageToForward: NMessage,
        signature: String
    ): NMessage

    fun sendMessage(inbox: Inbox, message: NMessage)

    /**
     * The returned attachment is nullable, so a call can yield no attachment.
     */
    fun addAttachment(inbox: Inbox, message: NMessage, attachment: NAttachment): NAttachment?
    fun deleteAttachment(inbox: Inbox, message: NMessage, attachment: NAttachment)

    /**
     * The only method here without an Inbox; the check goes by file URI alone.
     */
    fun existsAwaitingAttachmentWithUri(fileUri: String): Boolean
}
