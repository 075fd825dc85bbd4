/*
 * Prepares a message's body for display by swapping inline image links for attachment URLs, and
 * applies move, spam and read-state changes to the message. The body and attachment list flow
 * through a chain of combined flows: each change restarts one URL flow per inline attachment, and
 * the collected URLs are then merged back into the body. Connectivity joins the first combine only
 * so that a change rebuilds the URL flows with the current connection state. Move and spam actions
 * each launch in viewModelScope, record the message's prior state in an undo action, apply the
 * change through emailRepository, then broadcast that undo action.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.undo.MoveMessageUndoAction
import cz.obrirel.emailclient.undo.SpamUndoAction
import cz.obrirel.emailclient.undo.SpamUndoActionModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

class EmailDetailViewModel
constructor(
    inboxHandle: InboxHandle<FolderInfo>
) : BaseViewModel(inboxHandle) {

    // Inline image urls of the attachments referenced from the email body
    val inlineAttachmentUrls = combine(body, attachments, isConnectedToInternet) { body, attachments, _ ->
        InlineImageReplacementUtils.filterInlineAttachments(
            body,
            attachments.map { it.attachment }
        )
    }.flatMapLatest { attachments ->
        val flows = attachments.map { attachment ->
            InlineImageReplacementUtils.createAttachmentInlineUrlFlow(
                attachmentProvider,
                attachment,
                isConnectedToInternet.value
            )
        }

        // Combining an empty list of flows emits nothing, so without this branch
        // bodyWithReplacements would never emit for a message without inline images.
        if (flows.isEmpty()) {
            // No inline images, so create an empty list flow
            flowOf(emptyList())
        } else {
            // Flow of all urls of inline images (in original order)
            combine(flows) {
                // Emits only once every attachment flow has produced a URL, then again on each
                // later URL, keeping the filtered attachment order.
                it.toList()
            }
        }
    }

    // Re-runs the replacement whenever either the body or the URL list emits, after both have
    // emitted at least once.
    val bodyWithReplacements = combine(body, inlineAttachmentUrls) { body, inlineAttachments ->
        InlineImageReplacementUtils.findAndReplaceInlineAttachmentLinks(
            body,
            inlineAttachments
        )
    }

    fun moveTo(inbox: Inbox, message: NMessage, folderId: Int) {
        viewModelScope.launch {
            // Read before the move, so the undo action can return the message to the folder it
            // came from.
            val originalFolderId = message.folderId

            val undoAction = MoveMessageUndoAction(
                inbox,
                emailRepository,
                message,
                originalFolderId
            )

            emailRepository.moveMessage(inbox, message, folderId)
            // The undo action is built before the move but broadcast only after moveMessage
            // returns.
            notificationChannel.broadcastMoveMessageNotification(inbox, undoAction)
        }
    }

    fun setMessageAsSpam(account: Inbox, message: NMessage, isSpam: Boolean) {
        viewModelScope.launch {
            // Stores the spam flag the message had before the change, so undo restores that value
            // instead of flipping the new one.
            val undoAction = SpamUndoAction(
                account,
                emailRepository,
                listOf(
                    SpamUndoActionModel(
                        message,
                        message.isSpam
                    )
                )
            )
            emailRepository.setMessagesSpam(account, listOf(message), isSpam)
            notificationChannel.broadcastSpamNotification(account, undoAction)
        }
    }

    fun setMessageRead(read: Boolean, account: Inbox, message: NMessage) {
        viewModelScope.launch {
            // Each flag maps to its own repository call.
            if (read) {
                emailRepository.setMessageRead(account, message)
            } else {
                emailRepository.setMessageUnread(account, message)
            }
        }
    }

    // Keeps only notifications that belong to the currently shown inbox
    private fun Flow<NMessageNotification>.filterForCurrentInbox(): Flow<NMessageNotification> {
        return filter {
            // Reads the current inbox for each notification, so a change of inbox takes effect
            // without rebuilding the flow.
            this@EmailDetailViewModel.inbox.value?.inboxId == it.inbox.inboxId
        }
    }
}
