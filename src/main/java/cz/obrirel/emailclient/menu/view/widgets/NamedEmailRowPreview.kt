/*
 * Renders MenuMainInboxRow for a user with a short display name and all three flags true. The
 * fixed values go through an anonymous IMainInboxMenuModel into the row, along with a remembered
 * no-op lambda and UnreadBadgeTextPreview. It differs from MainInboxRowDefaultPreview only in the
 * display name and the badge composable it passes.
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

internal val NamedEmailRowPreview: @Composable () -> Unit = {
    val userInfo = UserInfoModel(
        "Email Name",
        "preview.user@mail.example",
        true,
        true,
        true,
    )
    val mainInbox = object : IMainInboxMenuModel {
        override val inbox = Inbox(0, "preview.user@mail.example")
        override val email: String = "email@mail.example"
        override val avatarUrl: String = ""
        override val avatar = ComposeImageSourcePreview()
        override val unreadCountModel = object : IInboxUnreadCountModel {
            // Held at 10; UnreadBadgeTextPreview shows its own literal "10" and does not read this
            // value.
            override val unreadCount = MutableStateFlow(10)
        }
        override val isActive = true
        // Exposes the fixed user info as a flow that is never updated.
        override val userInfoModel = MutableStateFlow(userInfo)
    }
    MenuMainInboxRow(
        mainInbox,
        remember { {} },
        UnreadBadgeTextPreview
    )
}
