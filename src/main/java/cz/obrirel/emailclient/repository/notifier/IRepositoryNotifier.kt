package cz.obrirel.emailclient.repository.notifier

import cz.obrirel.emailclient.app.InboxUnreadCountLiveData
import cz.obrirel.emailclient.core.jni.events.NEventsNotifier
import cz.obrirel.emailclient.inbox.Inbox
import unnamed.gz3
import unnamed.zd6

/**
 * In EmailRepositoryNotifier, zd6 members are filled via asLiveData and gz3 members via
 * asSharedFlow.
 */
interface IRepositoryNotifier {

    /**
     * Each call gives a separate unread-count source for the given inbox.
     */
    fun createInboxUnreadCountLiveData(inbox: Inbox): InboxUnreadCountLiveData

    val nativeNotifier: NEventsNotifier

    val messageChanged: zd6

    val messageChangedFlow: gz3

    val messagesMoved: zd6

    val messageDeleted: gz3

    val messageInserted: gz3

    val messageSent: gz3

    val messageSendError: gz3

    val labelChanged: gz3

    val labelDeleted: gz3

    val labelInserted: gz3

    val attachmentChanged: gz3

    val attachmentUploadSuccess: zd6

    val attachmentUploadError: zd6

    val boxSizeChecked: zd6

    val readMessages: gz3

    val unreadMessages: gz3

    val syncStateChanged: gz3

    val sharedInboxesAdded: gz3

    val sharedInboxesUpdated: gz3

    val sharedInboxesDeleted: gz3
}
