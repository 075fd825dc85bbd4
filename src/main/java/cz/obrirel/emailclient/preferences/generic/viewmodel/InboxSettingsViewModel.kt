/*
 * Builds the list of settings entries for one inbox, along with its toolbar title. A fixed menu is
 * computed once at construction. For an inbox that is not itself shared, the view model observes
 * the shared inboxes that the notifier registers under this inbox's id. Those shared inboxes are
 * appended below a subsection header. The combined list is exposed as a StateFlow in the given
 * scope; it starts with the fixed menu and only collects upstream while someone subscribes.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import cz.obrirel.emailclient.ui.util.StringResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * View model for account settings screen.
 */
class InboxSettingsViewModel(
    val inbox: Inbox,
    val viewModelScope: CoroutineScope,
    val inboxNotifier: IInboxNotifier
) : IGenericSettingsViewModel {

    override val viewId = EmailAppView.PreferencesAccount

    /**
     * The title says shared inbox or account depending on the inbox kind, and the subtitle is the
     * inbox's email address.
     */
    override val toolbarModel = ToolbarModel(
        StringResolver(
            if (inbox.isSharedInbox) R.string.emailclient_settings_title_shared_inbox
            else R.string.emailclient_settings_title_account
        ),
        StringResolver(inbox.inboxEmail)
    )

    /**
     * This must stay declared before models, which uses it as the StateFlow's initial value; if
     * moved below, it would still be null when models is initialised.
     */
    private val menuModels: List<SettingsModel> = generateMenuModels()

    /**
     * A shared inbox gets a constant empty flow, so the shared-inboxes subsection never appears on
     * its screen.
     */
    private val sharedInboxes = if (inbox.isSharedInbox)
        MutableStateFlow(emptyList<Inbox>()) else getSharedInboxesFlow()

    /**
     * Example: a standard inbox with two shared inboxes yields signature, sync, the password link,
     * notifications, the subsection header and two inbox entries, seven items in all; with no
     * shared inboxes only the fixed menu remains.
     */
    override val models = sharedInboxes
        .map { sharedInboxes ->
            buildList {
                addAll(menuModels)

                if (sharedInboxes.isNotEmpty()) {
                    add(
                        SettingsModel.SubsectionModel(R.string.emailclient_settings_shared_inboxes, true)
                    )
                    sharedInboxes.forEach { sharedInbox ->
                        add(
                            SettingsModel.InboxModel(
                                inboxAvatarModel = InboxAvatarModel(sharedInbox)
                            )
                        )
                    }
                }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), menuModels)

    // region GENERATE MENU MODELS
    private fun generateMenuModels(): List<SettingsModel> = buildList {
        add(
            SettingsModel.ButtonModel(
                icon = R.drawable.ic_signature,
                title = R.string.emailclient_settings_title_signature,
                section = SettingsSection.Signature(inbox)
            )
        )

        // Sync and the password-change link are only offered for standard inboxes; any other inbox
        // gets just signature and notifications.
        if (inbox.isStandardInbox) {
            add(
                SettingsModel.ButtonModel(
                    icon = R.drawable.ic_sync,
                    title = R.string.emailclient_settings_title_sync,
                    section = SettingsSection.Sync(inbox)
                )
            )

            add(
                SettingsModel.LinkModel(
                    icon = R.drawable.ic_password,
                    title = R.string.emailclient_settings_title_password_change,
                    url = URL_CHANGE_PASSWORD
                )
            )
        }

        add(
            SettingsModel.ButtonModel(
                icon = R.drawable.ic_settings_notifications,
                title = R.string.emailclient_preference_notification,
                section = SettingsSection.InboxNotifications(inbox)
            )
        )
    }

    /**
     * A missing entry for this inbox id maps to an empty list, which hides the subsection instead
     * of failing.
     */
    private fun getSharedInboxesFlow() = inboxNotifier.sharedInboxes
        .map { sharedInboxes ->
            sharedInboxes[inbox.inboxId] ?: emptyList()
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    // endregion GENERATE MENU MODELS

    companion object {
        // Target of the password-change link entry in the fixed menu.
        private const val URL_CHANGE_PASSWORD = "https://accounts.example/password"
    }
}
