/*
 * Builds the text of a diagnostic user report from app info, signed-in accounts, inboxes with
 * their shared inboxes, notification settings and per-inbox sync state. generateDiagnosticData is
 * the only public entry point. It first collects the base section (app, accounts, inboxes,
 * notification channels) and then the log section (an optional custom log followed by per-inbox
 * diagnostics), each on the IO dispatcher. Each section builder fills its own mutable list through
 * small append helpers, so the order of calls is the order of lines in the report. One DateFormat
 * formats every timestamp.
 */
package cz.obrirel.emailclient.userreport

import android.app.NotificationManager
import android.content.Context
import cz.obrirel.auth.IInstanceIdProvider
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.notification.shortenToken
import cz.obrirel.emailclient.notificationchannel.InboxSpecificNotificationChannels
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.userreport.viewmodel.DiagnosticDataModel
import cz.obrirel.emailclient.utils.AppInfoProvider
import cz.obrirel.emailclient.utils.instanceId.CrashlyticsIdProvider
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A class that gathers data for User Report.
 */
class UserReportDataProvider(
    private val context: Context,
    private val appInfo: AppInfoProvider,
    private val inboxManager: IInboxManager,
    private val accountManager: IAccountManager,
    private val syncController: ISyncController,
    private val instanceIdProvider: IInstanceIdProvider,
    private val emailRepository: IEmailRepository,
    private val crashlyticsIdProvider: CrashlyticsIdProvider,
    private val notificationPreferences: IAccountNotificationPreferences
) {
    /**
     * Date-time format for the default locale, reused for every timestamp in the report.
     */
    private val dateFormat = DateFormat.getDateTimeInstance()

    /**
     * Generates diagnostic user report data structure.
     */
    suspend fun generateDiagnosticData(customLog: String): DiagnosticDataModel {
        // Both calls suspend in sequence, so the base section is fully built before the log
        // section starts, and the model keeps them as two separate lists.
        val base = generateBaseInformation()
        val data = generateAppLogs(customLog)
        return DiagnosticDataModel(base, data)
    }

    private suspend fun generateAppLogs(customLog: String) = withContext(Dispatchers.IO) {
        val result = mutableListOf<DiagnosticDataModel.TextEntry>()

        // A custom log that is empty or only whitespace adds no Log heading. Otherwise a newline
        // entry follows the log to separate it from the diagnostics.
        if(customLog.isNotBlank()) {
            appendTitleText(result, "Log")
            appendText(result, customLog)
            appendText(result, "\n")
        }

        appendTitleText(result, "Diagnostics")

        // Each standard inbox is followed directly by its shared inboxes, so shared entries sit
        // after their owner. With no inboxes, only the Diagnostics heading remains.
        val inboxes = inboxManager.getStandardInboxes()

        for(inbox in inboxes) {
            appendAccountData(result, inbox)
            val shared = emailRepository.listSharedInboxes(inbox)
            for(sharedInbox in shared) {
                appendAccountData(result, sharedInbox)
            }
        }

        return@withContext result
    }

    /**
     * Generate basic diagnostic information
     */
    @Suppress("DEPRECATION")
    private suspend fun generateBaseInformation() = withContext(Dispatchers.IO) {
        val result = mutableListOf<DiagnosticDataModel.TextEntry>()

        // Install and update times are epoch milliseconds, wrapped in Date so they can be
        // formatted.
        appendTitleText(result, "App id", appInfo.appId)
        appendTitleText(result, "App version", "${appInfo.versionName} (${appInfo.versionCode})")
        appendTitleText(result, "First install", dateFormat.format(Date(appInfo.firstInstallTime)))
        appendTitleText(result, "Last update", dateFormat.format(Date(appInfo.lastUpdateTime)))
        appendTitleText(result, "System version", "${appInfo.systemVersionName} (${appInfo.systemVersion})")
        appendTitleText(result, "Device", appInfo.deviceName)
        appendTitleText(result, "Instance id", instanceIdProvider.instanceId)

        appendTitleText(result, "Accounts")
        val accounts = accountManager.getSignedUsers()
        for(account in accounts) {
            // The suffix is added only when the validity check returns a result holding false. A
            // true result, or a failed check where getOrNull gives null, prints the plain account
            // name.
            val isAuthorized = accountManager.isAuthorizationValid(account).getOrNull() == false
            val accountText = if(isAuthorized) {
                account.accountName + " (unauthorized)"
            } else {
                account.accountName
            }
            appendText(result, accountText)
        }

        // Falls back to "No active user" when the current active-inbox state has no inbox. A
        // shared inbox prints as "accountEmail [inboxEmail]".
        val activeInboxText = inboxManager.activeInboxState.value.inbox?.toDebugString()
            ?: "No active user"
        appendTitleText(result, "Active inbox", activeInboxText)

        appendTitleText(result, "Inboxes")
        val inboxes = inboxManager.getStandardInboxes()

        // Here shared inboxes are only listed under their owner with a bullet prefix. The
        // Diagnostics section gives each of them a full block.
        for(inbox in inboxes) {
            appendText(result, inbox.inboxEmail)
            val shared = emailRepository.listSharedInboxes(inbox)
            for(sharedInbox in shared) {
                appendText(result, "• ${sharedInbox.inboxEmail}")
            }
        }

        // Notification entries are appended last and end the base section.
        result += generateNotificationChannelData()

        return@withContext result
    }

    private suspend fun generateNotificationChannelData() = withContext(Dispatchers.IO) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val result = mutableListOf<DiagnosticDataModel.TextEntry>()
        appendTitleText(result, "Notifications")

        val appEnabled = notificationManager.areNotificationsEnabled()
        appendTitleText(result, "App notifications", appEnabled.toOnOffText())

        // Groups are indexed by id so that each channel's group can be looked up by the group id
        // the channel holds.
        val notificationChannelGroupsById = notificationManager.notificationChannelGroups
            .associateBy { it.id }
        // Only new-messages channels are reported; the app's other channels are ignored.
        val notificationChannels = notificationManager.notificationChannels.filter {
            InboxSpecificNotificationChannels.NewMessages.isNewMessagesChannelId(it.id)
        }
        notificationChannels.forEach {
            val group = notificationChannelGroupsById[it.group]

            // A channel with no group, or whose group id is not among the current groups, is left
            // out of the report.
            if (group != null) {
                val groupEnabled = !group.isBlocked
                // IMPORTANCE_NONE means the channel is switched off, so any higher importance
                // counts as on. For example, IMPORTANCE_DEFAULT gives "channel=on".
                val channelEnabled = it.importance > NotificationManager.IMPORTANCE_NONE
                appendTitleText(
                    result,
                    group.name,
                    "group=${groupEnabled.toOnOffText() ?: "N/A"}, channel=${channelEnabled.toOnOffText()}"
                )
            }
        }

        return@withContext result
    }

    /**
     * Appends one inbox block: identity, crash id, push registration, notification preferences,
     * sync times, last error and logs, then a blank line. It is used for both standard and shared
     * inboxes.
     */
    private suspend fun appendAccountData(result: MutableList<DiagnosticDataModel.TextEntry>, inbox: Inbox) {
        // Non-standard inboxes also print the owning account email, since the inbox email alone
        // does not show which account holds them.
        if(inbox.isStandardInbox) {
            appendTitleText(result, "Inbox", inbox.inboxEmail)
        } else {
            appendTitleText(result, "Inbox", inbox.inboxEmail)
            appendTitleText(result, "Account", inbox.accountEmail)
        }

        // The crash id is looked up by account id, so a shared inbox reports the id of its
        // account.
        val crashId = crashlyticsIdProvider.getCrashlyticsId(inbox.accountId)
        appendTitleText(result, "Crash id", crashId)

        // The push lines are skipped when the configured notification manager is null or returns
        // no registration info for this inbox.
        getNotificationManager()?.getRegistrationInfo(inbox)?.let {
            appendTitleText(result, "Firebase token", it.firebaseToken.shortenToken())
            appendTitleText(result, "Push active", it.userActive.toString())
            appendTitleText(result, "Push state", it.firebaseTokenResultState.name)
            appendTitleText(result, "Registered token", it.registrationInfo.registeredToken)
            appendTitleText(result, "Push registration", dateFormat.format(Date(it.registrationInfo.registrationTime)))
        }

        appendTitleText(result, "Notification preferences")
        appendTitleText(result, "Inbox", notificationPreferences.areNotificationsAllowed(inbox).toOnOffText())

        // Only entries flagged as folders are listed, each as "name: on" or "name: off", joined
        // with commas. With no folders the value is empty.
        val folders = emailRepository.loadFolders(inbox).filter { it.isFolder }
        val foldersResult = folders.map {
            val allowedText = notificationPreferences.areNotificationsAllowed(inbox, it).toOnOffText()
            "${it.name}: $allowedText"
        }
        appendTitleText(result, "Folders", foldersResult.joinToString(", "))

        // The sync times are epoch milliseconds and are formatted without any check for an unset
        // value.
        val lastPushToSyncTime = dateFormat.format(Date(syncController.getLastPushToSyncTime(inbox)))
        appendTitleText(result, "Push sync", lastPushToSyncTime)

        val lastSyncTime = dateFormat.format(Date(syncController.getLastSyncTime(inbox)))
        appendTitleText(result, "Last sync", lastSyncTime)

        val lastSuccessSyncTime = dateFormat.format(Date(syncController.getLastSuccessSyncTime(inbox)))
        appendTitleText(result, "Last success sync", lastSuccessSyncTime)

        // The error lines appear only when the stored error message is not blank. The error time
        // is printed only when it is positive, so a zero time is left out.
        ifNotBlank(syncController.getLastSyncError(inbox)) { errorMessage ->
            appendTitleText(result, "Last sync error", errorMessage)

            val lastErrorSyncTime = syncController.getLastErrorSyncTime(inbox)

            if (lastErrorSyncTime > 0) {
                val lastErrorSyncTimeStr = dateFormat.format(Date(lastErrorSyncTime))
                appendTitleText(result, "Last error sync", lastErrorSyncTimeStr)
            }
        }

        // The leading newline in this title sets the success log apart from the sync lines above
        // it.
        ifNotBlank(syncController.getLastSuccessSyncLog(inbox)) { logs ->
            appendTitleText(result, "\nSuccess sync log")
            appendText(result, logs)
        }

        ifNotBlank(syncController.getLastErrorSyncLog(inbox)) { logs ->
            appendTitleText(result, "Error sync log")
            appendText(result, logs)
        }

        // The closing newline entry separates this inbox block from the next one.
        appendText(result, "\n")
    }

    /**
     * Read from the application's configuration on every call. It may be null, and
     * appendAccountData's safe calls cover that case.
     */
    private fun getNotificationManager() = EmailClientApplication.configuration.notificationManager

    /**
     * Overload for CharSequence titles, such as a channel group name, which is converted to String
     * for the entry.
     */
    private fun appendTitleText(result: MutableList<DiagnosticDataModel.TextEntry>, title: CharSequence, value: String = "") {
        result.add(DiagnosticDataModel.TitleTextEntry(title.toString(), value))
    }

    private fun appendTitleText(result: MutableList<DiagnosticDataModel.TextEntry>, title: String, value: String = "") {
        result.add(DiagnosticDataModel.TitleTextEntry(title, value))
    }

    private fun appendText(result: MutableList<DiagnosticDataModel.TextEntry>, value: String) {
        result.add(DiagnosticDataModel.TextEntry(value))
    }

    /**
     * Runs the block only for text that is not blank, so empty or whitespace-only values add no
     * entries.
     */
    private fun ifNotBlank(value: String, block: (String) -> Unit) {
        if(value.isNotBlank()) {
            block(value)
        }
    }

    private fun Inbox.toDebugString(): String {
        return if(isStandardInbox) {
            inboxEmail
        } else {
            "$accountEmail [$inboxEmail]"
        }
    }

    private fun Boolean.toOnOffText(): String {
        return if(this) "on" else "off"
    }
}
