/*
 * Removes the view model of each deleted message in the notification from a copy of the current
 * list and clears its selection. It then hands the copy to the main thread to be published.
 * Failures are logged and leave the list unchanged.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel.MessagesLiveData
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.onMessageDeletedTask(
    liveData: MessagesLiveData, notification: NMessageNotification, viewModel: MessagesListViewModel,
) {
    try {
        // The work is done on a copy, so the published list is replaced rather than changed in
        // place; a null list gives an empty copy.
        val newViewModels = ArrayList<MessageViewModel>(liveData.value ?: emptyList())
        notification.messages.let { messages ->
            for (i in 0 until messages.size()) {
                (messages.at(i) as NMessage).let { message ->
                    liveData.findMessageViewModel(message)
                        ?.also { vm ->
                            newViewModels.remove(vm)
                            // Only messages found in the list are removed and deselected; the
                            // others are skipped.
                            viewModel.setMessageSelected(vm.message.messageId, false)
                        }
                }
            }
        }
        // back to UI thread and offer a new list to a consumer
        withContext(Dispatchers.Main) {
            applyMessagesAfterDelete(liveData, newViewModels)
        }
    } catch (e: Exception) {
        logE(this, e.toString())
        ErrorLogger.logException(e)
    }
}
