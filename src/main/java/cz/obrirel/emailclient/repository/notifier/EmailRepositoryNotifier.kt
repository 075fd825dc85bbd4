package cz.obrirel.emailclient.repository.notifier

import cz.obrirel.emailclient.app.InboxUnreadCountLiveData
import cz.obrirel.emailclient.core.jni.events.NEventsNotifier
import cz.obrirel.emailclient.core.jni.sync.NSyncController
import cz.obrirel.emailclient.core.jni.wraptools.flow.asSharedFlow
import cz.obrirel.emailclient.core.jni.wraptools.livedata.asLiveData
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.repository.IEmailRepository
import unnamed.y42
import unnamed.z3a
import unnamed.zd6

/**
 * Turns native event callbacks into LiveData or shared flows; every stream is built once, when the
 * notifier is constructed.
 */
class EmailRepositoryNotifier(
    private val appCoroutineScope: y42,
    private val repository: IEmailRepository,
    nativeEventNotifier: NEventsNotifier,
    nativeSyncController: NSyncController
) : IRepositoryNotifier {

    override val nativeNotifier: NEventsNotifier = nativeEventNotifier

    /**
     * messageChanged and messageChangedFlow each call OnMessagesChanged() separately, giving two
     * independent sources for the same event.
     */
    override val messageChanged: zd6 =
        nativeEventNotifier.OnMessagesChanged()
            .asLiveData()

    /**
     * Shared flows are tied to appCoroutineScope rather than to any single collector.
     */
    override val messageChangedFlow: z3a =
        nativeEventNotifier.OnMessagesChanged()
            .asSharedFlow(appCoroutineScope)

    override val messagesMoved: zd6 =
        nativeEventNotifier.OnMessagesMoved()
            .asLiveData()

	override val messageDeleted: z3a =
        nativeEventNotifier.OnMessagesDeleted()
            .asSharedFlow(appCoroutineScope)

	override val messageInserted: z3a =
        nativeEventNotifier.OnMessagesInserted()
            .asSharedFlow(appCoroutineScope)

	override val messageSent: z3a =
        nativeEventNotifier.OnMessagesSent()
            .asSharedFlow(appCoroutineScope)

	override val messageSendError: z3a =
        nativeEventNotifier.OnMessagesSendError()
            .asSharedFlow(appCoroutineScope)

	override val labelChanged: z3a =
        nativeEventNotifier.OnLabelsChanged()
            .asSharedFlow(appCoroutineScope)

	override val labelDeleted: z3a =
        nativeEventNotifier.OnLabelsDeleted()
            .asSharedFlow(appCoroutineScope)

	override val labelInserted: z3a =
        nativeEventNotifier.OnLabelsInserted()
            .asSharedFlow(appCoroutineScope)

	override val attachmentChanged: z3a =
        nativeEventNotifier.OnAttachmentChanged()
            .asSharedFlow(appCoroutineScope)

	override val attachmentUploadSuccess: zd6 =
        nativeEventNotifier.OnAttachmentUploadSuccess()
            .asLiveData()

    override val attachmentUploadError: zd6 =
        nativeEventNotifier.OnAttachmentUploadError()
            .asLiveData()

    override val boxSizeChecked: zd6 =
        nativeEventNotifier.OnBoxSizeChecked()
            .asLiveData()

    override val readMessages: z3a =
        nativeEventNotifier.OnReadMessages()
            .asSharedFlow(appCoroutineScope)

    /**
     * Backed by the unfiltered unread-messages event, not a filtered one.
     */
    override val unreadMessages: z3a =
        nativeEventNotifier.OnUnreadMessagesUnfiltered()
            .asSharedFlow(appCoroutineScope)

	/**
	 * Comes from the sync controller, not from the events notifier.
	 */
	override val syncStateChanged: z3a =
        nativeSyncController.OnSyncStateChanged().asSharedFlow(appCoroutineScope)

	override val sharedInboxesAdded: z3a =
        nativeEventNotifier.OnSharedInboxesAdded()
            .asSharedFlow(appCoroutineScope)

	override val sharedInboxesUpdated: z3a =
        nativeEventNotifier.OnSharedInboxesUpdated()
            .asSharedFlow(appCoroutineScope)

	override val sharedInboxesDeleted: z3a =
        nativeEventNotifier.OnSharedInboxesDeleted()
            .asSharedFlow(appCoroutineScope)

    /**
     * Builds a new instance on each call; it reads through the repository and listens through this
     * notifier.
     */
    override fun createInboxUnreadCountLiveData(inbox: Inbox): InboxUnreadCountLiveData {
        return InboxUnreadCountLiveData(
            appCoroutineScope,
            inbox,
            repository,
            this
        )
    }
}
