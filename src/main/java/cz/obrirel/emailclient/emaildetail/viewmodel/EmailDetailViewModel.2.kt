/*
 * Drives an email detail screen: loadEmailDetail stores the inbox and message id and starts
 * loadMessage, which fetches the message, marks it read and publishes a MessageModel. That model
 * and the loading state together form the state flow the screen observes. User actions read the
 * shared inbox and message fields, do nothing when they are unset, and launch repository calls
 * without waiting for them. onBind starts collectors for repository change notifications, the
 * first attachment list and download progress, and onUnbind cancels them along with any pending
 * load. Derived flows use WhileSubscribed, so they compute only while something collects them.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

import cz.obrirel.emailclient.account.AccountTokenManager
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.attachment.downloader.AttachmentDownloader
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.emaildetail.data.LoadingState
import cz.obrirel.emailclient.emaildetail.data.MessageHeaderData
import cz.obrirel.emailclient.emaildetail.data.MessageModel
import cz.obrirel.emailclient.emaildetail.data.SenderModel
import cz.obrirel.emailclient.emaildetail.data.toNativeContact
import cz.obrirel.emailclient.emaildetail.model.EmailDetailState
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.imgloading.model.UrlImageSource
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.firstOrNull
import cz.obrirel.emailclient.kexts.get
import cz.obrirel.emailclient.kexts.items
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.utils.SizeFormatter
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.emailclient.utils.avatar.PublicAvatarProvider
import cz.obrirel.emailclient.utils.contact.IContactFormatter
import cz.obrirel.emailclient.utils.date.IDateFormatter
import cz.obrirel.kommons.kexts.logE
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

internal class EmailDetailViewModel(
    internal val emailRepository: IEmailRepository,
    private val dateFormatter: IDateFormatter,
    private val contactFormatter: IContactFormatter,
    private val attachmentProvider: IAttachmentProvider,
    private val repositoryNotifier: IRepositoryNotifier,
    private val notificationChannel: EmailNotificationChannel,
    private val connectivityService: IConnectivityService,
    private val attachmentDownloader: AttachmentDownloader,
    private val accountTokenManager: AccountTokenManager
) : ViewModel(), IEmailDetailViewModel {
    
    /**
     * In this class it is assigned only by loadMessage and onMessageChanged, so the actions that
     * need it do nothing until a load or change notification arrives.
     */
    override var message: NMessage? = null
    
    /**
     * Used by reload and by the change-notification filter to pick updates for this message;
     * loadMessage overwrites it with the id carried by the loaded message.
     */
    override var messageId: NMessageId? = null
    
    /**
     * Each new inbox value triggers a token lookup for its account in _accessToken.
     */
    override var inbox: MutableStateFlow<Inbox?> = MutableStateFlow(null)
    /**
     * Collector handles are kept so onUnbind can cancel each one.
     */
    private var messageChangedJob: Job? = null

    /**
     * Holds the running load so a newer load or onUnbind can cancel it.
     */
    private var messageLoadJob: Job? = null

    private var attachmentsStabilizeJob: Job? = null

    private var attachmentDownloadsJob: Job? = null

    /**
     * A null inbox or a null token both become an empty string, which is also the value before the
     * first lookup completes.
     */
    private val _accessToken = inbox.map { inbox ->
        inbox?.let { getAccessToken(it) } ?: ""
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), "")

    override val accessToken: StateFlow<String>
        get() = _accessToken

    /**
     * Connectivity is assumed until the first event arrives, because true is the initial value.
     */
    private val _isConnectedToInternet = connectivityService.connectivityChangeFlow
        .map {
            it.isConnected
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), true)
    
    override val isConnectedToInternet: StateFlow<Boolean> = _isConnectedToInternet

    /**
     * Only loadMessage writes this. It is set to InProgress on start, then to Success, Error or
     * Idle when the load ends or is cancelled.
     */
    private val _LoadingState = MutableStateFlow<LoadingState>(LoadingState.Idle)
    
    /**
     * May hold a header-only model from loadEmailDetail(MessageHeaderData) before the full message
     * loads; toggleMark also updates it optimistically.
     */
    private val _messageModel = MutableStateFlow<MessageModel?>(null)

    /**
     * Stays empty until a model with a body exists; the header-only model also has an empty body.
     */
    private val _body = _messageModel.map { it?.body ?: "" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), "")

    /**
     * Written only by the onBind collector, once, from the first non-empty attachment list; later
     * model updates leave it unchanged.
     */
    private val _attachments = MutableStateFlow<List<AttachmentModel>>(emptyList())

    /**
     * A map of in-progress downloads keyed by AttachmentDownloader.getAttachmentKey. It is read by
     * the onBind collector and also directly through value when attachment models are built.
     */
    private val _attachmentDownloads = attachmentDownloader.attachmentDownloadsInProgress

    private val _inlineAttachmentUrls = combine(
        _body,
        _attachments,
        _isConnectedToInternet
    ) { _, _, _ ->
        emptyList<String>()
    }
        .flatMapLatest { urls ->
            flowOf(urls)
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    private val _bodyWithReplacements = combine(
        _body,
        _inlineAttachmentUrls
    ) { body, urls ->
        body
    }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), "")

    /**
     * Emits a new EmailDetailState, pairing the loading state with the model, whenever any of the
     * three inputs changes.
     */
    private val _state = combine(
        _LoadingState,
        _messageModel,
        _bodyWithReplacements
    ) { loadingState, messageModel, _ ->
        EmailDetailState(loadingState, messageModel)
    }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), EmailDetailState(LoadingState.Idle, null))

    override val state: StateFlow<EmailDetailState> = _state
    
    /**
     * Repeats the load for the stored inbox and id; it does nothing if loadEmailDetail has not set
     * both.
     */
    override fun reload() {
        val inbox = inbox.value ?: return
        val messageId = messageId ?: return
        
        loadMessage(inbox, messageId)
    }
    
    /**
     * Passes the folder's remote id to the private overload, which skips the call when the message
     * is already in that folder.
     */
    override fun moveTo(folder: NLabel) {
        moveTo(folder.remoteId)
    }

    /**
     * Sends a one-message list. _messageModel is not touched here, so the screen changes only when
     * a reload or change notification rebuilds the model.
     */
    override fun setMessageAsSpam(isSpam: Boolean) {
        val inbox = inbox.value ?: return
        val message = this.message ?: return
        viewModelScope.launch(UiDispatchers.async) {
            emailRepository.setMessagesSpam(inbox, listOf(message), isSpam)
        }
    }
    
    /**
     * Picks the repository's read or unread call.
     */
    override fun setMessageRead(read: Boolean) {
        val inbox = inbox.value ?: return
        val message = this.message ?: return
        viewModelScope.launch(UiDispatchers.async) {
            if (read) {
                emailRepository.setMessageRead(inbox, message)
            } else {
                emailRepository.setMessageUnread(inbox, message)
            }
        }
    }
    
    /**
     * Changes the label only in the repository; the labels shown come from loadLabels when a model
     * is rebuilt.
     */
    override fun addLabel(label: NLabel) {
        val inbox = inbox.value ?: return
        val message = message ?: return
        viewModelScope.launch(UiDispatchers.async) {
            emailRepository.addMessageLabel(inbox, message, label)
        }
    }
    
    override fun removeLabel(label: NLabel) {
        val inbox = inbox.value ?: return
        val message = message ?: return
        viewModelScope.launch(UiDispatchers.async) {
            emailRepository.removeMessageLabel(inbox, message, label)
        }
    }

    override fun toggleMark() {
        val inbox = inbox.value ?: return
        val message = message ?: return
        val messageModel = _messageModel.value ?: return
        // Flips the flag taken from the displayed model rather than the message. For example, a
        // model with isMarked false becomes true, and true is sent to the repository.
        val isMarked = !messageModel.isMarked

        // The model is updated before the repository call so the screen reflects the change at
        // once; a later rebuild derives the flag again from the message's label ids.
        _messageModel.value = messageModel.copy(isMarked = isMarked)

        viewModelScope.launch(UiDispatchers.async) {
            emailRepository.setMessageMarked(inbox, message, isMarked)
        }
    }

    /**
     * Runs the account-manager lookup on IO because the inbox map calling it is collected in
     * viewModelScope; the account id is widened to Long.
     */
    private suspend fun getAccessToken(inbox: Inbox): String? {
        return withContext(Dispatchers.IO) {
            accountTokenManager.getAccessToken(inbox.accountId.toLong())
        }
    }

    override fun onBind() {
        super.onBind()

        // Listen to messageModel and stabilize its attachment list after initial loading of data.
        attachmentsStabilizeJob = viewModelScope.launch {
            _messageModel.collect { messageModel ->
                val attachments = messageModel?.attachments
                // Copies only when the stored list is empty and the new one is not. A header-only
                // model with no attachments leaves the list empty, and the first loaded list is
                // kept from then on.
                if (attachments != null && attachments.isNotEmpty() && _attachments.value.isEmpty()) {
                    _attachments.value = attachments
                }
            }
        }

        messageChangedJob = viewModelScope.launch {
            // Notifications are ignored entirely while no message id is set.
            repositoryNotifier.messageChangedFlow
                .filter { this@EmailDetailViewModel.messageId != null }
                .collect { notification ->
                    val messages = notification.messages
                    val changedMessages = ArrayList<NMessage>()
                    // Scans the notification by index using size() and get, and collects every
                    // message whose id matches the current one through isSameMessage.
                    for (i in 0 until messages.size()) {
                        val message = messages.get(i)
                        val messageId = this@EmailDetailViewModel.messageId
                        if (messageId != null && messageId.isSameMessage(message.messageId)) {
                            changedMessages.add(message)
                        }
                    }
                    
                    // Matches are applied after the scan, and each one rebuilds the model in its
                    // own coroutine.
                    for (changedMessage in changedMessages) {
                        onMessageChanged(changedMessage)
                    }
                }
        }

        attachmentDownloadsJob = viewModelScope.launch {
            // Each time the in-progress map changes, the isDownloading flag is set on every
            // attachment of the current model; models built later get their initial flag in
            // NAttachment.toModel.
            _attachmentDownloads.collect { attachmentsInProgress ->
                _messageModel.value?.attachments?.forEach { attachment ->
                    val key = AttachmentDownloader.getAttachmentKey(attachment.attachment)
                    attachment.isDownloading.set(attachmentsInProgress.containsKey(key))
                }
            }
        }
    }

    /**
     * The collectors started in onBind and the pending load are cancelled here.
     */
    override fun onUnbind() {
        messageChangedJob?.cancel()
        messageChangedJob = null

        attachmentsStabilizeJob?.cancel()
        attachmentsStabilizeJob = null

        attachmentDownloadsJob?.cancel()
        attachmentDownloadsJob = null
        
        // The field is nulled right after the cancel, so the cancelled load's handler finds null
        // and resets the state to Idle.
        messageLoadJob?.cancel()
        messageLoadJob = null

        super.onUnbind()
    }

    override fun loadEmailDetail(inbox: Inbox, messageId: NMessageId) {
        // Inbox and id are stored before loading so reload and the actions can use them; the old
        // message field stays until the new load completes.
        this.inbox.value = inbox
        this.messageId = messageId
        loadMessage(inbox, messageId)
    }

    override fun loadEmailDetail(inbox: Inbox, message: MessageHeaderData) {
        this.inbox.value = inbox
        this.messageId = message.messageId
        // Shows subject, date, sender and recipients at once, with an empty body and no labels or
        // attachments, until the full load replaces the model.
        _messageModel.value = message.toModel()
        
        loadMessage(inbox, message.messageId)
    }

    override fun moveMessageToTrashOrDelete() {
        val message = message ?: return

        // A message already in trash is deleted, and any other message is moved; moveTo then skips
        // the call if the message is already in the target folder.
        return if (message.isInTrash) {
            deleteMessage()
        } else {
            // 286 is the remote id of the trash folder
            moveTo(286)
        }
    }

    private fun moveTo(folderId: Int) {
        val inbox = inbox.value ?: return
        val message = message ?: return

        if (folderId != message.folderId) {
            viewModelScope.launch(UiDispatchers.async) {
                emailRepository.moveMessage(inbox, message, folderId)
            }
        }
    }

    private fun deleteMessage() {
        val inbox = inbox.value ?: return
        val message = message ?: return

        viewModelScope.launch(UiDispatchers.async) {
            emailRepository.deleteMessage(inbox, message)
        } 
    }
    
    /**
     * Cancelling the previous load first means only the latest request writes to message and the
     * model; a cancelled load resets the state to Idle rather than Error, unless a newer load has
     * taken over.
     */
    private fun loadMessage(inbox: Inbox, id: NMessageId) {
        // Two quick calls leave only the second load running.
        messageLoadJob?.cancel()

        // Set synchronously so the state reads InProgress even before the coroutine is dispatched.
        _LoadingState.value = LoadingState.InProgress

        messageLoadJob = viewModelScope.launch(UiDispatchers.localDataDispatcher) {
            try {
                // setRead launches its own coroutine, so marking the message read does not delay
                // building the model.
                val message = emailRepository.loadMessage(inbox, id)
                setRead(inbox, message)
                this@EmailDetailViewModel.message = message
                this@EmailDetailViewModel.messageId = message.messageId

                // toModel resolves labels through the repository, which is why it runs inside the
                // load coroutine on the local data dispatcher.
                val model = message.toModel(inbox)
                _messageModel.value = model
                _LoadingState.value = LoadingState.Success

            } catch (e: CancellationException) {
                // If a new loadMessage call caused the cancel, messageLoadJob already points at
                // the new job, so the newer InProgress state is left alone.
                if (messageLoadJob.let { it == null || it === coroutineContext[Job] }) {
                    _LoadingState.value = LoadingState.Idle
                }

            } catch (e: Exception) {
                // The exception is logged twice, once wrapped in DetailLoadMessageException and
                // once as is; the Error state then carries it to the screen.
                logE(e.toString())

                ErrorLogger.logException(DetailLoadMessageException.createInstance(e))

                ErrorLogger.logException(e)
                _LoadingState.value = LoadingState.Error(e)
            } finally {
                // A handle is cleared only when it belongs to this coroutine, so a finishing old
                // load cannot erase a newer load's handle.
                if (messageLoadJob === coroutineContext[Job]) {
                    messageLoadJob = null
                }
            }
        }
    }

    private fun onMessageChanged(message: NMessage) {
        val inbox = inbox.value ?: return
        
        // The field changes at once while the model follows asynchronously, so an action called in
        // between acts on the new message with the old model shown.
        this.message = message

        viewModelScope.launch(UiDispatchers.localDataDispatcher) {
            try {
                val model = message.toModel(inbox)
                _messageModel.value = model

            } catch (e: Exception) {
                // Failures are only logged, and the previous model stays visible.
                logE(e.toString())

                ErrorLogger.logException(e)
            }
        }
    }

    private fun setRead(inbox: Inbox, message: NMessage) {
        viewModelScope.launch(UiDispatchers.async) {
            emailRepository.setMessageRead(inbox, message)
        }
    }

    /**
     * The body is wrapped when the message is rich. The sender is the first "from" contact, or
     * null if there is none. The marked flag comes from the label ids.
     */
    private fun NMessage.toModel(inbox: Inbox): MessageModel {
        return MessageModel(
            subject,
            dateFormatter.formatDate(timestamp, true),
            body.wrapBody(isRich),
            from.firstOrNull()?.toSenderModel(),
            to.items,
            cc.items,
            bcc.items,
            // 274 is the id of the label that marks a message
            labelIds.items.contains(274),
            isRich,
            isSpam,
            loadLabels(inbox, this),
            attachments.items.map { it.toModel() },
        )
    }

    private fun MessageHeaderData.toModel(): MessageModel {
        val sender = from.firstOrNull()
                ?.toNativeContact()
                ?.toSenderModel()

        return MessageModel(
            subject,
            dateFormatter.formatDate(timestamp, true),
            "",
            sender,
            to.map { it.toNativeContact() },
            cc.map { it.toNativeContact() },
            bcc.map { it.toNativeContact() },
            false,
            false,
            false,
            emptyList(),
            emptyList(),
        )
    }

    /**
     * The initial is the first character of the formatted name, or empty for an empty name; for
     * example, "Anna Novak" gives "A". The avatar URL is wrapped as a URL image source.
     */
    private fun NContact.toSenderModel() = SenderModel(
        this,
        NContact(personId, email, email),
        contactFormatter.formatContactName(this)
                .let { if (it.isNotEmpty()) it.substring(0, 1) else "" },
        PublicAvatarProvider.getAvatarUrl(this)
                .let { UrlImageSource(it) }
    )

    private fun loadLabels(inbox: Inbox, message: NMessage): List<LabelViewModel> = try {

            // Each label id is resolved to a folder, and ids the repository cannot resolve are
            // dropped. Only custom labels other than id 274 are kept. Any exception yields an
            // empty list, so a failing lookup does not fail the whole model build.
            message.labelIds.items
                .mapNotNull { emailRepository.loadFolder(inbox, it) }
                .filterNot { !it.isCustomLabel || it.remoteId == 274 }
                .map { LabelViewModel(it) }
    } catch (e: Exception) {
        ErrorLogger.logException(e)
        emptyList()
    }
    
    /**
     * For example, a rich body "<p>Hi</p>" becomes "<div class="body
     * apply-styles"><p>Hi</p></div>", while plain bodies are returned unchanged.
     */
    private fun String.wrapBody(isMessageRich: Boolean): String {
        return if (isMessageRich) {
            "<div class=\"body apply-styles\">" + this + "</div>"
        } else {
            this
        }
    }

    private fun NAttachment.toModel(): AttachmentModel {
        val model = AttachmentModel(
            this,
            filename,
            hash,
            SizeFormatter.formatSize(size.toLong()),
            attachmentProvider.resolveAttachmentTypeName(this),
            attachmentProvider.createPreviewImageSource(this)
        )
        
        // The initial flag comes from the current download map, because the onBind collector
        // updates only the models that exist when the map emits.
        val isCurrentlyDownloading = _attachmentDownloads.value.containsKey(
            AttachmentDownloader.getAttachmentKey(model.attachment)
        )
        model.isDownloading.set(isCurrentlyDownloading)
        
        return model
    }
}
