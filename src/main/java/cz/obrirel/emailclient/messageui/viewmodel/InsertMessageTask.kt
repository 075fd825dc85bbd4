package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel.MessagesLiveData
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// gets list of messages, insert a new one
internal suspend fun CoroutineScope.insertMessageTask(
    liveData: MessagesLiveData, inbox: Inbox, message: NMessage, viewModel: MessagesListViewModel,
) {
    try {
        // Works on a copy so the live value changes only when the new list is published; a null
        // value counts as empty.
        val newViewModels = ArrayList(liveData.value ?: emptyList())
        newViewModels.add(liveData.messageToViewModel(inbox, message))
        if (newViewModels.size > 1) { // keep messages ordered from newest to oldest
            // Dates 300 and 100 plus a new 200 sort to 300, 200, 100.
            newViewModels.sortByDescending { it.message.date.time }
        }
        // back to UI thread and offer a new list to a consumer
        withContext(Dispatchers.Main) {
            updateMessagesAfterInsert(liveData, newViewModels, viewModel)
        }
    } catch (e: Exception) {
        logE(this, e.toString())
        ErrorLogger.logException(e)
    }
}
