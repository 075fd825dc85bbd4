/*
 * Adds the messages carried by an insert notification to the list data, one by one. A message is
 * added only if it passes the loader's filter, view model creation is enabled, and the list has no
 * view model for it yet.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.CoroutineScope

internal suspend fun MessagesListViewModel.onMessageInserted(scope: CoroutineScope, notification: NMessageNotification, data: MessagesListViewModel.MessagesLiveData, inbox: Inbox) {
    try {
        val messages = notification.messages

        for (i in 0 until messages.size()) {
            val message = messages.at(i)

            // The lookup check keeps a message reported twice from being inserted twice.
            if (
                messageListLoaderHelper.isMessageInFilter(message) &&
                messageListLoaderHelper.createNonExistingViewModels &&
                data.findMessageViewModel(message) == null
            ) {
                data.insertMessage(inbox, message)
            }
        }

    } catch (e: Exception) {
        // Failures are logged and reported, not rethrown, so an error skips the rest of the batch.
        scope.logE(e.toString())
        ErrorLogger.logException(e)
    }
}
