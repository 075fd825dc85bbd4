/*
 * Collects diagnostic data, shows it as HTML and sends a problem report or feedback email through
 * the email repository. onBind fills diagnosticDataModel in the background, and diagnosticData
 * maps each new model to an HTML string. sendReport checks the email and message fields, then on
 * an IO coroutine builds a draft, tries to attach the diagnostics as a text file, writes the body
 * and sends it. Progress is emitted on state as Sending and then Success. onUnbind cancels any
 * send still running.
 */
package cz.obrirel.emailclient.userreport.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.attachment.AttachmentBuilder
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.core.jni.data.NContactVector
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.log.UserReportLogManager
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.INativeEmailRepository
import cz.obrirel.emailclient.userreport.UserReportDataProvider

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserReportViewModel(
    private val app: Application,
    private val inbox: Inbox,
    private val log: String,
    override val reportType: ReportType,
    private val userReportDataProvider: UserReportDataProvider,
    private val repository: IEmailRepository,
    private val notificationChannel: EmailNotificationChannel,
    private val connectivityService: IConnectivityService,
    private val attachmentBuilder: AttachmentBuilder,
    private val userReportLogManager: UserReportLogManager
) : ViewModel(), IUserReportViewModel {

    companion object {
        private const val htmlLineBreak = "<br/>"
    }

    /**
     * Tracks the running send so that repeated sendReport calls are ignored while it is active,
     * and so that onUnbind can cancel it.
     */
    private var sendJob: Job? = null

    /**
     * Holds diagnostic data models.
     */
    override val diagnosticDataModel: MutableStateFlow<DiagnosticDataModel> =
        MutableStateFlow(
            DiagnosticDataModel(
                baseInformation = emptyList(),
                appLogs = emptyList()
            )
        )

    /**
     * Holds diagnostic data formatted as HTML.
     */
    override val diagnosticData: StateFlow<String> = diagnosticDataModel.map {
        // Each label is wrapped in bold tags. Because sharing starts eagerly, the mapping runs at
        // once, and the value stays "" until the first model is mapped.
        it.getAllData {
            "<b>$it:</b>"
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Can enable validation errors.
     */
    override val isValidationEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Sending status data are send through this flow.
     */
    override val state: MutableSharedFlow<UserReportState> = MutableSharedFlow()

    /**
     * Email textfield value.
     */
    override val email: MutableStateFlow<String> = MutableStateFlow(inbox.inboxEmail)

    /**
     * Message textfield value.
     */
    override val message: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Chosen once when the ViewModel is built; the when must cover every ReportType.
     */
    private val subject: String =
        when (reportType) {
            ReportType.ProblemReport -> app.getString(R.string.emailclient_user_report_subject)
            ReportType.Feedback -> app.getString(R.string.emailclient_user_feedback_subject)
        }

    override fun onBind() {
        super.onBind()
        // Runs on every bind, so each bind replaces the model with freshly generated data.
        generateDiagnosticData()
    }

    override fun onUnbind() {
        super.onUnbind()
        // Setting the job to null after cancelling lets a later sendReport start a new job.
        sendJob?.cancel()
        sendJob = null
    }

    /**
     * Sends user report.
     */
    override fun sendReport() {
        // Already sending
        if (sendJob?.isActive == true) return

        // The values are captured before validation, so the coroutine uses what the fields held at
        // the moment of the call.
        val email = email.value
        val message = message.value
        val diagnosticData = diagnosticDataModel.value

        // Validation is turned on even when the check below fails, so the UI can show errors; the
        // early return emits no state.
        isValidationEnabled.value = true

        // Only emptiness is checked, so a message made only of spaces passes.
        if (email.isEmpty() || message.isEmpty()) return

        sendJob = viewModelScope.launch(Dispatchers.IO) {
            setState(UserReportState.Sending)

            // This assignment compiles only because the repository is also an
            // INativeEmailRepository, and that type provides createDraft.
            val nativeRepository: INativeEmailRepository = repository

            val subject = subject
            val from = NContact.contactFromString(inbox.inboxEmail)

            val messageDraft =
                nativeRepository.createDraft(
                    inbox,
                    from,
                    ""
                )

            // The single recipient comes from the app configuration and is wrapped in a
            // one-element contact vector.
            val userReportEmail = EmailClientApplication.configuration.userReportEmail
            val receivers = NContactVector.from(listOf(NContact.contactFromString(userReportEmail)))

            messageDraft.setSubject(subject)
            messageDraft.setTo(receivers)

            // The attachment is tried before the body is written, because its result decides
            // whether the app logs go inline.
            val diagnosticsAttachmentAdded = addDiagnosticsAttachment(messageDraft, diagnosticData)

            // For the message "Hi", the body starts "Hi<br/><br/>", followed by the base
            // information lines with bold labels and <br/> separators. The app logs follow after
            // another double break only when the attachment failed.
            val body = buildString {
                append(message)
                append("$htmlLineBreak$htmlLineBreak")

                val getDiagnosticString: (String) -> String = {
                    "<b>$it:</b>"
                }

                diagnosticData.baseInformation.appendLinesTo(this, getDiagnosticString, htmlLineBreak)

                if (diagnosticsAttachmentAdded.not()) {
                    append("$htmlLineBreak$htmlLineBreak")
                    diagnosticData.appLogs.appendLinesTo(this, getDiagnosticString, htmlLineBreak)
                }
            }

            messageDraft.setBody(body, false)

            repository.sendMessage(inbox, messageDraft)

            // When there is no connection, an offline-sent notice is broadcast, and Success is
            // still emitted afterwards.
            if (connectivityService.isConnected.not()) {
                notificationChannel.broadcastMessageSentOffline()
            }

            setState(UserReportState.Success)
        }
    }

    /**
     * Updates form textfield value.
     */
    override fun setMessage(message: String) {
        this.message.value = message
    }

    /**
     * Generates diagnostic information and propagates them out.
     */
    private fun generateDiagnosticData() {
        viewModelScope.launch(Dispatchers.IO) {
            diagnosticDataModel.value =
                userReportDataProvider.generateDiagnosticData(
                    log
                )
        }
    }

    /**
     * Returns true only when a report file was created and attached. A null file or any thrown
     * error returns false, which makes sendReport put the logs in the body. The file content uses
     * getAllData with its default label format.
     */
    private suspend fun addDiagnosticsAttachment(
        message: NMessage,
        diagnosticData: DiagnosticDataModel
    ) =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val content = diagnosticData.getAllData()
                val uri = userReportLogManager.createUserReportFile(content)?.let { Uri.fromFile(it) }

                if (uri != null) {
                    val attachment = attachmentBuilder.createAttachment(uri).apply {
                        setMimeType("text/plain")
                        // The attachment is marked as plain text and put in the Uploading stage
                        // before it is added to the draft.
                        setStage(NAttachment.AttachmentStage.Uploading)
                    }

                    repository.addAttachment(inbox, message, attachment)
                    return@withContext true
                } else {
                    return@withContext false
                }
            } catch (throwable: Throwable) {
                Log.e("UserReportVM", "Failed to add diagnostics attachment.", throwable)
                return@withContext false
            }
        }

    /**
     * Returns a user_reports folder inside the app's private files directory and creates it when
     * it is missing. Any exception gives null.
     */
    private suspend fun getUserReportLogFolder(context: Context): File? = withContext(Dispatchers.IO) {
        return@withContext try {
            val folder = File(context.filesDir, "user_reports")
            if (folder.exists().not()) {
                folder.mkdirs()
            }
            return@withContext folder
        } catch (throwable: Throwable) {
            return@withContext null
        }
    }

    /**
     * Sets send state.
     */
    private fun setState(state: UserReportState) {
        // Emits in its own coroutine because emit suspends. The shared flow has no replay, so a
        // state emitted while nothing collects is lost.
        viewModelScope.launch {
            this@UserReportViewModel.state.emit(state)
        }
    }
}
