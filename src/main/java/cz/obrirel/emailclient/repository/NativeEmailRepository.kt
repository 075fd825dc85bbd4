/*
 * Adapts the app's Inbox-based repository interfaces to a native NEmailRepository. Each call
 * converts its Inbox with toNativeAccount, forwards it to the native side, and unwraps the result
 * with requireData, requireNullableData, requireSuccess or dataOrNull. List arguments are copied
 * into an NMessageVector before the call, and native vectors coming back are turned into Kotlin
 * lists with getItems or an index loop. getSendingRight, getUserAttributes and listSharedInboxes
 * switch to Dispatchers.IO, while the other methods, including the suspending loadMessages, run in
 * the caller's context.
 */
package cz.obrirel.emailclient.repository

import android.content.Context
import cz.obrirel.emailclient.core.jni.account.NSharedInbox
import cz.obrirel.emailclient.core.jni.common.requireData
import cz.obrirel.emailclient.core.jni.common.requireNullableData
import cz.obrirel.emailclient.core.jni.common.requireSuccess
import cz.obrirel.emailclient.core.jni.common.dataOrNull
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NLabelVector
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.core.jni.data.NMessageVector
import cz.obrirel.emailclient.core.jni.data.NMessagesLoadResult
import cz.obrirel.emailclient.core.jni.data.NSharedInboxVector
import cz.obrirel.emailclient.core.jni.data.NUserAttributes
import cz.obrirel.emailclient.core.jni.repository.NEmailRepository
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.toInbox
import cz.obrirel.emailclient.kexts.toNativeAccount
import cz.obrirel.emailclient.kexts.plusAssign
import cz.obrirel.emailclient.kexts.get
import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.utils.label.LabelUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The context is only used by translateLabelName; all mail operations go through nativeRepository.
 */
class NativeEmailRepository(
        val context: Context,
        private val nativeRepository: NEmailRepository
) : INativeEmailRepository, IEmailRepository {

    override fun addAttachment(inbox: Inbox, message: NMessage, attachment: NAttachment): NAttachment {
        return nativeRepository.addAttachment(inbox.toNativeAccount(), message,
                attachment).requireData()
    }

    override fun addMessageLabel(inbox: Inbox, message: NMessage, label: NLabel) {
        nativeRepository.addMessageLabel(inbox.toNativeAccount(), message, label)
                .requireSuccess()
    }

    override fun addMessagesLabel(inbox: Inbox, messages: List<NMessage>, label: NLabel) {
        // Appends the messages in list order through the plusAssign extension; an empty list still
        // produces an empty vector, and that vector is forwarded.
        val messagesV = NMessageVector().apply { messages.forEach { plusAssign(it) } }
        nativeRepository.addMessagesLabel(inbox.toNativeAccount(), messagesV, label)
                .requireSuccess()
    }

    override fun createDraft(inbox: Inbox, sender: NContact, signature: String): NMessage {
        return nativeRepository.createDraft(inbox.toNativeAccount(), sender,
                signature).requireData()
    }

    override fun createForward(inbox: Inbox, sender: NContact, messageToForward: NMessage,
                               signature: String): NMessage {
        return nativeRepository.createForward(inbox.toNativeAccount(), sender, messageToForward,
                signature).requireData()
    }

    override fun createReply(inbox: Inbox, sender: NContact, messageToReply: NMessage,
                             toAll: Boolean, signature: String): NMessage {
        return nativeRepository.createReply(inbox.toNativeAccount(), sender, messageToReply,
                toAll, signature).requireData()
    }

    override fun deleteAttachment(inbox: Inbox, message: NMessage, attachment: NAttachment) {
        nativeRepository.deleteAttachment(inbox.toNativeAccount(), message,
                attachment).requireSuccess()
    }

    override fun deleteMessage(inbox: Inbox, message: NMessage) {
        nativeRepository.deleteMessage(inbox.toNativeAccount(), message).requireSuccess()
    }

    override fun deleteMessages(inbox: Inbox, messages: List<NMessage>) {
        // Same list-to-vector copy as in addMessagesLabel, so the native call sees the messages in
        // the order the caller gave them.
        val v = NMessageVector().apply { messages.forEach { plusAssign(it) } }
        nativeRepository.deleteMessages(inbox.toNativeAccount(), v).requireSuccess()
    }

    override fun emptySpam(inbox: Inbox) {
        nativeRepository.emptySpam(inbox.toNativeAccount()).requireSuccess()
    }

    override fun emptyTrash(inbox: Inbox) {
        nativeRepository.emptyTrash(inbox.toNativeAccount()).requireSuccess()
    }

    /**
     * Gives true or false only when the native result is ok and carries non-null data; a failed
     * result or null data falls through to false, so this method passes no native error up to its
     * caller.
     */
    override fun existsAwaitingAttachmentWithUri(fileUri: String): Boolean {
        nativeRepository.existsAwaitingAttachmentWithUri(fileUri).also {
            if (it.isOk) {
                // The return inside let leaves the whole function with the native value, not just
                // the lambda.
                it.data?.let { data -> return data }
            }
        }
        return false
    }

    /**
     * Lists the shared inboxes of inbox.account, not of the inbox itself as listSharedInboxes
     * does, then picks the entry matching both ids. For example, an Inbox with accountId 3 and
     * inboxId 7 matches only an entry whose accountId is 3L and inboxId is 7L.
     */
    override suspend fun getSendingRight(inbox: Inbox) = withContext(Dispatchers.IO) {
        val vector = nativeRepository.listSharedInboxes(inbox.account.toNativeAccount())
                .requireData<NSharedInboxVector>()
        for (i in 0 until vector.size()) {
            val sharedInbox: NSharedInbox = vector.at(i)
            // Both Inbox ids are widened with toLong because the native entries hold Long ids.
            if (inbox.accountId.toLong() == sharedInbox.accountId && inbox.inboxId.toLong() == sharedInbox.inboxId) {
                return@withContext sharedInbox.sendingRight
            }
        }

        // Reached only when no listed entry matches both ids, and this also covers an empty
        // vector.
        throw RuntimeException("Shared inbox not found: $inbox")
    }

    override suspend fun getUserAttributes(inbox: Inbox): Result<NUserAttributes> {
        return withContext(Dispatchers.IO) {
            // Any exception thrown while fetching or unwrapping the attributes becomes a failed
            // Result instead of propagating to the caller.
            runCatching {
                nativeRepository.getUserAttributes(inbox.toNativeAccount()).requireData()
            }
        }
    }

    override suspend fun listSharedInboxes(inbox: Inbox): List<Inbox> {
        return withContext(Dispatchers.IO) {
            // Here dataOrNull is used instead of requireData, so a result without data gives an
            // empty list rather than an error.
            nativeRepository.listSharedInboxes(inbox.toNativeAccount())
                    .dataOrNull<NSharedInboxVector>()
                    ?.let { v ->
                        val inboxes = ArrayList<Inbox>()
                        for (i in 0 until v.size()) {
                            // Indexing uses the get operator extension imported from kexts, while
                            // getSendingRight reads the same kind of vector with at.
                            val sharedInbox: NSharedInbox = v[i]
                            // Entries for which toInbox returns null are dropped, so the returned
                            // list can be shorter than the native vector.
                            sharedInbox.toInbox()?.let { inboxes.add(it) }
                        }
                        inboxes
                    } ?: listOf()
        }
    }

    override fun loadFolder(inbox: Inbox, folderId: Int): NLabel? {
        // requireNullableData lets a folder that the native side does not return come back as null
        // for this id.
        return nativeRepository.loadFolder(inbox.toNativeAccount(), folderId).requireNullableData()
    }

    override fun loadFolders(inbox: Inbox): List<NLabel> {
        // The native label vector is converted to a Kotlin list with getItems, so callers never
        // handle the native vector type.
        return nativeRepository.loadFolders(inbox.toNativeAccount())
                .requireData<NLabelVector>()
                .getItems()
    }

    override fun loadMessage(inbox: Inbox, messageId: NMessageId): NMessage {
        return nativeRepository.loadMessage(inbox.toNativeAccount(), messageId).requireData()
    }

    /**
     * Although declared suspend, this does not switch dispatcher; the native load runs on
     * whichever dispatcher the calling coroutine uses.
     */
    override suspend fun loadMessages(
            inbox: Inbox,
            folderId: Int,
            fromTimestamp: Long,
            toTimestamp: Long,
            messageCount: Int,
            allowRemoteFetch: Boolean
    ): NMessagesLoadResult {
        // The timestamp range, message count and allowRemoteFetch flag are passed through
        // unchanged; this method does no bounds checking of its own.
        return nativeRepository.loadMessages(
                inbox.toNativeAccount(),
                folderId,
                fromTimestamp,
                toTimestamp,
                messageCount,
                allowRemoteFetch
        ).requireData()
    }

    override fun moveMessage(inbox: Inbox, message: NMessage, folderId: Int) {
        nativeRepository.moveMessage(inbox.toNativeAccount(), message, folderId).requireSuccess()
    }

    override fun moveMessages(inbox: Inbox, messages: List<NMessage>, folderId: Int) {
        // Bulk counterpart of moveMessage: every message in the vector is sent to the same
        // folderId in a single native call.
        val v = NMessageVector().apply { messages.forEach { plusAssign(it) } }
        nativeRepository.moveMessages(inbox.toNativeAccount(), v, folderId).requireSuccess()
    }

    override fun removeMessageLabel(inbox: Inbox, message: NMessage, label: NLabel) {
        nativeRepository.removeMessageLabel(inbox.toNativeAccount(), message,
                label).requireSuccess()
    }

    override fun saveDraft(inbox: Inbox, message: NMessage): NMessage {
        message.body

        // Returns the NMessage produced by the native save rather than the message object that was
        // passed in.
        return nativeRepository.saveDraft(inbox.toNativeAccount(), message).requireData()
    }

    override fun searchContactsWithEmail(inbox: Inbox, query: String): List<NContact> {
        // The query goes to the native search as is, and the contact vector that comes back is
        // converted with getItems.
        return nativeRepository.searchContactsWithEmail(inbox.toNativeAccount(),
                query).requireData<NContactVector>().getItems()
    }

    override fun searchMessages(
            inbox: Inbox,
            query: String,
            count: Int,
            offset: Int,
    ): NMessagesLoadResult {
        // count and offset are forwarded as is, so paging through results is up to the caller, for
        // example offset 20 with count 20 for the second page.
        return nativeRepository.searchMessages(
                inbox.toNativeAccount(),
                query,
                count,
                offset,
        ).requireData()
    }

    override fun sendMessage(inbox: Inbox, message: NMessage) {
        nativeRepository.sendMessage(inbox.toNativeAccount(), message).requireSuccess()
    }

    override fun setMessageMarked(inbox: Inbox, message: NMessage, marked: Boolean) {
        nativeRepository.setMessageMarked(inbox.toNativeAccount(), message, marked)
    }

    override fun setMessageRead(inbox: Inbox, message: NMessage) {
        nativeRepository.setMessageRead(inbox.toNativeAccount(), message)
    }

    override fun setMessageUnread(inbox: Inbox, message: NMessage) {
        nativeRepository.setMessageUnread(inbox.toNativeAccount(), message)
    }

    override fun setMessagesRead(inbox: Inbox, messages: List<NMessage>) {
        val v = NMessageVector().apply { messages.forEach { plusAssign(it) } }
        nativeRepository.setMessagesRead(inbox.toNativeAccount(), v)
    }

    override fun setMessagesSpam(inbox: Inbox, messages: List<NMessage>, isSpam: Boolean) {
        // The same isSpam flag applies to every message in the vector.
        val v = NMessageVector().apply { messages.forEach { plusAssign(it) } }
        nativeRepository.setMessagesSpam(inbox.toNativeAccount(), v, isSpam).requireSuccess()
    }

    override fun setMessagesUnread(inbox: Inbox, messages: List<NMessage>) {
        val v = NMessageVector().apply { messages.forEach { plusAssign(it) } }
        nativeRepository.setMessagesUnread(inbox.toNativeAccount(), v)
    }

    /**
     * Does not use the native repository; the name is resolved through LabelUtils with this
     * repository's context.
     */
    override fun translateLabelName(origName: String): String =
            LabelUtils.getLabelName(this.context, origName)
}
