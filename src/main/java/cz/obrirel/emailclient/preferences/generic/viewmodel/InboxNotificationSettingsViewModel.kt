/*
 * Shows notification switches for one inbox. A master switch is shown immediately; once the
 * folders have loaded in the background, a subsection with one switch per folder is appended. The
 * master switch's state flow also serves as the `enabled` flow of every folder switch, so turning
 * it off disables them. Each switch writes through to the notification preferences, and when the
 * master switch is turned on it consults the loaded folder switches.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.ui.util.StringResolver
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.emailclient.utils.label.LabelNameResolver
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * View model for notification preference of specified mail [inbox]
 *
 *  * allow notifications for specified inbox
 *  * allow notifications for children folders of that inbox
 */
internal class InboxNotificationSettingsViewModel(
    private val inbox: Inbox,
    private val notificationPreferences: IAccountNotificationPreferences,
    private val emailRepository: IEmailRepository,
    viewModelScope: CoroutineScope,
) : IGenericSettingsViewModel {

    override val viewId = EmailAppView.PreferencesAccountNotification
    override val toolbarModel = ToolbarModel(
        StringResolver(R.string.emailclient_preference_notification),
        StringResolver(inbox.inboxEmail)
    )

    /**
     * Read synchronously from the preferences; shared as the master switch's checked state and as
     * each folder switch's enabled state.
     */
    private val notificationsAllowed = MutableStateFlow(notificationPreferences.areNotificationsAllowed(inbox))
    /**
     * Stays empty until folders load, so turning the master switch on before that has no effect on
     * the folders.
     */
    private val folderNotificationSettingsModels = MutableStateFlow(emptyList<FolderNotificationSettingsModel>())
    private val defaultModels = listOf<SettingsModel>(
        SettingsModel.SwitchModel(
            title = StringResolver(R.string.emailclient_preference_user_notifications_allowed),
            checked = notificationsAllowed,
            setChecked = { setNotificationsAllowed(it) },
            enabled = MutableStateFlow(true)
        )
    )

    /**
     * Starts with only the master switch so the screen can render before the folders arrive.
     */
    override val models = MutableStateFlow(defaultModels)

    init {
        // The load is tied to the given scope, so it stops if that scope is cancelled.
        viewModelScope.launch(UiDispatchers.async) {
            try {
                // Keeps only labels that are folders; each switch starts from that folder's stored
                // preference.
                val folders = emailRepository.loadFolders(inbox)
                    .filter(NLabel::isFolder)
                    .map { label ->
                        val enableState = MutableStateFlow(notificationPreferences.areNotificationsAllowed(inbox, label))
                        // Keyed by remote id, the same id used to persist the folder's preference.
                        FolderNotificationSettingsModel(
                            label.remoteId,
                            SettingsModel.SwitchModel(
                                title = LabelNameResolver(label),
                                checked = enableState,
                                setChecked = { enable ->
                                    enableState.value = enable
                                    setFolderNotificationsAllowed(label.remoteId, enable)
                                },
                                enabled = notificationsAllowed
                            )
                        )
                    }
                // Stored even when empty, so the master-switch logic sees the loaded result.
                folderNotificationSettingsModels.value = folders
                // With no folders the screen keeps only the master switch and shows no empty
                // subsection.
                if (folders.isNotEmpty()) {
                    models.value = buildList {
                        addAll(defaultModels)
                        add(SettingsModel.SubsectionModel(R.string.emailclient_preference_folder_notifications, withDivider = true))
                        addAll(folders.map(FolderNotificationSettingsModel::switchModel))
                    }
                }
            } catch (e: Exception) {
                // Any failure is logged and reported, and the screen keeps its default rows.
                logE(e.toString())
                ErrorLogger.logException(e)
            }
        }
    }

    private fun setNotificationsAllowed(allowed: Boolean) {
        // The flow is updated first, so both the master switch and the folder switches' enabled
        // state change at once.
        notificationsAllowed.value = allowed
        notificationPreferences.setNotificationsAllowed(inbox, allowed)
        // when allowed while no folder has notifications on, the inbox folder gets them enabled
        if (allowed) {
            enableInboxNotificationsIfAllNotificationsDisabled()
        }
    }

    private fun enableInboxNotificationsIfAllNotificationsDisabled() {
        // notification switches of the folders
        val switches = folderNotificationSettingsModels.value
        // If some folder switch is already on, the block is skipped. For example, with three
        // folders all off, turning the master switch on calls that folder's `setChecked(true)`,
        // which updates its flow and persists it; if that folder is not in the list, nothing
        // changes.
        switches.find { it.switchModel.checked.value }// if ANY notification is allowed, do nothing
        ?: run {
            // otherwise enable notifications for the inbox folder (remote id 258)
            switches.find { it.folderId == 258 }?.switchModel?.setChecked(true)
        }
    }

    private fun setFolderNotificationsAllowed(folderId: Int, allowed: Boolean) {
        // Only persists the value; the switch's own flow is updated by its `setChecked` lambda
        // before this call.
        notificationPreferences.setNotificationsAllowed(inbox, folderId, allowed)
    }
}
