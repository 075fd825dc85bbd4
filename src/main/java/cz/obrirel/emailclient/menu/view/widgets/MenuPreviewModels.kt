package cz.obrirel.emailclient.menu.view.widgets

import cz.obrirel.emailclient.account.userinfo.UserInfoModel
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.viewmodel.model.IInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.InboxGroupMenuModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Preview data of the menu header and inbox rows.
 */
internal data class InboxState(val unreadCount: Int = 10, val isActive: Boolean = true)

internal class MockInboxModel(state: InboxState, override val email: String) : IMainInboxMenuModel {
    override val inbox = Inbox(0, email)
    override val avatarUrl = ""
    override val avatar: IImageSource = ComposeImageSourcePreview()
    override val unreadCountModel = MenuInactiveInboxUnreadCountModel().apply { unreadCount.value = state.unreadCount }
    override val isActive = state.isActive
    override val userInfoModel = MutableStateFlow(UserInfoModel("", email, false, true, true))
}

internal fun MockInboxGroupMenuModel(
    collapsedInboxes: List<IInboxMenuModel> = listOf(
        MockInboxModel(InboxState(isActive = false), "shared.one@mail.example"),
        MockInboxModel(InboxState(isActive = false), "shared.two@mail.example"),
    ),
    mainInbox: IMainInboxMenuModel = MockInboxModel(InboxState(), "user@mail.example"),
) = InboxGroupMenuModel(mainInbox, collapsedInboxes)

internal fun UserInfoModelPreview(displayName: String, avatarId: String, isPremium: Boolean, email: String) =
    UserInfoModel(displayName, email, isPremium, true, true)

internal class MainInboxMenuModelPreview(override val avatar: IImageSource, userInfo: UserInfoModel) : IMainInboxMenuModel {
    override val inbox = Inbox(0, userInfo.email)
    override val email = userInfo.email
    override val avatarUrl = ""
    override val unreadCountModel = MenuInactiveInboxUnreadCountModel()
    override val isActive = true
    override val userInfoModel = MutableStateFlow(userInfo)
}
