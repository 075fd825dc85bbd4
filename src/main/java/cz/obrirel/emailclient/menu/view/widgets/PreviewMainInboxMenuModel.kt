/*
 * Stands in for IMainInboxMenuModel in previews and returns fixed values for each member it
 * overrides. The constructor's UserInfoModel is its only input and is exposed as a
 * MutableStateFlow in userInfoModel.
 */
package cz.obrirel.emailclient.menu.view.widgets

import cz.obrirel.emailclient.account.userinfo.UserInfoModel
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import kotlinx.coroutines.flow.MutableStateFlow

class PreviewMainInboxMenuModel(model: UserInfoModel) : IMainInboxMenuModel {
    /**
     * Inbox id 0 and its address are separate from email below, and the two strings differ.
     */
    override val inbox = Inbox(0, "inbox.user@mail.example")
    override val email = "email@mail.example"
    override val avatarUrl = ""
    override val avatar = ComposeImageSourcePreview()
    /**
     * The unread count comes from MenuInactiveInboxUnreadCountModel, so it starts at 10.
     */
    override val unreadCountModel = MenuInactiveInboxUnreadCountModel()
    override val isActive = true
    override val userInfoModel = MutableStateFlow(model)
}
