/*
 * Hosts the email compose screen and decides at creation whether to load a draft, build a mailto
 * message, start a reply, reply-all or forward, or start a blank message, based on the arguments
 * that the companion factories write. The view, view actions, view model and helpers are each
 * looked up from the DI scope on every access. Attachments go from the picker result, through an
 * optional image-compression dialog, into the view model one at a time. The draft is saved on stop
 * when it has content, dismissed on destroy when empty, and its id survives recreation through
 * saved state.
 */
package cz.obrirel.emailclient.write

import androidx.appcompat.app.AlertDialog

import cz.obrirel.di.scope.obtain
import android.os.Build
import android.os.Bundle
import androidx.activity.result.launch
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.attachment.AttachmentBuilder
import cz.obrirel.emailclient.attachment.AttachmentTempFileManager
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.getMessageId
import cz.obrirel.emailclient.kexts.putMessageId
import cz.obrirel.emailclient.permission.EmailAppPermissions
import cz.obrirel.emailclient.permission.PermissionManager
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.emailclient.utils.image.ImageResizer
import cz.obrirel.emailclient.write.view.IWriteView
import cz.obrirel.emailclient.write.view.IWriteViewActions
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel
import cz.obrirel.kommons.kexts.withArgs
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class WriteFragment : BaseScrollableFragment<IWriteViewModel, IWriteViewActions>(),
    IWriteViewActions {

    /**
     * Only the read-contacts permission is managed; it is requested from onResume.
     */
    private val permissionManager = PermissionManager(this, EmailAppPermissions.run { listOf(ReadContacts) })

    /**
     * The launcher is registered when the fragment is constructed, because activity-result
     * launchers must be registered before the fragment is created; every picker result is routed
     * to handleAttachmentPickerResult.
     */
    private val attachmentRequestLauncher = registerForActivityResult(AttachmentRequestContract()) {
        handleAttachmentPickerResult(it)
    }

    /**
     * A null result, or an intent with neither a single data URI nor clip data, is reported as a
     * failed add; otherwise attachments are built and added inside lifecycleScope, so the work is
     * cancelled with the fragment.
     */
    private fun handleAttachmentPickerResult(attachmentPickerResult: AttachmentPickerResult?) {
        if (attachmentPickerResult != null &&
            (attachmentPickerResult.data.data != null || attachmentPickerResult.data.clipData != null)
        ) {
            lifecycleScope.launch {
                try {
                    val attachments =
                        getAttachmentBuilder()?.createAttachments(attachmentPickerResult.data)
                            ?: return@launch
                    addAttachments(attachments)
                } catch (e: Throwable) {
                    // the failure is logged and reported as a failed add; a cancelled add is none
                    if (e is CancellationException) throw e
                    logE("Can't add attachments: $e")
                    viewModel?.notifyFailedToAddAttachment()
                }
            }
        } else {
            lifecycleScope.launch {
                viewModel?.notifyFailedToAddAttachment()
            }
        }
    }

    /**
     * Suspends until the user taps yes or no in a dialog and returns that choice; for example, a
     * count of 3 picks the multiple-images message and a count of 1 picks the single-image one.
     */
    private suspend fun shouldCompressImages(resizableImagesCount: Int) =
        suspendCancellableCoroutine<Boolean> { continuation ->

            val resizeDialogMessageId = if (resizableImagesCount > 1) {
                R.string.emailclient_resize_dialog_resize_multiple_images
            } else {
                R.string.emailclient_resize_dialog_resize_single_image
            }

            val builder = AlertDialog.Builder(requireThemedContext(), R.style.EmailDialogBase)
            // not cancelable
            builder.setCancelable(false)
            val dialog = builder
                .setNegativeButton(R.string.emailclient_resize_dialog_no) { _, _ ->
                    continuation.resume(false)
                }.setPositiveButton(R.string.emailclient_resize_dialog_yes) { _, _ ->
                    continuation.resume(true)
                }.setMessage(resizeDialogMessageId)
                .create()

            // If the coroutine is cancelled while the dialog is showing, the dialog is dismissed
            // so it does not outlive the waiting caller.
            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
            dialog.show()
        }

    /**
     * This and the next two properties resolve from the scope on each read, so each yields null
     * whenever getScope returns null.
     */
    override val scrollableBindableView: IWriteView?
        get() = getScope()?.obtain()

    override val bindableView get() = scrollableBindableView

    override val viewActions: IWriteViewActions?
        get() = getScope()?.obtain()

    override val viewModel: IWriteViewModel?
        get() = getScope()?.obtain()

    override fun removeAttachment(attachment: NAttachment) {
        viewModel?.removeAttachment(attachment)
    }

    override fun retryAttachment(attachment: NAttachment) {
        viewModel?.retryAttachment(attachment)
    }

    /**
     * Picker requests made while the fragment is not resumed are dropped, not queued.
     */
    override fun requestAttachment() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
            attachmentRequestLauncher.launch()
    }

    /**
     * The same resumed-state guard applies here, so a close request from a paused screen does
     * nothing.
     */
    override fun close() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
            getUiFlowController()?.back()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A view model that already holds a draft, for example after a configuration change, is
        // left untouched so the message is not rebuilt.
        if (viewModel?.isDraftCreated == true) return

        val args = arguments ?: return
        @Suppress("DEPRECATION")
        val inbox = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            args.getParcelable(EXTRA_INBOX, Inbox::class.java)
        else args.getParcelable<Inbox>(EXTRA_INBOX)) ?: return

        // The id saved in onSaveInstanceState takes precedence over the argument, so a recreated
        // screen reloads the draft saved last instead of the one it was opened with.
        val draftId = if (savedInstanceState != null) {
            savedInstanceState.getMessageId(EXTRA_DRAFT_ID)
        } else {
            null
        } ?: arguments?.getMessageId(EXTRA_DRAFT_ID)

        val origMessageId = arguments?.getMessageId(EXTRA_ORIG_MESSAGE_ID)
        val action = arguments?.getString(EXTRA_ACTION)

        // The order of checks decides the mode: a draft id wins, then mailto, then no original
        // message means a blank message, and otherwise the action picks reply, reply-all or
        // forward, with an unknown action falling back to a blank message.
        if (draftId != null) {
            viewModel?.loadDraft(inbox, draftId)
        } else if (action == EXTRA_ACTION_MAILTO) {
            prepareMailTo(inbox)
        } else if (origMessageId == null) {
            viewModel?.createNewMessage(inbox)
        } else {
            when (action) {
                EXTRA_ACTION_REPLY -> viewModel?.createReply(inbox, origMessageId)
                EXTRA_ACTION_REPLY_ALL -> viewModel?.createReplyAll(inbox, origMessageId)
                EXTRA_ACTION_FORWARD -> viewModel?.createForward(inbox, origMessageId)
                else -> viewModel?.createNewMessage(inbox)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with onStop: an empty message is dismissed, while a non-empty one has already
        // been saved.
        viewModel?.takeIf { it.isEmpty }?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        val activity = requireActivity()
        // Re-initialised on every resume with the current activity before the permission state is
        // read.
        permissionManager.init(activity)
        var permissionState =
            PermissionManager.getCompletePermissionState(activity, EmailAppPermissions.ReadContacts)
        // The request is skipped once the permission is granted or after it has been denied during
        // this run, so the user is not prompted on every resume.
        if (!permissionState.isGranted && !permissionState.wasDeniedThisRun) {
            lifecycleScope.launch {
                permissionManager.requestPermissionIfNeeded(
                    activity,
                    EmailAppPermissions.ReadContacts
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The saved id is read back in onCreate when the fragment is recreated.
        outState.putMessageId(EXTRA_DRAFT_ID, viewModel?.draftId)
    }

    override fun onStop() {
        super.onStop()
        viewModel?.takeIf { !it.isEmpty }?.save()
    }

    private fun getAttachmentTempFileManager(): AttachmentTempFileManager? =
        getScope()?.obtain()

    private fun getUiFlowController(): IUiFlowController? = getScope()?.obtain()

    fun getAttachmentBuilder():AttachmentBuilder? = getScope()?.obtain()

    private suspend fun addAttachments(attachments: List<NAttachment>) {
        // Without a temp-file manager there is no output directory, so nothing is added at all.
        val tempFilesManager = getAttachmentTempFileManager() ?: return
        val supportedFilesCount = ImageResizer.getSupportedFilesCount(attachments)
        // The dialog appears only when at least one attachment is a supported image; the count
        // passed to it picks the dialog wording.
        val attachmentsToAdd = if (supportedFilesCount > 0 && shouldCompressImages(supportedFilesCount)) {
            attachments.map { file ->
                if (ImageResizer.isFileSupported(file)) {
                    // When compression returns null, the original attachment is kept instead of
                    // dropping it.
                    ImageResizer.compressImage(
                        attachment = file,
                        outputDir = tempFilesManager.getAttachmentFilesDirectory()
                    ) ?: file
                } else {
                    file
                }
            }
        } else {
            attachments
        }
        // Attachments are handed to the view model one by one, in the order the picker returned
        // them.
        for (attachment in attachmentsToAdd) {
            viewModel?.addAttachment(attachment)
        }
    }

    private fun prepareMailTo(inbox: Inbox) {
        val vm = viewModel ?: return

        // Without arguments there are no mailto fields, so a blank message is created instead.
        val args = arguments ?: run {
            vm.createNewMessage(inbox)
            return
        }

        // A missing subject, body or recipient list reads as an empty string.
        val subject = args.getString(EXTRA_SUBJECT, "")
        val body = args.getString(EXTRA_BODY, "")
        val to = NContact.contactsFromString(args.getString(EXTRA_TO, ""))
        val cc = NContact.contactsFromString(args.getString(EXTRA_CC, ""))
        val bcc = NContact.contactsFromString(args.getString(EXTRA_BCC, ""))
        val attachments = mutableListOf<NAttachment>()
        val uris = args.getStringArray(EXTRA_ATTACHMENT_URIS)
        // URIs are turned into attachments one after another inside the coroutine; a URI that
        // throws is logged and skipped, and the rest are still tried.
        lifecycleScope.launch {
            if (!uris.isNullOrEmpty()) {
                for (uri in uris) {
                    try {
                        val builder = getAttachmentBuilder() ?: continue
                        attachments.add(builder.createAttachment(uri.toUri()))
                    } catch (e: Exception) {
                        ErrorLogger.logException(e)
                        logE("Can't attach file: $e")
                    }
                }
            }
            // The message is created only after every URI has been processed.
            vm.createNewMessage(inbox, subject!!, body!!, to!!, cc!!, bcc!!, attachments)
        }
    }

    companion object {
        const val EXTRA_INBOX = "inbox"
        const val EXTRA_DRAFT_ID = "draftId"
        const val EXTRA_ORIG_MESSAGE_ID = "origMessageId"
        const val EXTRA_ACTION_REPLY_ALL = "actionReplyAll"
        const val EXTRA_ACTION_REPLY = "actionReply"
        const val EXTRA_ACTION_FORWARD = "actionForward"
        const val EXTRA_ACTION = "writeActions"

        const val EXTRA_ACTION_MAILTO = "actionMailTo"
        const val EXTRA_SUBJECT = "subject"
        const val EXTRA_BODY = "body"
        const val EXTRA_TO = "to"
        const val EXTRA_CC = "cc"
        const val EXTRA_BCC = "bcc"
        const val EXTRA_ATTACHMENT_URIS = "attachmentUris"

        /**
         * When a draft id is given, onCreate loads that draft; otherwise no action is stored and
         * the message starts blank.
         */
        fun createInstance(inbox: Inbox, messageId: NMessageId?) =
            WriteFragment().withArgs {
                putParcelable(EXTRA_INBOX, inbox)
                putMessageId(EXTRA_DRAFT_ID, messageId)
            }

        fun createReplyInstance(inbox: Inbox, message: NMessage, replyAll: Boolean) =
            WriteFragment().withArgs {
                putParcelable(EXTRA_INBOX, inbox)
                putMessageId(EXTRA_ORIG_MESSAGE_ID, message.messageId)
                // The flag only chooses which action key onCreate later reads; both variants store
                // the original message id.
                when (replyAll) {
                    true -> putString(EXTRA_ACTION, EXTRA_ACTION_REPLY_ALL)
                    false -> putString(EXTRA_ACTION, EXTRA_ACTION_REPLY)
                }
            }

        fun createForwardInstance(inbox: Inbox, message: NMessage) =
            WriteFragment().withArgs {
                putParcelable(EXTRA_INBOX, inbox)
                putMessageId(EXTRA_ORIG_MESSAGE_ID, message.messageId)
                putString(EXTRA_ACTION, EXTRA_ACTION_FORWARD)
            }

        /**
         * onCreate sends these arguments to prepareMailTo through the mailto action key.
         */
        fun createInstance(
            inbox: Inbox,
            subject: String,
            body: String,
            recipient: String,
            ccRecipient: String,
            bccRecipient: String,
            attachmentUris: Array<String>?
        ) =
            WriteFragment().withArgs {
                putParcelable(EXTRA_INBOX, inbox)
                putString(EXTRA_SUBJECT, subject)
                putString(EXTRA_BODY, body)
                putString(EXTRA_TO, recipient)
                putString(EXTRA_CC, ccRecipient)
                putString(EXTRA_BCC, bccRecipient)
                // The URI array is stored only when present; prepareMailTo treats an absent or
                // empty array as no attachments.
                attachmentUris?.let { putStringArray(EXTRA_ATTACHMENT_URIS, it) }
                putString(EXTRA_ACTION, EXTRA_ACTION_MAILTO)
            }
    }

}
