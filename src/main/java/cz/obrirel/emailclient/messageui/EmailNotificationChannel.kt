/*
 * Turns email events into one-shot notification objects emitted on a shared flow that UI code
 * collects. Each broadcast method launches a coroutine on the supplied scope and emits either a
 * plain EmailNotification built from a string resource or, for moves and spam, an
 * EmailUndoNotification. The undo variants first load a folder through the repository and pair its
 * display name with the undo action. Collectors receive values typed as Any, so they must check
 * which notification class arrived.
 */
package cz.obrirel.emailclient.messageui

import android.content.Context
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.foldermessages.notification.EmailNotification
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.undo.EmailUndoNotification
import cz.obrirel.emailclient.undo.MoveMessageUndoAction
import cz.obrirel.emailclient.undo.MoveMessagesUndoAction
import cz.obrirel.emailclient.undo.SpamUndoAction
import cz.obrirel.emailclient.utils.label.LabelUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Provides notification channel for global email notifications
 */
class EmailNotificationChannel(
    internal val context: Context,
    private val coroutineScope: CoroutineScope,
    internal val repository: IEmailRepository
) {

    /**
     * With replay 0, a value emitted while nothing collects is dropped, and late subscribers never
     * see past notifications. The single extra buffer slot lets emit return without waiting for a
     * slow collector until that slot is full.
     */
    internal val _notification = MutableSharedFlow<Any>(0, 1)
    /**
     * Exposed as a read-only Flow so only this class can emit.
     */
    val notification: Flow<Any> = _notification

    fun broadcastDeviceOffline() {
        // Emitting inside a launched coroutine keeps this method non-suspending for callers.
        coroutineScope.launch {
            val notification = EmailNotification(context.getString(R.string.emailclient_notification_device_offline))
            _notification.emit(notification)
        }
    }
    fun broadcastMessageSendError() {
        coroutineScope.launch {
            val notification = EmailNotification(context.getString(R.string.emailclient_notification_message_send_error))
            _notification.emit(notification)
        }
    }

    fun broadcastMessageSent() {
        coroutineScope.launch {
            val notification = EmailNotification(context.getString(R.string.emailclient_notification_message_send))
            _notification.emit(notification)
        }
    }
    fun broadcastMessageSentOffline() {
        coroutineScope.launch {
            val notification = EmailNotification(context.getString(R.string.emailclient_notification_message_sent_offline))
            _notification.emit(notification)
        }
    }


    /**
     * The label comes from the folder of undoAction.message; if loadFolder returns null, the
     * coroutine ends and nothing is emitted.
     */
    fun broadcastMoveMessageNotification(inbox: Inbox, undoAction: MoveMessageUndoAction) {
        coroutineScope.launch {
            val folder = repository.loadFolder(inbox, undoAction.message.folderId) ?: return@launch
            val name = LabelUtils.getLabelName(context, folder.name)
            val notification = EmailUndoNotification(context.getString(R.string.emailclient_message_moved_to, name), undoAction)
            _notification.emit(notification)
        }
    }

    fun broadcastMoveMessagesNotification(inbox: Inbox, undoAction: MoveMessagesUndoAction) {
        coroutineScope.launch {
            // Only the first model's folder names the whole batch; an empty list emits nothing.
            val message = undoAction.undoActionModels.firstOrNull()?.message ?: return@launch
            val folder = repository.loadFolder(inbox, message.folderId) ?: return@launch
            val name = LabelUtils.getLabelName(context, folder.name)
            val notification = EmailUndoNotification(context.getString(R.string.emailclient_message_moved_to, name), undoAction)
            _notification.emit(notification)
        }
    }

    fun broadcastSpamNotification(inbox: Inbox, undoAction: SpamUndoAction) {
        coroutineScope.launch {
            // Uses the same "moved to" text as a move, naming the first message's folder.
            val message = undoAction.undoActionModels.firstOrNull()?.message ?: return@launch
            val folder = repository.loadFolder(inbox, message.folderId) ?: return@launch
            val name = LabelUtils.getLabelName(context, folder.name)
            val notification = EmailUndoNotification(context.getString(R.string.emailclient_message_moved_to, name), undoAction)
            _notification.emit(notification)
        }
    }
}
