/*
 * Declares the contract of a message-list screen view model: observable state for loading, errors,
 * offline results, emptiness, spam and the row list, plus a notification flow. Actions work on one
 * message, a given list, or the current selection, which is driven through setMessageSelected,
 * selectAll and deselectAll.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import kotlinx.coroutines.flow.Flow

import androidx.lifecycle.LiveData

import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IMessagesListViewModel : IViewModel {
    /**
     * As a StateFlow, it always holds a current count that collectors receive at once.
     */
    val selectedMessageCount: StateFlow<Int>
    val inbox: Inbox?
    val hasLoadingError: LiveData<Boolean>
    val hasOfflineResult: LiveData<Boolean>
    val isEmpty: LiveData<Boolean>
    val isLoading: LiveData<Boolean>
    val isSpam: LiveData<Boolean>
    /**
     * Each row is a MessageViewModel wrapping one NMessage.
     */
    val messages: LiveData<List<MessageViewModel>>
    val notificationChannel: Flow<Any>

    fun moveMessageToTrashOrDelete(message: NMessage)
    fun moveMessagesToTrashOrDelete(messages: List<NMessage>)
    fun areAllMessagesInTrash(messages: List<NMessage>): Boolean
    fun moveSelectedMessages(folder: NLabel)
    fun labelSelectedMessages(label: NLabel)
    fun toggleMark(message: NMessage)
    fun setMessagesRead(read: Boolean)
    fun setSelectedMessagesAsSpam(isSpam: Boolean)
    /**
     * Suspending, so callers must invoke it from a coroutine.
     */
    suspend fun getSelectedMessages(): List<NMessage>

    fun loadMore()
    fun setMessageSelected(messageId: NMessageId, selected: Boolean)
    fun selectAll()
    fun deselectAll()

    fun refresh()
    fun clearViewModel()
}
