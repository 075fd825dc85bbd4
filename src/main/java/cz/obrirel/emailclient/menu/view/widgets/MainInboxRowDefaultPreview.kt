/*
 * Renders MenuMainInboxRow for a user whose display name is an empty string and whose three flags
 * are all true. Fixed values go through an anonymous IMainInboxMenuModel into the row, together
 * with a remembered no-op lambda and MainInboxUnreadBadge. Neither flow is written after it is
 * created.
 */
package cz.obrirel.emailclient.menu.view.widgets

import cz.obrirel.emailclient.account.userinfo.UserInfoModel
import cz.obrirel.emailclient.app.IInboxUnreadCountModel
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.MutableStateFlow

internal val MainInboxRowDefaultPreview: @Composable () -> Unit = {
    val userInfo = UserInfoModel(
        "",
        "preview.user@mail.example",
        true,
        true,
        true,
    )
    val mainInbox = object : IMainInboxMenuModel {
        // This address matches the user info address, while the email field holds a different one.
        override val inbox = Inbox(0, "preview.user@mail.example")
        override val email: String = "email@mail.example"
        override val avatarUrl: String = ""
        override val avatar = ComposeImageSourcePreview()
        override val unreadCountModel = object : IInboxUnreadCountModel {
            // The badge passed below prints its own literal "10" and does not read this flow.
            override val unreadCount = MutableStateFlow(10)
        }
        override val isActive = true
        override val userInfoModel = MutableStateFlow(userInfo)
    }
    MenuMainInboxRow(
        mainInbox,
        remember { {} },
        MainInboxUnreadBadge
    )
}
