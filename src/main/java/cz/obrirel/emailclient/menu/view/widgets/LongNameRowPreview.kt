/*
 * Renders MenuMainInboxRow from a fixed, in-memory IMainInboxMenuModel whose user info has a long
 * display name and a long address. A UserInfoModel is wrapped in a MutableStateFlow and exposed
 * through the anonymous model, which goes to the row together with a remembered no-op lambda and
 * EmptyContentPreview. No code writes to either flow, so the row only ever sees these starting
 * values.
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

internal val LongNameRowPreview: @Composable () -> Unit = {
    val userInfo = UserInfoModel(
        "Albus Percival Wulfric Brian Dumbledore",
        "preview.user.with.a.very.long.name@mail.example",
        false,
        false,
        false
    )
    val mainInbox = object : IMainInboxMenuModel {
        // The inbox address, the email field and the user info address are three separate values.
        override val inbox = Inbox(0, "preview.user@mail.example")
        override val email: String = "email@mail.example"
        override val avatarUrl: String = ""
        override val avatar = ComposeImageSourcePreview()
        override val unreadCountModel = object : IInboxUnreadCountModel {
            // Stays at 10 because nothing emits to this flow.
            override val unreadCount = MutableStateFlow(10)
        }
        override val isActive = true
        override val userInfoModel = MutableStateFlow(userInfo)
    }
    MenuMainInboxRow(
        mainInbox,
        remember { {} },
        EmptyContentPreview
    )
}
