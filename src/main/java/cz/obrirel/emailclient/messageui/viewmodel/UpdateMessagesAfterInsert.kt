/*
 * Publishes the list with the inserted message and clears the empty flag, skipping both if the
 * calling scope has been cancelled.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel.MessagesLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.updateMessagesAfterInsert(
    liveData: MessagesLiveData, messages: ArrayList<MessageViewModel>, viewModel: MessagesListViewModel,
) {
    if (isActive) {
        liveData.value = messages
        viewModel.isEmpty.value = false
    }
}
