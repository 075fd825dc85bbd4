/*
 * Builds the accounts settings screen by combining the notifier's standard inboxes and shared
 * inboxes into a list of groups, each pairing one account with its shared inboxes. The result is
 * kept as a StateFlow in the given scope. The screen's single settings row wraps that flow, so
 * `models` itself never changes after construction.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import kotlinx.coroutines.flow.combine

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import cz.obrirel.emailclient.preferences.generic.model.InboxAvatarGroupModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import cz.obrirel.emailclient.ui.util.StringResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted

/**
 * View model for generic preferences listing the accounts together with their shared inboxes
 */
internal class AccountsSettingsViewModel(
    viewModelScope: CoroutineScope,
    inboxNotifier: IInboxNotifier,
) : IGenericSettingsViewModel {

    /**
     * Upstream flows are collected only while the list has subscribers, and the list starts empty
     * until both sources have emitted.
     */
    private val accounts = combine(inboxNotifier.standardInboxes, inboxNotifier.sharedInboxes) { standardInboxes: List<InboxState>, sharedInboxes: Map<Int, List<Inbox>> ->
        val totalInboxes = standardInboxes.size + sharedInboxes.values.parallelStream().mapToInt { it.size }.sum()
        // One counter runs through the whole traversal: account A gets 0, its shared inboxes 1 and
        // 2, and the next account gets 3.
        var index = 0
        // Only loaded accounts produce groups, although the total above still counts the other
        // states.
        standardInboxes.filterIsInstance<InboxState.Data>().map {
            val account = InboxAvatarModel(it.inbox, InboxAvatarModel.StatsData(index++, totalInboxes))
            // Shared inboxes are matched by account id; an account with no entry gets an empty
            // list.
            val sharedInboxes = sharedInboxes[account.inbox.accountId]?.map {
                InboxAvatarModel(it, InboxAvatarModel.StatsData(index++, totalInboxes))
            }.orEmpty()
            InboxAvatarGroupModel(account, sharedInboxes)
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = emptyList()
    )

    override val toolbarModel: ToolbarModel = ToolbarModel(
        StringResolver(R.string.emailclient_settings_title_accounts)
    )

    /**
     * Must stay declared after `accounts`, because `generateModels` reads it during construction.
     */
    override val models: MutableStateFlow<List<SettingsModel>> = MutableStateFlow(generateModels())
    override val viewId = EmailAppView.PreferencesAccounts

    private fun generateModels(): List<SettingsModel> {
        return listOf(SettingsModel.AccountsSettingsModel(accounts))
    }
}
