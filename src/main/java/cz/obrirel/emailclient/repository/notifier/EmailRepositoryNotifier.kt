/*
 * Adapts the core event notifier and sync controller into LiveData and SharedFlow streams for the
 * app. Each property calls its On...() event method once, at construction. The result is wrapped
 * with asLiveData, or with asSharedFlow given appCoroutineScope. All of this happens in the
 * initializers, so every stream exists before any method can run. createInboxUnreadCountLiveData
 * hands the finished notifier to each per-inbox unread counter.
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
import cz.obrirel.emailclient.core.jni.sync.NSyncController
import cz.obrirel.emailclient.core.jni.wraptools.flow.asSharedFlow
import cz.obrirel.emailclient.core.jni.wraptools.livedata.asLiveData
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.repository.IEmailRepository
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * nativeEventNotifier and nativeSyncController are plain constructor parameters, usable only in
 * the initializers below; the event notifier stays reachable through nativeNotifier.
 */
class EmailRepositoryNotifier(
    private val appCoroutineScope: CoroutineScope,
    private val repository: IEmailRepository,
    nativeEventNotifier: NEventsNotifier,
    nativeSyncController: NSyncController
) : IRepositoryNotifier {

    /**
     * Exposes the constructor's event notifier itself, alongside the wrapped streams.
     */
    override val nativeNotifier: NEventsNotifier = nativeEventNotifier

    override val messageChanged: LiveData<NMessageNotification> =
        nativeEventNotifier.OnMessagesChanged()
            .asLiveData()

    /**
     * Calls OnMessagesChanged() a second time, so the same event is offered both as LiveData above
     * and as a SharedFlow here.
     */
    override val messageChangedFlow: SharedFlow<NMessageNotification> =
        nativeEventNotifier.OnMessagesChanged()
            .asSharedFlow(appCoroutineScope)

    override val messagesMoved: LiveData<NMessageNotification> =
        nativeEventNotifier.OnMessagesMoved()
            .asLiveData()

	/**
	 * Declared as SharedFlow while the interface asks only for Flow; the narrower type is visible
	 * only to code that holds this class directly.
	 */
	override val messageDeleted: SharedFlow<NMessageNotification> =
        nativeEventNotifier.OnMessagesDeleted()
            .asSharedFlow(appCoroutineScope)

	override val messageInserted: SharedFlow<NMessageNotification> =
        nativeEventNotifier.OnMessagesInserted()
            .asSharedFlow(appCoroutineScope)

	override val messageSent: SharedFlow<NMessageNotification> =
        nativeEventNotifier.OnMessagesSent()
            .asSharedFlow(appCoroutineScope)

	override val messageSendError: SharedFlow<NMessageNotification> =
        nativeEventNotifier.OnMessagesSendError()
            .asSharedFlow(appCoroutineScope)

	override val labelChanged: SharedFlow<NLabelNotification> =
        nativeEventNotifier.OnLabelsChanged()
            .asSharedFlow(appCoroutineScope)

	override val labelDeleted: SharedFlow<NLabelNotification> =
        nativeEventNotifier.OnLabelsDeleted()
            .asSharedFlow(appCoroutineScope)

	override val labelInserted: SharedFlow<NLabelNotification> =
        nativeEventNotifier.OnLabelsInserted()
            .asSharedFlow(appCoroutineScope)

	override val attachmentChanged: SharedFlow<NAttachmentNotification> =
        nativeEventNotifier.OnAttachmentChanged()
            .asSharedFlow(appCoroutineScope)

	/**
	 * Upload success and error stay LiveData, unlike the attachmentChanged flow above.
	 */
	override val attachmentUploadSuccess: LiveData<NAttachmentNotification> =
        nativeEventNotifier.OnAttachmentUploadSuccess()
            .asLiveData()

    override val attachmentUploadError: LiveData<NAttachmentNotification> =
        nativeEventNotifier.OnAttachmentUploadError()
            .asLiveData()

    override val boxSizeChecked: LiveData<NBoxSizeExceededNotification> =
        nativeEventNotifier.OnBoxSizeChecked()
            .asLiveData()

    override val readMessages: SharedFlow<NMessageNotification> =
        nativeEventNotifier.OnReadMessages()
            .asSharedFlow(appCoroutineScope)

    /**
     * Its source is OnUnreadMessagesUnfiltered(), not an event named after the property.
     */
    override val unreadMessages: SharedFlow<NUnreadMessageNotification> =
        nativeEventNotifier.OnUnreadMessagesUnfiltered()
            .asSharedFlow(appCoroutineScope)

	/**
	 * The only stream taken from nativeSyncController rather than the event notifier.
	 */
	override val syncStateChanged: SharedFlow<NSyncEvent> =
        nativeSyncController.OnSyncStateChanged().asSharedFlow(appCoroutineScope)

	override val sharedInboxesAdded: SharedFlow<NSharedInboxNotification> =
        nativeEventNotifier.OnSharedInboxesAdded()
            .asSharedFlow(appCoroutineScope)

	override val sharedInboxesUpdated: SharedFlow<NSharedInboxNotification> =
        nativeEventNotifier.OnSharedInboxesUpdated()
            .asSharedFlow(appCoroutineScope)

	override val sharedInboxesDeleted: SharedFlow<NSharedInboxNotification> =
        nativeEventNotifier.OnSharedInboxesDeleted()
            .asSharedFlow(appCoroutineScope)

    /**
     * Each call builds a new counter for the given inbox and passes it this notifier and the
     * repository so it can use both; nothing is cached here.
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
