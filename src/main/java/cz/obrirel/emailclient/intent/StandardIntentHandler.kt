/*
 * Routes incoming Android intents to screens of the UI flow. App-defined actions (write message,
 * open folder, open message, open message by id, request login) go to matching handlers. Mailto
 * and share intents open a composer prefilled from the intent. Each handler defers its navigation
 * with launchWhen until the lifecycle owner is RESUMED, then calls onIntentHandled at the end of
 * that block. App-defined actions read the inbox from the intent and pass it through
 * checkUserIsSignedInAndActive, which may redirect to login and updates the inbox manager's active
 * inbox. Mailto and share intents instead use whatever inbox is active when they arrive.
 */
package cz.obrirel.emailclient.intent

import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Build
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.account.inboxIds
import cz.obrirel.emailclient.emaildetail.data.MessageHeaderData
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.LaunchWhenBehavior
import cz.obrirel.emailclient.kexts.getMessageId
import cz.obrirel.emailclient.kexts.getInbox
import cz.obrirel.emailclient.kexts.launchWhen
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.uiflow.IUiFlowController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Holds no mutable state of its own. All navigation goes through flowController, and inbox
 * selection lives in inboxManager.
 */
class StandardIntentHandler(
    private val flowController: IUiFlowController,
    private val accountManager: IAccountManager,
    private val inboxManager: IInboxManager,
    private val lifecycleOwner: LifecycleOwner,
    private val emailRepository: IEmailRepository,
) : IIntentHandler {

    private fun createMailtoMessage(intent: Intent, onIntentHandled: () -> Unit) {
        val mailTo = intent.dataString.orEmpty()
        // Read before launchWhen, so the inbox active when the intent arrives is used, even if it
        // changes before the lifecycle resumes.
        val inbox = inboxManager.activeInboxState.value.inbox

        lifecycleOwner.lifecycle.launchWhen(
            Lifecycle.State.RESUMED,
            LaunchWhenBehavior.Restart,
        ) {
            // With no active inbox there is no sender, so the login form opens without a
            // preselected account.
            if (inbox == null) {
                flowController.openLoginForm()
            } else {
                // A null dataString becomes "" and fails this check, so a mailto intent without
                // usable data opens a blank composer.
                if (MailTo.isMailTo(mailTo)) {
                    MailTo.parse(mailTo).let {
                        flowController.openWriteMessage(
                            inbox = inbox,
                            subject = it.subject.orEmpty(),
                            body = it.body.orEmpty(),
                            recipient = it.to.orEmpty(),
                            ccRecipient = it.cc.orEmpty(),
                            bccRecipient = it.headers["bcc"].orEmpty(),
                        )
                    }
                } else {
                    flowController.openWriteMessage(inbox)
                }
            }
            // Runs after either branch, so the caller is notified even when only the login form
            // was shown.
            onIntentHandled()
        }
    }

    /**
     * Handles SEND, SENDTO and SEND_MULTIPLE intents that are not mailto-scheme. Missing text
     * extras become "" and recipient arrays are flattened to comma-separated strings.
     */
    private fun createSendMessage(intent: Intent, onIntentHandled: () -> Unit) {
        val inbox = inboxManager.activeInboxState.value.inbox

        lifecycleOwner.lifecycle.launchWhen(
            Lifecycle.State.RESUMED,
            LaunchWhenBehavior.Restart,
        ) {
            if (inbox == null) {
                flowController.openLoginForm()
            } else {
                val body = intent.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
                val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT).orEmpty()
                val to = intent.getStringArrayExtra(Intent.EXTRA_EMAIL)
                    ?.joinToString(separator = ",")
                    .orEmpty()
                val cc = intent.getStringArrayExtra(Intent.EXTRA_CC)
                    ?.joinToString(separator = ",")
                    .orEmpty()
                val bcc = intent.getStringArrayExtra(Intent.EXTRA_BCC)
                    ?.joinToString(separator = ",")
                    .orEmpty()
                // Only ACTION_SEND carries a single stream Uri. SENDTO and SEND_MULTIPLE both take
                // the list branch.
                val attachments = if (intent.action == Intent.ACTION_SEND) {
                    // From API 33 the typed overload is used; older versions fall back to the
                    // untyped generic call.
                    val stream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                    } else {
                        intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    }
                    // Without a stream the result is null rather than an empty array, so the
                    // composer receives null attachmentUris.
                    stream?.let { arrayOf(it.toString()) }
                } else {
                    val streams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
                    } else {
                        intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                    }
                    streams?.map { it.toString() }?.toTypedArray()
                }

                flowController.openWriteMessage(
                    inbox = inbox,
                    subject = subject,
                    body = body,
                    recipient = to,
                    ccRecipient = cc,
                    bccRecipient = bcc,
                    attachmentUris = attachments,
                )
            }
            onIntentHandled()
        }
    }

    /**
     * The following features interact with external apps:
     *
     * #### Write mail [mailto:...].
     * Will write a new email with data contained in the mailTo url.
     *
     * #### Send, SendTo and SendMultiple.
     * Will write a new email with the shared text, recipients and attachments.
     */
    private fun handleExternalIntent(intent: Intent, onIntentHandled: () -> Unit) {
        // An intent without an action is dropped here and onIntentHandled is not called.
        val action = intent.action ?: return

        // The scheme is tested before the action, so a SENDTO intent with mailto data takes the
        // mailto path rather than the share path.
        if (intent.scheme == "mailto") {
            createMailtoMessage(intent, onIntentHandled)
            return
        }

        val isAppToApp = action in arrayOf(
            Intent.ACTION_SEND,
            Intent.ACTION_SENDTO,
            Intent.ACTION_SEND_MULTIPLE,
        )
        // Any other action falls through without opening anything or calling onIntentHandled.
        if (isAppToApp) createSendMessage(intent, onIntentHandled)
    }

    /**
     * Checks run in order: inbox and account present, user signed in, shared-inbox membership, and
     * finally activation. Only the first two failures open a login form; a shared inbox the user
     * no longer belongs to just returns false.
     */
    private suspend fun checkUserIsSignedInAndActive(inbox: Inbox?): Boolean {
        val inboxAccount = inbox?.account
        if (inbox == null || inboxAccount == null) {
            flowController.openLoginForm()
            return false
        }

        if (!accountManager.isUserSignedIn(inboxAccount)) {
            flowController.openLoginForm(inboxAccount)
            return false
        }

        if (inbox.isSharedInbox) {
            // The Inbox built from just the account id and email is the query key for the
            // account's shared inboxes. This suspends inside the caller's launchWhen block.
            val sharedInboxList = emailRepository.listSharedInboxes(Inbox(
                inbox.accountId,
                inbox.accountEmail
            ))

            if (!sharedInboxList.any { it.inboxId == inbox.inboxId }) return false
        }

        // setActiveInbox is called only when the ids differ or nothing is active, so an already
        // active inbox is not set again.
        val activeInbox = inboxManager.activeInboxState.value.inboxIds
        if (activeInbox == null || !activeInbox.areIdsEqual(inbox)) {
            inboxManager.setActiveInbox(inbox)
        }

        return true
    }

    private fun openFolder(intent: Intent, onIntentHandled: () -> Unit) {
        val inbox = intent.getInbox()
        // The default 258 applies when the intent carries no folderId extra.
        val folderId = intent.getIntExtra("folderId", 258)
        val clearBackstack = intent.getBooleanExtra("clearBackstack", false)

        lifecycleOwner.lifecycle.launchWhen(
            Lifecycle.State.RESUMED,
            LaunchWhenBehavior.Restart,
        ) {
            // Ids below -1 are rejected, so -1 is accepted, while -2 only calls onIntentHandled.
            if (folderId < -1) {
                onIntentHandled()
            } else {
                // The extra null test lets the compiler smart-cast inbox, since the check function
                // already returns false for null.
                if (checkUserIsSignedInAndActive(inbox) && inbox != null) {
                    // Clearing runs before the folder opens, so the newly opened folder is not
                    // removed with the old back stack.
                    if (clearBackstack) {
                        flowController.clearBackstack()
                    }
                    flowController.openFolder(inbox, folderId)
                }

                onIntentHandled()
            }
        }
    }

    /**
     * The message header travels as a parcelable extra, so no repository load is needed; a missing
     * extra just completes the intent.
     */
    private fun openMessage(intent: Intent, onIntentHandled: () -> Unit) {
        val inbox = intent.getInbox()
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("messageHeaderData", MessageHeaderData::class.java)
        } else {
            intent.getParcelableExtra<MessageHeaderData>("messageHeaderData")
        }
        val clearBackstack = intent.getBooleanExtra("clearBackstack", false)

        lifecycleOwner.lifecycle.launchWhen(
            Lifecycle.State.RESUMED,
            LaunchWhenBehavior.Restart,
        ) {

            if (message == null) {
                onIntentHandled()
            } else {
                if (checkUserIsSignedInAndActive(inbox) && inbox != null) {
                    if (clearBackstack) flowController.clearBackstack()
                    // The message's folder is opened before its detail, so the detail sits on top
                    // of that folder.
                    flowController.openFolder(inbox, message.folderId)
                    flowController.openEmailDetail(inbox, message)
                }
                onIntentHandled()
            }
        }
    }

    /**
     * Unlike openMessage, only an id arrives, so the message is loaded from the repository before
     * navigating.
     */
    private fun openMessageById(intent: Intent, onIntentHandled: () -> Unit) {
        val inbox = intent.getInbox()
        val messageId = intent.getMessageId("messageId")
        val clearBackstack = intent.getBooleanExtra("clearBackstack", false)


        lifecycleOwner.lifecycle.launchWhen(
            Lifecycle.State.RESUMED,
            LaunchWhenBehavior.Restart,
        ) {
            if (messageId != null) {
                if (checkUserIsSignedInAndActive(inbox) && inbox != null) {
                    if (clearBackstack) {
                        flowController.clearBackstack()
                    }

                    try {
                        // Loading runs on the IO dispatcher; navigation then switches back to Main
                        // for the flow controller.
                        val message = withContext(Dispatchers.IO) {
                            emailRepository.loadMessage(inbox, messageId)
                        }
                        withContext(Dispatchers.Main) {
                            flowController.openFolder(inbox, message.folderId)
                            flowController.openEmailDetail(inbox, message)
                        }
                    } catch (e: Throwable) {
                        ErrorLogger.logException(e)
                    }
                }
            }
            // Runs for a null messageId as well, so the caller is always notified from this block.
            onIntentHandled()
        }
    }

    private fun openWriteMessage(intent: Intent, onIntentHandled: () -> Unit) {
        val inbox = intent.getInbox()

        lifecycleOwner.lifecycle.launchWhen(
            Lifecycle.State.RESUMED,
            LaunchWhenBehavior.Restart,
        ) {
            if (checkUserIsSignedInAndActive(inbox) && inbox != null) {
                flowController.openWriteMessage(inbox)
            }
            onIntentHandled()
        }
    }

    /**
     * If the intent has no inbox or the inbox has no account, nothing opens, but onIntentHandled
     * is still called.
     */
    private fun requestLogin(intent: Intent, onIntentHandled: () -> Unit) {
        val inbox = intent.getInbox()

        lifecycleOwner.lifecycle.launchWhen(
            Lifecycle.State.RESUMED,
            LaunchWhenBehavior.Restart,
        ) {
            inbox?.account?.let { flowController.openLoginForm(it) }
            onIntentHandled()
        }
    }

    override fun handleIntent(intent: Intent, onIntentHandled: () -> Unit) {
        // Intents replayed when the app is started from recents are ignored.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) return

        // App-defined action strings are matched first, and each branch returns, so
        // handleExternalIntent sees only unmatched or null actions.
        intent.action?.let { action ->
            when (action) {
                "writeMessage" -> {
                    openWriteMessage(intent, onIntentHandled)
                    return
                }

                "openFolder" -> {
                    openFolder(intent, onIntentHandled)
                    return
                }

                "openMessage" -> {
                    openMessage(intent, onIntentHandled)
                    return
                }

                "requestLogin" -> {
                    requestLogin(intent, onIntentHandled)
                    return
                }

                "openMessageById" -> {
                    openMessageById(intent, onIntentHandled)
                    return
                }
            }
        }
        handleExternalIntent(intent, onIntentHandled)
    }
}
