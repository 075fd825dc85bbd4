/*
 * Keeps a paged, newest-first list of message view models for one inbox and applies user actions
 * to the selected messages. MessagesLiveData loads pages of MESSAGE_COUNT_TO_LOAD messages through
 * the load helper and turns each into a MessageViewModel with label colors and a folder name. It
 * also patches the list when the repository notifier reports inserted, changed or deleted
 * messages; those subscriptions exist only between onBind and onUnbind. Selection lives in
 * selectedMessageIds, which survives reloads and is reapplied whenever a row is built, and bulk
 * actions resolve it against the loaded rows before calling the repository.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.kexts.getItems
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.items
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.undo.MoveMessageUndoActionModel
import cz.obrirel.emailclient.undo.MoveMessagesUndoAction
import cz.obrirel.emailclient.undo.SpamUndoAction
import cz.obrirel.emailclient.undo.SpamUndoActionModel
import cz.obrirel.emailclient.utils.CommonStrings
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.emailclient.utils.date.IDateFormatter
import cz.obrirel.emailclient.utils.label.LabelUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList
import java.util.concurrent.Executors

/**
 * Until a subclass or caller sets inbox, loading, the notification handlers and every action that
 * needs an inbox return without doing anything; selection changes still work.
 */
abstract class MessagesListViewModel(
    private val app: Application,
    private val emailRepository: IEmailRepository,
    private val repositoryNotifier: IRepositoryNotifier,
    private val dateFormatter: IDateFormatter,
    private val messageListLoaderHelper: IMessageListLoadHelper,
    private val commonStrings: CommonStrings,
    private val emailNotificationChannel: EmailNotificationChannel,
    private val syncController: ISyncController,
    private val connectivityService: IConnectivityService,
) : AndroidViewModel(app), IMessagesListViewModel {

    /**
     * An empty list gives true, since all is vacuously true, so moveMessagesToTrashOrDelete takes
     * the delete branch and passes the empty list to the repository.
     */
    override fun areAllMessagesInTrash(messages: List<NMessage>): Boolean =
        messages.all { it.isInTrash }

    override var inbox: Inbox? = null

    /**
     * The list is kept sorted by timestamp, newest first. A non-null messageLoadJob means a page
     * load is in flight, and loadMore uses that as its guard.
     */
    inner class MessagesLiveData : LiveData<List<MessageViewModel>>() {
        var messageLoadJob: Job? = null

        /**
         * Holds the time the list last became inactive. It starts at 0, so the first onActive
         * always sees more than five minutes elapsed and reloads.
         */
        private var lastActiveTime = 0L

        /**
         * Set from the size of the last page. A page shorter than MESSAGE_COUNT_TO_LOAD means
         * there is nothing older to fetch.
         */
        var moreMessagesAvailable = true

        private var messagesChangedCallbackJob: Job? = null

        private var messagesDeletedCallbackJob: Job? = null

        private var messagesInsertedCallbackJob: Job? = null

        /**
         * Flags are set on the caller's thread. The helper call and row building run on
         * UiDispatchers.async, and the results are appended on Main. Neither hasLoadingError nor
         * hasOfflineResult is set back to true here; they are only reset.
         */
        private fun loadMessages(from: Long, to: Long, offset: Int) {
            val inbox = inbox ?: return
            isLoading.value = true
            hasLoadingError.value = false
            hasOfflineResult.value = false
            messageLoadJob = viewModelScope.launch(UiDispatchers.async) {
                val loadedMessages = messageListLoaderHelper.loadMessages(
                    inbox, from, to, MESSAGE_COUNT_TO_LOAD, offset
                )
                val loadedViewModels = loadedMessages.map { messageToViewModel(inbox, it) }
                withContext(Dispatchers.Main) {
                    // The page is appended, not swapped in, so pages accumulate. reload empties
                    // the list first, so its first page starts from nothing.
                    value = value.orEmpty() + loadedViewModels
                    // For example, 20 loaded messages keep paging on, while 13 turn it off.
                    moreMessagesAvailable = loadedMessages.size >= MESSAGE_COUNT_TO_LOAD
                    isEmpty.value = value.isNullOrEmpty()
                    isLoading.value = false
                    // Clearing the job on Main is what lets the next loadMore start.
                    messageLoadJob = null
                }
            }
        }

        /**
         * Each label id is resolved through the repository, and ids that do not resolve are
         * dropped. Custom labels other than remote id 274 are kept, and their ARGB colors are
         * returned in label order. Any exception is logged and yields an empty array, so the row
         * still gets built, just without colors.
         */
        private fun listLabelColors(inbox: Inbox, message: NMessage): IntArray =
            try {
                val labels = message.labelIds.items
                    .mapNotNull { emailRepository.loadFolder(inbox, it) }
                    .filter { it.isCustomLabel && it.remoteId != 274 }
                IntArray(labels.size) { labels[it].argbColor }
            } catch (e: Exception) {
                ErrorLogger.logException(e)
                intArrayOf()
            }

        /**
         * Unlike reload, this leaves the notification jobs running and does not start a load.
         * isLoading is left as it was.
         */
        fun clear() {
            messageLoadJob?.cancel()
            messageLoadJob = null
            moreMessagesAvailable = true
            isEmpty.value = true
            hasLoadingError.value = false
            hasOfflineResult.value = false
            value = mutableListOf()
        }

        /**
         * Rows are matched with isSameMessage rather than equality. The result is null when no
         * list is set or nothing matches.
         */
        fun findMessageViewModel(message: NMessage): MessageViewModel? =
            value?.find { message.messageId.isSameMessage(it.message.messageId) }

        /**
         * Spam and trash messages are skipped, and so is the whole call when no list has been set
         * yet. The row is built off the main thread; the copy with the row inserted is then set on
         * Main, so observers receive a new list instance.
         */
        suspend fun insertMessage(inbox: Inbox, message: NMessage) {
            withContext(UiDispatchers.async) {
                val oldList = value
                if (oldList != null && !message.isSpam && !message.isInTrash) {
                    val messageViewModel = messageToViewModel(inbox, message)
                    // The list is sorted by timestamp, newest first
                    val binarySearchResult = oldList.binarySearch {
                        message.timestamp.compareTo(it.message.timestamp)
                    }
                    // A negative binarySearch result encodes the insertion point as -k-1, so -3
                    // becomes index 2. A non-negative result is an equal timestamp, and the new
                    // row goes before it.
                    val index = if (binarySearchResult < 0) -binarySearchResult - 1 else binarySearchResult
                    withContext(Dispatchers.Main) {
                        value = oldList.toMutableList().apply {
                            add(index, messageViewModel)
                        }
                    }
                }
            }
        }

        /**
         * Does nothing while a load is running, after a short page, or when the list is empty,
         * because the first page comes from reload. For example, with 20 rows whose last timestamp
         * is T, it calls loadMessages(-1, T - 1, 20).
         */
        fun loadMore() {
            if (messageLoadJob == null && moreMessagesAvailable) {
                value?.takeIf { it.isNotEmpty() }?.run {
                    // Paging continues with messages older than the oldest loaded one: its
                    // timestamp bounds the range from above, and the current list size is passed
                    // as the offset.
                    loadMessages(-1L, last().message.timestamp - 1, size)
                }
            }
        }

        /**
         * Any folder lookup failure is logged and turns into an empty name before
         * LabelUtils.getLabelName is applied. Selection is restored from selectedMessageIds, so
         * rows rebuilt by a reload or a notification keep their checked state.
         */
        fun messageToViewModel(inbox: Inbox, message: NMessage): MessageViewModel {
            val colors = listLabelColors(inbox, message)
            val label = try {
                emailRepository.loadFolder(inbox, message.folderId)?.name.orEmpty()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
                ""
            }
            return MessageViewModel(message, colors, dateFormatter, commonStrings, inbox).apply {
                val alreadySelected = selectedMessageIds.any {
                    it.isSameMessage(message.messageId)
                }
                isSelected.value = alreadySelected
                folderName = LabelUtils.getLabelName(app, label)
            }
        }

        /**
         * The list reloads when any of these holds: the helper can load and the list is empty,
         * more than five minutes have passed since the list went inactive, or a sync succeeded
         * after that moment. For example, coming back after 3 minutes to a filled list with no
         * newer sync keeps the list, but coming back after 6 minutes reloads it. A null value
         * counts as not empty here.
         */
        override fun onActive() {
            super.onActive()
            val isSyncNewer = run {
                val inbox = inbox
                inbox != null && syncController.getLastSuccessSyncTime(inbox) > lastActiveTime
            }
            val isListEmpty = value?.isEmpty() == true
            if (
                (
                    !messageListLoaderHelper.canLoadMessages ||
                    !isListEmpty
                ) &&
                System.currentTimeMillis() - lastActiveTime <= 5 * 60_000 &&
                !isSyncNewer
            ) return
            reload()
        }

        /**
         * The recorded time feeds the five-minute check in onActive. Clearing the job reference
         * keeps a cancelled load from blocking loadMore.
         */
        override fun onInactive() {
            super.onInactive()
            lastActiveTime = System.currentTimeMillis()

            // The user is not watching the list so we can safely cancel the current job
            messageLoadJob?.cancel()
            messageLoadJob = null
        }

        /**
         * Notifications for other inboxes are ignored. The rows to remove are found on the shared
         * single-thread dispatcher. They are then removed from the value current on Main, not from
         * the snapshot, so rows added in between are kept.
         */
        fun onMessageDeleted(notification: NMessageNotification) {
            val inbox = inbox ?: return
            if (inbox.inboxId == notification.inbox.inboxId.toInt()) {
                messagesDeletedCallbackJob = viewModelScope.launch(messagesViewModelDispatcher) {
                    val oldList = value
                    val deletedMessageViewModels = oldList?.filter { oldMessage ->
                        notification.messages.getItems().find {
                            oldMessage.message.messageId.isSameMessage(it.messageId)
                        } != null
                    }
                    if (deletedMessageViewModels != null && deletedMessageViewModels.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            value = (value?.toMutableList() ?: mutableListOf()).apply {
                                removeAll(deletedMessageViewModels)
                            }
                            isEmpty.value = value.isNullOrEmpty()
                        }
                    }
                }
            }
        }

        /**
         * Filtering and row building run on the shared single-thread dispatcher. The merged list
         * is built from the snapshot taken at the start and replaces the value as a whole.
         */
        fun onMessageInserted(notification: NMessageNotification) {
            val inbox = inbox ?: return
            if (inbox.inboxId != notification.inbox.inboxId.toInt()) return
            messagesInsertedCallbackJob = viewModelScope.launch(messagesViewModelDispatcher) {
                val originalList = value ?: mutableListOf()
                // Only messages of the list's folder or label are merged (the core notifies every
                // insert of the inbox: drafts, sent mail); messages already in the list are skipped,
                // so a repeated notification does not add duplicates. The merged list is sorted
                // again, newest first.
                val newMessages = notification.messages.getItems().filter {
                    messageListLoaderHelper.isMessageInFilter(it) && originalList.find { loadedMessage ->
                        loadedMessage.message.messageId.isSameMessage(it.messageId)
                    } == null
                }.map { messageToViewModel(inbox, it) }

                if (newMessages.isNotEmpty()) {
                    // For example, existing timestamps 300 and 100 plus a new 200 give 300, 200,
                    // 100.
                    val mergedMessageList = originalList.plus(newMessages).sortedByDescending {
                        it.message.timestamp
                    }

                    withContext(Dispatchers.Main) {
                        value = mergedMessageList
                        isEmpty.value = value.isNullOrEmpty()
                    }
                }
            }
        }

        /**
         * A loaded row that matches a notified message is updated in place when its folder is
         * unchanged: it gets the new message and new label colors and keeps its view model and
         * selection state. A row whose folder changed is rebuilt through messageToViewModel. The
         * list is then re-sorted, because a change can move a timestamp.
         */
        fun onMessagesChanged(notification: NMessageNotification) {
            val inbox = inbox ?: return
            if (inbox.inboxId != notification.inbox.inboxId.toInt()) return
            messagesChangedCallbackJob = viewModelScope.launch(messagesViewModelDispatcher) {
                // There is nothing to patch before the first list is set.
                val oldList = value ?: return@launch
                val changedMessageViewModels = oldList.filter { oldMessage ->
                    notification.messages.getItems().find {
                        oldMessage.message.messageId.isSameMessage(it.messageId)
                    } != null
                }
                if (changedMessageViewModels.isNotEmpty()) {
                    val newList = changedMessageViewModels.map { oldMessage ->
                        notification.messages.getItems().find {
                            oldMessage.message.messageId.isSameMessage(it.messageId)
                        }!!.let {
                            if (it.folderId == oldMessage.message.folderId) {
                                oldMessage.message = it
                                val newLabelColors = listLabelColors(inbox, it)
                                oldMessage.labelColors = newLabelColors
                                oldMessage
                            } else messageToViewModel(inbox, it)
                        }
                    }

                    withContext(Dispatchers.Main) {
                        value = oldList.toMutableList().apply {
                            removeAll(changedMessageViewModels)
                            addAll(newList)
                            sortByDescending { it.message.timestamp }
                        }
                    }
                }
            }
        }

        /**
         * Cancelling the three notification jobs as well drops patches computed against the old
         * list, so they do not land on the fresh one. Selection is not cleared, so it is reapplied
         * to the reloaded rows.
         */
        fun reload() {
            messageLoadJob?.cancel()
            messageLoadJob = null
            messagesInsertedCallbackJob?.cancel()
            messagesChangedCallbackJob?.cancel()
            messagesDeletedCallbackJob?.cancel()
            moreMessagesAvailable = true
            value = mutableListOf()
            isEmpty.value = true
            loadMessages(-1L, -1L, 0)
        }
    }

    override val messages = MessagesLiveData()

    private var messageSendErrorJob: Job? = null
    private var messageSentJob: Job? = null
    private var notifierMessageChangedJob: Job? = null
    private var notifierMessageInsertedJob: Job? = null
    private var notifierMessageDeletedJob: Job? = null

    /**
     * Both start true, so the screen shows an empty, loading state before the first load finishes.
     */
    override val isEmpty = MutableLiveData<Boolean>().apply { value = true }

    override val isLoading = MutableLiveData<Boolean>().apply { value = true }
    override val hasLoadingError = MutableLiveData<Boolean>().apply { value = false }
    override val hasOfflineResult = MutableLiveData<Boolean>().apply { value = false }
    override val notificationChannel = emailNotificationChannel.notification

    /**
     * After every selection change it is set to selectedMessageIds.size. It can count ids whose
     * rows are not loaded.
     */
    override val selectedMessageCount = MutableStateFlow(0)
    /**
     * Ids are kept rather than view models, so a selection outlives rebuilt rows. They are
     * compared with isSameMessage, and ids without a loaded row are dropped by
     * filterSelectedMessages.
     */
    private val selectedMessageIds = LinkedList<NMessageId>()

    override fun clearViewModel() {
        messages.clear()
    }

    /**
     * Both the visible rows and the stored ids are cleared, including ids of messages no longer in
     * the list.
     */
    override fun deselectAll() {
        viewModelScope.launch(UiDispatchers.async) {
            messages.value?.let { allMessages ->
                allMessages.forEach { it.isSelected.value = false }
            }
            selectedMessageIds.clear()
            selectedMessageCount.value = 0
        }
    }

    override suspend fun getSelectedMessages(): List<NMessage> = filterSelectedMessages()

    /**
     * With an empty selection, no repository call is made.
     */
    override fun labelSelectedMessages(label: NLabel) {
        val inbox = inbox ?: return
        viewModelScope.launch(UiDispatchers.async) {
            val messages = filterSelectedMessages()
            if (messages.isNotEmpty()) {
                emailRepository.addMessagesLabel(inbox, messages, label)
            }
        }
    }

    override fun loadMore() {
        messages.loadMore()
    }

    override fun moveMessageToTrashOrDelete(message: NMessage) {
        moveMessagesToTrashOrDelete(listOf(message))
    }

    /**
     * Messages are deleted only when every one of them is already in trash. Otherwise all of them
     * are moved, so a mix of one trashed and one untrashed message moves both to the trash folder.
     */
    override fun moveMessagesToTrashOrDelete(messages: List<NMessage>) {
        viewModelScope.launch(UiDispatchers.async) {
            if (areAllMessagesInTrash(messages)) {
                deleteMessages(messages)
            } else {
                // 286 is the remote id of the trash folder
                moveMessages(messages, 286)
            }
        }
    }

    /**
     * With an empty selection, moveMessages does nothing.
     */
    override fun moveSelectedMessages(folder: NLabel) {
        viewModelScope.launch(UiDispatchers.async) {
            val messages = filterSelectedMessages()
            moveMessages(messages, folder.remoteId)
        }
    }

    /**
     * The inbox filters read inbox at each emission, so changing inbox redirects the notifications
     * without rebinding. A null inbox drops them all. Sent and send-error events are not filtered
     * by inbox.
     */
    override fun onBind() {
        super.onBind()
        messageSentJob = repositoryNotifier.messageSent
            .filterNotNull()
            .onEach { onMessageSent() }
            .launchIn(viewModelScope)
        messageSendErrorJob = repositoryNotifier.messageSendError
            .filterNotNull()
            .onEach { onMessageSendError() }
            .launchIn(viewModelScope)
        notifierMessageChangedJob = repositoryNotifier.messageChangedFlow
            .filterNotNull()
            .filter { it.inbox.inboxId.toInt() == inbox?.inboxId }
            .onEach { messages.onMessagesChanged(it) }
            .launchIn(viewModelScope)
        notifierMessageInsertedJob = repositoryNotifier.messageInserted
            .filterNotNull()
            .filter { it.inbox.inboxId.toInt() == inbox?.inboxId }
            .onEach { messages.onMessageInserted(it) }
            .launchIn(viewModelScope)
        notifierMessageDeletedJob = repositoryNotifier.messageDeleted
            .filterNotNull()
            .filter { it.inbox.inboxId.toInt() == inbox?.inboxId }
            .onEach { messages.onMessageDeleted(it) }
            .launchIn(viewModelScope)
    }

    /**
     * After this, list notifications stop reaching MessagesLiveData until the next onBind.
     */
    override fun onUnbind() {
        super.onUnbind()
        messageSentJob?.cancel()
        messageSendErrorJob?.cancel()
        notifierMessageChangedJob?.cancel()
        notifierMessageInsertedJob?.cancel()
        notifierMessageDeletedJob?.cancel()
    }

    /**
     * When offline, the reload still runs, after an offline notice is broadcast.
     */
    override fun refresh() {
        if (!connectivityService.isConnected) {
            emailNotificationChannel.broadcastDeviceOffline()
        }
        messages.reload()
    }

    /**
     * Every loaded row is marked, and only ids not already stored are added. The count can
     * therefore include earlier selections that are no longer in the list.
     */
    override fun selectAll() {
        viewModelScope.launch(UiDispatchers.async) {
            messages.value?.let { allMessages ->
                allMessages.forEach { message ->
                    message.isSelected.value = true
                    if (selectedMessageIds.none { it.isSameMessage(message.message.messageId) }) {
                        selectedMessageIds.add(message.message.messageId)
                    }
                }
            }
            selectedMessageCount.value = selectedMessageIds.size
        }
    }

    /**
     * The row is updated only if it is loaded, but the id set changes either way. An id is added
     * only when it is absent and removed only when it is present, so repeated calls never create
     * duplicates.
     */
    override fun setMessageSelected(messageId: NMessageId, selected: Boolean) {
        viewModelScope.launch(UiDispatchers.async) {
            messages.value?.firstOrNull {
                messageId.isSameMessage(it.message.messageId)
            }?.let { viewModel ->
                viewModel.isSelected.value = selected
            }
            val foundMessage = selectedMessageIds.find { it.isSameMessage(messageId) }
            when {
                !selected && foundMessage != null -> {
                    selectedMessageIds.remove(foundMessage)
                }
                selected && foundMessage == null -> {
                    selectedMessageIds.add(messageId)
                }
                else -> Unit
            }
            selectedMessageCount.value = selectedMessageIds.size
        }
    }

    /**
     * With an empty selection, no repository call is made.
     */
    override fun setMessagesRead(read: Boolean) {
        val inbox = inbox ?: return
        viewModelScope.launch(UiDispatchers.async) {
            val messages = filterSelectedMessages()
            if (messages.isNotEmpty()) {
                if (read) {
                    emailRepository.setMessagesRead(inbox, messages)
                } else {
                    emailRepository.setMessagesUnread(inbox, messages)
                }
            }
        }
    }

    override fun setSelectedMessagesAsSpam(isSpam: Boolean) {
        val inbox = inbox ?: return
        viewModelScope.launch(UiDispatchers.async) {
            val messages = filterSelectedMessages()
            if (messages.isNotEmpty()) {
                // The undo models read each message's isSpam before setMessagesSpam runs, so they
                // record the state from before the change.
                val undoAction = SpamUndoAction(
                    inbox,
                    emailRepository,
                    messages.map { SpamUndoActionModel(it, it.isSpam) },
                )
                emailRepository.setMessagesSpam(inbox, messages, isSpam)
                emailNotificationChannel.broadcastSpamNotification(inbox, undoAction)
            }
        }
    }

    /**
     * The new value is the opposite of the isMarked flag on the message passed in.
     */
    override fun toggleMark(message: NMessage) {
        val inbox = inbox ?: return
        viewModelScope.launch(UiDispatchers.async) {
            emailRepository.setMessageMarked(inbox, message, !message.isMarked)
        }
    }

    private suspend fun deleteMessages(messages: List<NMessage>) {
        val inbox = inbox ?: return
        withContext(UiDispatchers.async) {
            emailRepository.deleteMessages(inbox, messages)
        }
    }

    /**
     * The result follows selection order and skips ids with no loaded row. For example, if A and B
     * are selected but only B is loaded, the result is [B].
     */
    private suspend fun filterSelectedMessages(): List<NMessage> {
        return withContext(UiDispatchers.async) {
            selectedMessageIds.mapNotNull { selectedMessageId ->
                messages.value?.firstOrNull {
                    it.message.messageId.isSameMessage(selectedMessageId)
                }?.message
            }
        }
    }

    private suspend fun moveMessages(messages: List<NMessage>, folderId: Int) {
        withContext(UiDispatchers.async) {
            val inbox = inbox ?: return@withContext
            if (messages.isNotEmpty()) {
                // Each message's current folderId is captured before the move, so undo can return
                // every message to its own folder.
                val undoAction = MoveMessagesUndoAction(
                    inbox = inbox,
                    repository = emailRepository,
                    undoActionModels = messages.map { MoveMessageUndoActionModel(it, it.folderId) },
                )
                emailRepository.moveMessages(inbox, messages, folderId)
                emailNotificationChannel.broadcastMoveMessagesNotification(inbox, undoAction)
            }
        }
    }

    private fun onMessageSendError() {
        emailNotificationChannel.broadcastMessageSendError()
    }

    private fun onMessageSent() {
        emailNotificationChannel.broadcastMessageSent()
    }

    companion object {
        /**
         * Page size for each load, and the threshold that decides moreMessagesAvailable.
         */
        private const val MESSAGE_COUNT_TO_LOAD = 20
        /**
         * Defined in the companion, so one thread is shared by every instance in the process. The
         * notification handlers of all lists run their list scanning on it one after another,
         * never in parallel.
         */
        val messagesViewModelDispatcher =
            Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
}
