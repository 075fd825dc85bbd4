/*
 * Holds the state of the compose screen and keeps a draft NMessage in the native core in step with
 * it. createNewMessage, createReply, createForward and loadDraft each start a job in the app-level
 * scope. That job resolves the sender options, creates or loads the message, and copies its fields
 * into the StateFlows without overwriting what the user has already typed. User edits update the
 * flows and raise the changed flag. save and send wait for the draft job, write the flows back
 * into the message through updateMessage, and hand it to the repository on the IO dispatcher.
 */
package cz.obrirel.emailclient.write.viewmodel

import android.app.Application
import android.text.format.Formatter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.account.AccountTokenManager
import cz.obrirel.emailclient.attachment.IAttachmentProvider
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NAttachmentVector
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.foldermessages.notification.EmailNotification
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxAddressConfigManager
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.preferences.IAccountPreferences
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.utils.contact.IContactsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The message being written: a draft in the native core, its fields as flows for the screen, and
 * save, send and dismiss. The body carries inline images as attachment links; [body] shows them
 * through their URLs, [bodyWithoutReplacements] is what is saved.
 */
class WriteViewModel(
    application: Application,
    private val inboxManager: IInboxManager,
    private val emailRepository: IEmailRepository,
    private val internalRepositoryNotifier: IRepositoryNotifier,
    internal val attachmentProvider: IAttachmentProvider,
    private val accountPreferences: IAccountPreferences,
    private val contactsProvider: IContactsProvider,
    private val scope: CoroutineScope,
    private val emailNotificationChannel: EmailNotificationChannel,
    private val connectivityService: IConnectivityService,
    private val accountManager: AccountTokenManager,
    private val inboxAddressConfigManager: InboxAddressConfigManager,
) : AndroidViewModel(application), IWriteViewModel {

    /**
     * Null until the draft job sets it. save replaces it with what saveDraft returns, and dismiss
     * sets it back to null.
     */
    internal var message: NMessage? = null
    /**
     * Null until a start method runs. While it is null, every action returns without doing
     * anything.
     */
    private var activeInbox: Inbox? = null
    /** Makes or loads [message]; a send, save or dismiss asked for meanwhile waits for it. */
    private var draftJob: Job? = null
    /**
     * User edits raise it. It is cleared before a save and after a successful send, and raised
     * again when a save fails.
     */
    private var changed = false

    override val draftId: NMessageId? get() = message?.messageId
    /**
     * The body counts only through its abstract, so a body whose abstract is blank counts as
     * empty. The sender is not checked.
     */
    override val isEmpty: Boolean
        get() = recipients.value.isEmpty() && ccRecipients.value.isEmpty() && bccRecipients.value.isEmpty() &&
            subject.value.isBlank() && abstract.value.isBlank() && attachments.value.isEmpty()
    override val isDraftCreated: Boolean get() = message != null

    override val isSending = MutableStateFlow(false)
    override val isSent = MutableStateFlow(false)
    override val senderOptions = MutableStateFlow<SenderOptionsModel?>(null)
    override val sender = MutableStateFlow(ContactModel.from("", ""))
    /**
     * Starts as a placeholder Inbox(0, "") until a start method sets the real inbox.
     */
    private val inboxFlow = MutableStateFlow(Inbox(0, ""))
    override val inbox: StateFlow<Inbox> = inboxFlow
    override val subject = MutableStateFlow("")
    internal val bodyWithoutReplacements = MutableStateFlow(WriteBodyModel("", Source.VIEWMODEL))
    override val abstract = MutableStateFlow("")
    override val recipients = MutableStateFlow<List<NContact>>(emptyList())
    override val ccRecipients = MutableStateFlow<List<NContact>>(emptyList())
    override val bccRecipients = MutableStateFlow<List<NContact>>(emptyList())
    override val attachments = MutableStateFlow<List<WriteAttachmentViewModel>>(emptyList())
    override val recipientsSuggestions = MutableStateFlow<List<NContact>>(emptyList())
    override val ccRecipientsSuggestions = MutableStateFlow<List<NContact>>(emptyList())
    override val bccRecipientsSuggestions = MutableStateFlow<List<NContact>>(emptyList())
    /**
     * Set to the message each time showMessage runs.
     */
    override val loadingMessage = MutableStateFlow<NMessage?>(null)

    /**
     * Starts from the service's current state and is collected eagerly from then on.
     */
    internal val isConnectedToInternet: StateFlow<Boolean> =
        ConnectivityMapFlow(connectivityService.connectivityChangeFlow)
            .stateIn(viewModelScope, SharingStarted.Eagerly, connectivityService.isConnected)

    /**
     * The placeholder inbox maps to null because activeInbox is still null at that point. Only
     * inboxes set by a start method pass through.
     */
    override val accessToken: StateFlow<String?> =
        AccessTokenFlow(inboxFlow.map { it.takeIf { activeInbox != null } }, this).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * While there are no options yet, a model with the current sender and an empty list is used.
     */
    override val hasMultipleSenderOptions: StateFlow<Boolean> =
        MultipleSenderOptionsFlow(senderOptions.map { it ?: SenderOptionsModel(sender.value, emptyList()) })
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * With no replay, a failure emitted while nothing collects is dropped. The one-slot buffer
     * lets a collected emit go through without waiting.
     */
    private val localNotifications = MutableSharedFlow<EmailNotification>(0, 1)
    /**
     * Only EmailNotification values from the shared channel pass the filter; anything else on it
     * is ignored.
     */
    override val notificationFlow: Flow<EmailNotification> =
        merge(localNotifications, emailNotificationChannel.notification.filterIsInstance<EmailNotification>())

    /**
     * The body as shown: inline attachment links replaced by their URLs.
     */
    override val body: StateFlow<WriteBodyModel> =
        InlineAttachmentsFlow(attachments, this)
            .flatMapLatest(AttachmentInlineUrlsMapper(this)::invoke)
            .let { urls -> combine(bodyWithoutReplacements, urls) { body, models -> WriteBodyTransform()(body, models) } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, bodyWithoutReplacements.value)

    /**
     * Built fresh from the current attachment list on every read.
     */
    internal val attachmentVector: NAttachmentVector
        get() = NAttachmentVector.from(attachments.value.map { it.attachment })

    /**
     * Each message change from the repository notifier is handled by a new MessageChangedHandler
     * for this model.
     */
    init {
        internalRepositoryNotifier.messageChangedFlow
            .onEach { MessageChangedHandler(this, it).handle() }
            .launchIn(viewModelScope)
    }

    /**
     * The token is fetched on the IO dispatcher, using the inbox's account id as a Long.
     */
    internal suspend fun getAccessToken(inbox: Inbox): String = withContext(Dispatchers.IO) {
        accountManager.getAccessToken(inbox.accountId.toLong())
    }

    /**
     * Attachments of the draft that the core now holds are shown with their new stage.
     */
    internal fun checkAddedAttachments(change: NMessage) {
        // Each current model is matched by localId against the changed message's attachments. A
        // match is updated in place with the new attachment and a new preview; models without a
        // match stay as they are.
        val changedAttachments = change.attachments
        val updated = attachments.value.map { model ->
            (0 until changedAttachments.size()).map { changedAttachments.at(it) }
                .firstOrNull { it.localId == model.attachment.localId }
                ?.let { model.also { m -> m.updateAttachment(it, attachmentProvider.createPreviewImageSource(it)) } } ?: model
        }
        attachments.value = updated
    }

    /**
     * A shared inbox offers only its own address, which is also the default.
     */
    internal suspend fun getSharedInboxSenderOptions(inbox: Inbox): SenderOptionsModel {
        val own = ContactModel.from("", inbox.inboxEmail)
        return SenderOptionsModel(own, listOf(own))
    }

    internal suspend fun setupStandardInboxSenderOptions(inbox: Inbox): SenderOptionsModel {
        // The cached config is tried first, and a fetch happens only when there is no cached
        // result. A failure in either step counts as no config.
        val config = inboxAddressConfigManager.getCachedConfig(inbox).getOrNull()
            ?: inboxAddressConfigManager.getConfig(inbox).getOrNull()
        val main = ContactModel.from("", inbox.inboxEmail)
        // Without a config, the inbox address is the only option.
        if (config == null) return SenderOptionsModel(main, listOf(main))
        val addresses = config.addresses
        // Only validated addresses are offered. When none are validated, the inbox address is
        // offered alone.
        val options = (0 until addresses.size()).map { addresses.at(it) }
            .filter { it.isValidated }
            .map { ContactModel.from(it.name, it.email) }
            .ifEmpty { listOf(main) }
        // The config's default is used when it is among the validated options; otherwise the first
        // option is. For example, an unvalidated default falls back to the first validated
        // address.
        val default = config.defaultAddress?.let { d -> options.firstOrNull { it.contact.email == d.email } } ?: options.first()
        return SenderOptionsModel(default, options)
    }

    /**
     * Gives the saved signature when it is enabled, and an empty string otherwise.
     */
    private fun signature(inbox: Inbox): String =
        accountPreferences.loadSignature(inbox).takeIf { it.enabled }?.signature.orEmpty()

    /**
     * Runs [create] on the IO dispatcher for [inbox] once its sender options are set, and shows
     * the message it gives. It runs in the app's scope, so that a send tapped before the draft
     * exists still finds it after the screen has closed.
     */
    private fun startMessage(inbox: Inbox, create: (NContact) -> NMessage, then: (NMessage) -> Unit = {}) {
        // activeInbox is set before inboxFlow, so the accessToken mapping already sees the new
        // inbox as active.
        activeInbox = inbox
        inboxFlow.value = inbox
        draftJob = scope.launch {
            try {
                // The sender options come first because create needs the default sender's contact.
                val options = SenderOptionsSetup(this@WriteViewModel, inbox).run()
                sender.value = options.defaultSender
                // create runs on the IO dispatcher; for a reply, that includes loading the
                // original message.
                val created = withContext(Dispatchers.IO) { create(options.defaultSender.contact) }
                message = created
                // showMessage runs before then, so values that then sets override what came from
                // the draft.
                showMessage(created)
                then(created)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
    }

    /**
     * Shows the draft's fields; those the user filled in before the draft came stay as they are.
     */
    private fun showMessage(message: NMessage) {
        // Fields the user has filled in win over the draft's. The body and the abstract are
        // replaced together, and only when the body is still empty.
        if (subject.value.isEmpty()) subject.value = message.subject.orEmpty()
        if (bodyWithoutReplacements.value.body.isEmpty()) {
            abstract.value = message.abstract.orEmpty()
            bodyWithoutReplacements.value = WriteBodyModel(message.body.orEmpty(), Source.VIEWMODEL)
        }
        if (recipients.value.isEmpty()) recipients.value = message.to.toList()
        if (ccRecipients.value.isEmpty()) ccRecipients.value = message.cc.toList()
        if (bccRecipients.value.isEmpty()) bccRecipients.value = message.bcc.toList()
        val messageAttachments = message.attachments
        if (attachments.value.isEmpty()) {
            attachments.value = (0 until messageAttachments.size()).map { toAttachmentModel(messageAttachments.at(it)) }
        }
        loadingMessage.value = message
    }

    /**
     * Copies the native vector into a list, index by index.
     */
    private fun NContactVector.toList() = (0 until size()).map { at(it) }

    /**
     * The size is formatted with the platform's short file-size formatter for the app's locale.
     */
    private fun toAttachmentModel(attachment: NAttachment) = WriteAttachmentViewModel(
        attachment,
        attachmentProvider.createPreviewImageSource(attachment),
        attachmentProvider.resolveAttachmentTypeName(attachment),
        Formatter.formatShortFileSize(getApplication(), attachment.size),
    )

    /**
     * Setting the sender always marks the draft changed, even when the sender is the same one.
     */
    override fun setSender(sender: ContactModel) {
        this.sender.value = sender
        changed = true
    }

    override fun setSubject(subject: String) {
        if (this.subject.value != subject) changed = true
        this.subject.value = subject
    }

    /**
     * Only a different body marks the draft changed. The abstract is replaced either way.
     */
    override fun setBody(body: String, abstract: String) {
        if (bodyWithoutReplacements.value.body != body) changed = true
        bodyWithoutReplacements.value = WriteBodyModel(body, Source.USER)
        this.abstract.value = abstract
    }

    override fun setRecipients(contacts: List<NContact>) {
        recipients.value = contacts
        changed = true
    }

    override fun setCCRecipients(contacts: List<NContact>) {
        ccRecipients.value = contacts
        changed = true
    }

    override fun setBCCRecipients(contacts: List<NContact>) {
        bccRecipients.value = contacts
        changed = true
    }

    override fun addAttachment(attachment: NAttachment) {
        // Both the inbox and the draft must exist; before the draft is ready, the attachment is
        // dropped without any notice.
        val inbox = activeInbox ?: return
        val message = message ?: return
        viewModelScope.launch {
            val added = withContext(Dispatchers.IO) {
                // Any repository failure becomes null, which the user is told about.
                runCatching { emailRepository.addAttachment(inbox, message, attachment) }.getOrNull()
            }
            if (added == null) {
                notifyFailedToAddAttachment()
            } else {
                // The attachment the repository returns is the one added to the list, not the one
                // passed in.
                attachments.value = attachments.value + toAttachmentModel(added)
                changed = true
            }
        }
    }

    override fun removeAttachment(attachment: NAttachment) {
        val inbox = activeInbox ?: return
        val message = message ?: return
        // The attachment leaves the list at once, before the core deletes it. A failed delete is
        // only logged, and the list stays without it.
        attachments.value = attachments.value.filter { it.attachment.localId != attachment.localId }
        changed = true
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { emailRepository.deleteAttachment(inbox, message, attachment) }.onFailure(ErrorLogger::logException)
        }
    }

    /**
     * The removal and the new add are launched independently of each other.
     */
    override fun retryAttachment(attachment: NAttachment) {
        removeAttachment(attachment)
        addAttachment(attachment)
    }

    override suspend fun notifyFailedToAddAttachment() {
        // The message text is the same attachment error string that SyncEventsHandler uses.
        localNotifications.emit(EmailNotification(getApplication<Application>().getString(cz.obrirel.emailclient.R.string.emailclient_notification_attachment_error)))
    }

    /**
     * Writes the fields shown into the draft.
     */
    private fun updateMessage(message: NMessage) {
        // From is set to the single chosen sender. The body written is the one without
        // replacements, not the displayed body.
        message.setFrom(NContactVector.from(listOf(sender.value.contact)))
        message.setTo(NContactVector.from(recipients.value))
        message.setCc(NContactVector.from(ccRecipients.value))
        message.setBcc(NContactVector.from(bccRecipients.value))
        message.setSubject(subject.value)
        message.setBody(bodyWithoutReplacements.value.body, false)
        message.setAbstract(abstract.value)
    }

    override fun send() {
        val inbox = activeInbox ?: return
        // A second tap while a send is running is ignored. isSending stays true until the finally
        // block.
        if (isSending.value) return
        isSending.value = true
        // The draft job is captured before launching, so the send waits for the draft being made
        // at the moment of the tap.
        val making = draftJob
        // Sending goes on in the app's scope, so it ends even when the screen closes.
        scope.launch {
            try {
                making?.join()
                // If making the draft failed, this throws, and the catch below broadcasts a send
                // error.
                val message = checkNotNull(message) { "No draft to send" }
                updateMessage(message)
                withContext(Dispatchers.IO) { emailRepository.sendMessage(inbox, message) }
                // Connectivity is checked after the repository call to choose which message to
                // broadcast.
                if (connectivityService.isConnected) emailNotificationChannel.broadcastMessageSent()
                else emailNotificationChannel.broadcastMessageSentOffline()
                // Clearing changed, together with isSent, makes any later save return without
                // saving.
                changed = false
                isSent.value = true
            } catch (e: Exception) {
                ErrorLogger.logException(e)
                emailNotificationChannel.broadcastMessageSendError()
            } finally {
                isSending.value = false
            }
        }
    }

    private fun queryContacts(query: String, target: MutableStateFlow<List<NContact>>) {
        viewModelScope.launch {
            // A blank query clears the suggestions without searching. A failed search gives an
            // empty list.
            target.value = if (query.isBlank()) emptyList()
            else runCatching { contactsProvider.searchContacts(query) }.getOrDefault(emptyList())
        }
    }

    override fun onRecipientsQueryChanged(query: String) = queryContacts(query, recipientsSuggestions)

    override fun onCcRecipientsQueryChanged(query: String) = queryContacts(query, ccRecipientsSuggestions)

    override fun onBccRecipientsQueryChanged(query: String) = queryContacts(query, bccRecipientsSuggestions)

    override fun createNewMessage(inbox: Inbox) {
        // The signature is read from the account preferences of the inbox being written from.
        startMessage(inbox, { emailRepository.createDraft(inbox, it, signature(inbox)) })
    }

    override fun createNewMessage(
        inbox: Inbox,
        subject: String,
        body: String,
        recipients: List<NContact>,
        ccRecipients: List<NContact>,
        bccRecipients: List<NContact>,
        attachments: List<NAttachment>,
    ) {
        // Each non-empty argument overrides the draft's value through the setters, which also mark
        // the draft changed, so a later save stores it. The given body goes before the draft's
        // body; for example "Hi" plus a draft body of "--sig" gives "Hi--sig". The abstract is
        // kept as it is.
        startMessage(inbox, { emailRepository.createDraft(inbox, it, signature(inbox)) }) { created ->
            if (subject.isNotEmpty()) setSubject(subject)
            if (body.isNotEmpty()) setBody(body + bodyWithoutReplacements.value.body, abstract.value)
            if (recipients.isNotEmpty()) setRecipients(recipients)
            if (ccRecipients.isNotEmpty()) setCCRecipients(ccRecipients)
            if (bccRecipients.isNotEmpty()) setBCCRecipients(bccRecipients)
            // These run after message is set, so the guard in addAttachment passes.
            attachments.forEach(::addAttachment)
        }
    }

    override fun loadDraft(inbox: Inbox, messageId: NMessageId) {
        activeInbox = inbox
        inboxFlow.value = inbox
        // The draft is loaded first, then the sender options. The sender becomes the option whose
        // address matches the draft's first From address, or the default when none matches.
        draftJob = scope.launch {
            try {
                val draft = withContext(Dispatchers.IO) { emailRepository.loadMessage(inbox, messageId) }
                message = draft
                val options = SenderOptionsSetup(this@WriteViewModel, inbox).run()
                val from = draft.from.toList().firstOrNull()
                sender.value = options.options.firstOrNull { it.contact.email == from?.email } ?: options.defaultSender
                showMessage(draft)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
    }

    override fun createReply(inbox: Inbox, messageToReplyId: NMessageId) = reply(inbox, messageToReplyId, false)

    override fun createReplyAll(inbox: Inbox, messageToReplyId: NMessageId) = reply(inbox, messageToReplyId, true)

    private fun reply(inbox: Inbox, messageToReplyId: NMessageId, toAll: Boolean) {
        startMessage(inbox, {
            // The original message is loaded inside create, so it also runs on the IO dispatcher.
            emailRepository.createReply(inbox, it, emailRepository.loadMessage(inbox, messageToReplyId), toAll, signature(inbox))
        })
    }

    /**
     * The message being forwarded is loaded inside create, on the IO dispatcher like a reply.
     */
    override fun createForward(inbox: Inbox, messageToForward: NMessageId) {
        startMessage(inbox, {
            emailRepository.createForward(inbox, it, emailRepository.loadMessage(inbox, messageToForward), signature(inbox))
        })
    }

    /**
     * An empty draft is thrown away.
     */
    override fun dismiss() {
        // Nothing happens unless an inbox was set. The draft job is captured so the dismiss waits
        // for the draft being made at that moment.
        val inbox = activeInbox ?: return
        val making = draftJob
        scope.launch {
            making?.join()
            val message = message ?: return@launch
            // message is cleared before the delete, so any save or dismiss that runs later finds
            // no draft.
            this@WriteViewModel.message = null
            withContext(Dispatchers.IO) {
                runCatching { emailRepository.deleteMessage(inbox, message) }.onFailure(ErrorLogger::logException)
            }
        }
    }

    /**
     * Saves the draft when something was changed since the last save or send.
     */
    override fun save() {
        // The conditions are checked before launching to skip the work. They are checked again
        // after the join, because a send or another save may have started while waiting.
        val inbox = activeInbox ?: return
        if (!changed || isSent.value || isSending.value) return
        val making = draftJob
        scope.launch {
            making?.join()
            val message = message ?: return@launch
            if (!changed || isSent.value || isSending.value) return@launch
            // changed is cleared before writing, so edits made during the save mark the draft
            // again. It is raised again if the save fails.
            changed = false
            updateMessage(message)
            withContext(Dispatchers.IO) {
                // The draft is replaced by the message that saveDraft returns.
                runCatching { this@WriteViewModel.message = emailRepository.saveDraft(inbox, message) }
                    .onFailure { ErrorLogger.logException(it); changed = true }
            }
        }
    }
}
