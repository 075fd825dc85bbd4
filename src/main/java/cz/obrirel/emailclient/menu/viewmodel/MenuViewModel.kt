package cz.obrirel.emailclient.menu.viewmodel

import android.app.Application
import androidx.core.graphics.Insets
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.account.userinfo.UserInfoModel
import cz.obrirel.emailclient.app.IInboxUnreadCountModel
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import cz.obrirel.emailclient.menu.data.LabelModel
import cz.obrirel.emailclient.menu.data.LabelType
import cz.obrirel.emailclient.menu.data.MenuSectionModel
import cz.obrirel.emailclient.menu.viewmodel.model.IInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.InboxGroupMenuModel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The menu: the active account's inboxes, the other accounts, the folders and labels of the active
 * inbox with the one selected, and the sections the host app adds. It keeps the app-wide
 * [MenuStateViewModel] (active inbox and label) in step with the active inbox.
 */
class MenuViewModel(
    application: Application,
    private val accountManager: IAccountManager,
    private val inboxNotifier: IInboxNotifier,
    private val repository: IEmailRepository,
    private val userProfileProvider: UserProfileProvider,
    private val repositoryNotifier: IRepositoryNotifier,
    windowInsets: SystemBarsWindowInsets,
    private val menuState: MenuStateViewModel,
) : AndroidViewModel(application), IMenuViewModel {

    private val mainInboxModels = HashMap<Inbox, MainInboxMenuModel>()

    override val activeInboxModel: StateFlow<InboxGroupMenuModel?> =
        combine(inboxNotifier.activeInbox, inboxNotifier.standardInboxes, inboxNotifier.sharedInboxes) { active, standard, shared ->
            val inbox = (active as? InboxState.Data)?.inbox ?: return@combine null
            val main = standard.mapNotNull { (it as? InboxState.Data)?.inbox }
                .firstOrNull { it.accountId == inbox.accountId } ?: inbox
            val sharedInboxes = shared[inbox.accountId].orEmpty().filter { it != main }
            val inboxes = if (sharedInboxes.isEmpty()) emptyList() else (listOf(main) + sharedInboxes).map { InboxMenuModel(it, it == inbox) }
            InboxGroupMenuModel(mainInboxModel(main, main == inbox), inboxes)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    override val inactiveInboxModels: StateFlow<List<IMainInboxMenuModel>> =
        combine(inboxNotifier.activeInbox, inboxNotifier.standardInboxes) { active, standard ->
            val activeAccountId = (active as? InboxState.Data)?.inbox?.accountId
            standard.mapNotNull { (it as? InboxState.Data)?.inbox }
                .filter { it.accountId != activeAccountId }
                .map { mainInboxModel(it, false) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    override val labels = MutableStateFlow<List<LabelModel>>(emptyList())

    override val activeLabelState: StateFlow<ActiveLabelState> = menuState.activeLabelState

    override val customSections: StateFlow<List<MenuSectionModel>> =
        EmailClientApplication.configuration.customMenuSections
            .map { sections -> sections.map { MenuSectionModel(it.items, it.label) } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    override val systemBarsWindowInsets: StateFlow<Insets> = windowInsets.insetsFlow

    init {
        viewModelScope.launch {
            inboxNotifier.activeInbox.map { (it as? InboxState.Data)?.inbox }.collectLatest { inbox ->
                menuState.activeInbox.value = inbox
                labels.value = emptyList()
                if (inbox == null) {
                    menuState.activeLabelState.value = ActiveLabelState.NoInbox
                    return@collectLatest
                }
                if (menuState.activeLabelState.value.inbox != inbox) {
                    menuState.activeLabelState.value = ActiveLabelState.LoadingLabels(inbox)
                }
                merge<Any>(repositoryNotifier.labelChanged, repositoryNotifier.labelInserted, repositoryNotifier.labelDeleted,
                    repositoryNotifier.readMessages, repositoryNotifier.unreadMessages, repositoryNotifier.messageInserted)
                    .onStart { emit(Unit) }
                    .collect { loadLabels(inbox) }
            }
        }
    }

    private suspend fun loadLabels(inbox: Inbox) {
        val loaded = withContext(Dispatchers.IO) {
            runCatching { repository.loadFolders(inbox) }.getOrDefault(emptyList()).map {
                LabelModel(
                    it.remoteId,
                    it.name,
                    it.unreadMessageCount,
                    LabelType.from(it.type),
                    it.isBuiltIn,
                    it.argbColor,
                    it.textARGBColor,
                )
            }
        }
        labels.value = loaded
        // Labels are in: the inbox folder is selected unless a label of this inbox already is.
        if (menuState.activeLabelState.value is ActiveLabelState.LoadingLabels && loaded.isNotEmpty()) {
            menuState.activeLabelState.value = ActiveLabelState.ActiveLabel(inbox, NLabel.FOLDER_ID_INBOX)
        }
    }

    override fun setSelectedLabelId(labelId: Int) {
        menuState.activeLabelState.value = ActiveLabelState.from(menuState.activeInbox.value, labelId)
    }

    override fun setSelectedLabelId(inbox: Inbox, labelId: Int) {
        menuState.activeLabelState.value = ActiveLabelState.ActiveLabel(inbox, labelId)
    }

    private fun unreadCountModel(inbox: Inbox) = object : IInboxUnreadCountModel {
        override val unreadCount: StateFlow<Int> = repositoryNotifier.createInboxUnreadCountLiveData(inbox).asFlow()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), 0)
    }

    private fun mainInboxModel(inbox: Inbox, isActive: Boolean): IMainInboxMenuModel {
        val model = mainInboxModels.getOrPut(inbox) { MainInboxMenuModel(inbox) }
        return if (model.isActive == isActive) model else MainInboxMenuModel(inbox, isActive, model)
    }

    private inner class InboxMenuModel(inbox: Inbox, override val isActive: Boolean) : InboxAvatarModel(inbox), IInboxMenuModel {
        override val unreadCountModel = unreadCountModel(inbox)
    }

    /**
     * The account's own inbox; the user's name, premium and authorization are read once per inbox
     * and kept in [userInfoModel].
     */
    private inner class MainInboxMenuModel(
        inbox: Inbox,
        override val isActive: Boolean = false,
        from: MainInboxMenuModel? = null,
    ) : InboxAvatarModel(inbox), IMainInboxMenuModel {
        override val unreadCountModel: IInboxUnreadCountModel = from?.unreadCountModel ?: unreadCountModel(inbox)
        override val userInfoModel: MutableStateFlow<UserInfoModel> = from?.userInfoModel
            ?: MutableStateFlow(UserInfoModel("", inbox.accountEmail, false, true, true)).also { flow ->
                viewModelScope.launch {
                    runCatching { userProfileProvider.getUserInfo(inbox.account) }.onSuccess { info ->
                        flow.value = flow.value.copy(
                            displayName = info.accountDisplayName,
                            isPremium = info.isPremiumUser,
                            isEmailSupported = info.isEmailSupported,
                        )
                    }
                }
                viewModelScope.launch {
                    accountManager.isAuthorizationValidFlow(inbox.account).collect { valid ->
                        flow.value = flow.value.copy(isAuthorized = valid)
                    }
                }
            }
    }
}
