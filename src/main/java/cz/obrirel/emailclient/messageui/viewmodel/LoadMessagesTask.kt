/*
 * Requests a page of 20 messages between from and to, starting at offset, turns them into view
 * models and appends them to the list on the main thread. It then updates the paging flag, clears
 * the stored job and posts the offline, loading and error states. A cancellation leaves these
 * states as they are.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.items
import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel.MessagesLiveData
import cz.obrirel.kommons.kexts.logD
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// gets list of messages, convert it into view data model
internal suspend fun CoroutineScope.loadMessagesTask(
    viewModel: MessagesListViewModel,
    inbox: Inbox,
    from: Long,
    to: Long,
    offset: Int,
    liveData: MessagesLiveData,
) {
    try {
        val result = viewModel.messageListLoaderHelper.loadMessages(inbox, from, to,
            20, offset)
        val firstPageResultsInt = result.messages.items.map { liveData.messageToViewModel(inbox, it) }
        // offer the loaded messages to the consumer at once
        if (firstPageResultsInt.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                appendLoadedMessages(viewModel, liveData, firstPageResultsInt)
            }
        }
        // Only an online page with fewer than 20 items, for example 12, ends paging; an offline
        // result leaves paging open.
        if ((!result.isOfflineResult) && (firstPageResultsInt.size < 20)) {
            liveData.moreMessagesAvailable = false // no more messages available
        }
        liveData.messageLoadJob = null
        viewModel.hasOfflineResult.postValue(result.isOfflineResult)
        viewModel.isLoading.postValue(false) // mark isLoading as finished
    } catch (e: CancellationException) {
        // On cancellation, isLoading and messageLoadJob are left unchanged.
        logD(this, "Message isLoading canceled")
    } catch (e: Exception) {
        logE(this, "Can't load messages $e")
        ErrorLogger.logException(e)
        viewModel.hasLoadingError.postValue(true)
        liveData.messageLoadJob = null
        viewModel.isLoading.postValue(false)
    }
}
