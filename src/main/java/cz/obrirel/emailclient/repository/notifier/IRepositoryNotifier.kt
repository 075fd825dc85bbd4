/*
 * Defines the app-facing event streams over mail changes: messages, labels, attachments, mailbox
 * size, read state, sync state and shared inboxes. Some are LiveData, observed with a lifecycle
 * owner, and others are Flow, collected in coroutines. It also builds per-inbox unread counters.
 */
package cz.obrirel.emailclient.repository.notifier

import cz.obrirel.emailclient.app.InboxUnreadCountLiveData
import cz.obrirel.emailclient.core.jni.events.NEventsNotifier
import cz.obrirel.emailclient.core.jni.events.NAttachmentNotification
import cz.obrirel.emailclient.core.jni.events.NBoxSizeExceededNotification
import cz.obrirel.emailclient.core.jni.events.NLabelNotification
import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.emailclient.core.jni.events.NSharedInboxNotification
import cz.obrirel.emailclient.core.jni.events.NUnreadMessageNotification
import cz.obrirel.emailclient.core.jni.sync.NSyncEvent
import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow
import cz.obrirel.emailclient.inbox.Inbox

/**
 * In EmailRepositoryNotifier, LiveData members are filled via asLiveData and Flow members via
 * asSharedFlow.
 */
interface IRepositoryNotifier {

    /**
     * Implementations return a counter tied to the given inbox; EmailRepositoryNotifier creates a
     * new one on every call.
     */
    fun createInboxUnreadCountLiveData(inbox: Inbox): InboxUnreadCountLiveData

    /**
     * Gives direct access to the underlying event notifier.
     */
    val nativeNotifier: NEventsNotifier

    val messageChanged: LiveData<NMessageNotification>

    /**
     * In EmailRepositoryNotifier this and messageChanged both come from OnMessagesChanged(); this
     * one is for coroutine collectors.
     */
    val messageChangedFlow: Flow<NMessageNotification>

    val messagesMoved: LiveData<NMessageNotification>

    val messageDeleted: Flow<NMessageNotification>

    val messageInserted: Flow<NMessageNotification>

    val messageSent: Flow<NMessageNotification>

    val messageSendError: Flow<NMessageNotification>

    val labelChanged: Flow<NLabelNotification>

    val labelDeleted: Flow<NLabelNotification>

    val labelInserted: Flow<NLabelNotification>

    val attachmentChanged: Flow<NAttachmentNotification>

    val attachmentUploadSuccess: LiveData<NAttachmentNotification>

    val attachmentUploadError: LiveData<NAttachmentNotification>

    val boxSizeChecked: LiveData<NBoxSizeExceededNotification>

    val readMessages: Flow<NMessageNotification>

    val unreadMessages: Flow<NUnreadMessageNotification>

    val syncStateChanged: Flow<NSyncEvent>

    val sharedInboxesAdded: Flow<NSharedInboxNotification>

    val sharedInboxesUpdated: Flow<NSharedInboxNotification>

    val sharedInboxesDeleted: Flow<NSharedInboxNotification>
}
