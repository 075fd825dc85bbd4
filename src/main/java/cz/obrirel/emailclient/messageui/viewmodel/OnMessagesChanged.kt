/*
 * Applies a batch of changed messages to the shown list. View models still in the filter are
 * updated in place. Those that left the filter are removed and deselected. Unknown messages may be
 * added when creation is enabled. Removals and additions work on a copy, which is published on the
 * main dispatcher only when it changed; an emptied list triggers a reload.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.utils.label.LabelUtils
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun MessagesListViewModel.onMessagesChanged(scope: CoroutineScope, notification: NMessageNotification, data: MessagesListViewModel.MessagesLiveData, inbox: Inbox) {
    try {
        // create a copy of the original list
        val newVmList = ArrayList(data.value ?: ArrayList())
        // Set only when an item is added or removed, since in-place updates need no new list.
        var hasNewList = false
        val messages = notification.messages

        for (i in 0 until messages.size()) {
            val message = messages.at(i)
            val viewModel = data.findMessageViewModel(message)
            if (viewModel != null && messageListLoaderHelper.isMessageInFilter(message)) {
                viewModel.message = message
                viewModel.labelColors = data.listLabelColors(inbox, message)
                // A missing folder or label name leaves an empty folder name.
                viewModel.folderName = emailRepository.loadFolder(inbox, message.folderId)?.let {
                    LabelUtils.getLabelName(app, it.name) ?: ""
                } ?: ""
                // Refreshes the bound item without replacing the list.
                viewModel.notifyChange()
            } else {
                if (viewModel != null) {
                    // the message left the current filter, so drop it from the list and the selection
                    newVmList.remove(viewModel)
                    hasNewList = true

                    val messageId = viewModel.message.messageId
                    setMessageSelected(messageId, false)
                } else {
                    // The list is sorted newest first, so the last entry is the oldest. With dates
                    // 10, 8, 5, a message dated 6 is added and sorted to 10, 8, 6, 5, while one
                    // dated 4 is skipped.
                    if (messageListLoaderHelper.createNonExistingViewModels && messageListLoaderHelper.isMessageInFilter(message)
                        && (newVmList.isEmpty() || message.date > newVmList.last().message.date)
                    ) {
                        newVmList.add(data.messageToViewModel(inbox, message))
                        if (newVmList.size > 1) {
                            newVmList.sortByDescending { it.message.date.time }
                        }
                        hasNewList = true
                    }
                }
            }
        }

        withContext(Dispatchers.Main) {
            // A cancelled coroutine publishes nothing.
            if (isActive && hasNewList) {

                if (newVmList.isEmpty()) {
                    // fallback to reload in case the list is empty
                    data.reload()
                } else {
                    // update empty state
                    isEmpty().value = false
                    // The copy replaces the list as a whole rather than changing it in place.
                    data.value = newVmList
                }
            }
        }
    } catch (e: Exception) {
        scope.logE(e.toString())
        ErrorLogger.logException(e)
    }
}
