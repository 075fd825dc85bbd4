/*
 * Publishes the list left after deletions on the main thread, but only while the calling scope is
 * still active, and asks for a reload once the list is empty.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel.MessagesLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.applyMessagesAfterDelete(
    liveData: MessagesLiveData, newViewModels: ArrayList<MessageViewModel>,
) {
    if (isActive) {
        liveData.value = newViewModels

        // Reload list when it becomes empty after deletions.
        if (newViewModels.isEmpty()) {
            liveData.reload()
        }
    }
}
