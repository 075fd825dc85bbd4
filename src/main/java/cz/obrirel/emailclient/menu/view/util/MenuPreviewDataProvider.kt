/*
 * Builds fixed sample menu models for previews: single inbox entries, a main-inbox entry carrying
 * user info, and a group combining one main entry with a list of entries. Each model is an
 * anonymous object with constant values: an empty avatar URL, a preview image source and an unread
 * count wrapped in a MutableStateFlow. Every Inbox created here uses id 0, so the sample inboxes
 * differ only by name.
 */
package cz.obrirel.emailclient.menu.view.util

import cz.obrirel.emailclient.account.userinfo.UserInfoModel
import cz.obrirel.emailclient.app.IInboxUnreadCountModel
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.viewmodel.model.IInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.menu.viewmodel.model.InboxGroupMenuModel
import kotlinx.coroutines.flow.MutableStateFlow

object MenuPreviewDataProvider {
    /**
     * The given name fills both the Inbox name and the email, and the unread count is fixed at 30.
     */
    fun generateInboxMenuModel(
        name: String,
        selected: Boolean = false,
    ): IInboxMenuModel {
        return object : IInboxMenuModel {
            override val inbox: Inbox = Inbox(0,name)
            override val email: String = name
            override val avatarUrl: String = ""
            override val avatar = ComposeImageSourcePreview()
            override val unreadCountModel = object : IInboxUnreadCountModel {
                override val unreadCount = MutableStateFlow(30)
            }
            override val isActive: Boolean = selected
        }
    }

    fun generateMainInboxMenuModel(
        name: String,
        selected: Boolean = false,
    ): IMainInboxMenuModel {
        return object : IMainInboxMenuModel {
            override val inbox: Inbox = Inbox(0,name)
            override val email: String = name
            override val avatarUrl: String = ""
            override val avatar = ComposeImageSourcePreview()
            override val unreadCountModel = object : IInboxUnreadCountModel {
                override val unreadCount = MutableStateFlow(30)
            }
            override val isActive: Boolean = selected
            /**
             * User info repeats the given name in its first two fields and sets all three flags to
             * true.
             */
            override val userInfoModel = MutableStateFlow(UserInfoModel(
                name,
                name,
                true,
                true,
                true
            ))
        }
    }
    /**
     * The main entry is the same fixed object on every call and is always active; only the list
     * length depends on the argument.
     */
    fun generatePreviewData(numInboxes: Int): InboxGroupMenuModel {
        var first: IMainInboxMenuModel = object : IMainInboxMenuModel {
            // The Inbox name here differs from the email field, and the user info repeats the
            // Inbox name rather than the email.
            override val inbox: Inbox = Inbox(0,"isthisusernamefree.a@mail.example")
            override val email: String = "email@mail.example"
            override val avatarUrl: String = ""
            override val avatar = ComposeImageSourcePreview()
            override val unreadCountModel = object : IInboxUnreadCountModel {
                override val unreadCount = MutableStateFlow(10)
            }
            override val isActive: Boolean = true
            override val userInfoModel = MutableStateFlow(UserInfoModel(
                "Email Name",
                "isthisusernamefree.a@mail.example",
                true,
                true,
                true
            ))
        }
        var inboxes = ArrayList<IInboxMenuModel>()
        // The range is half-open, so numInboxes = 3 yields email.0, email.1 and email.2, and zero
        // or a negative count yields an empty list.
        for(i in 0..<numInboxes) {
            // Only the entry at index 0 is marked selected, so the list shows one selected entry
            // alongside the always-active main entry.
            inboxes.add(generateInboxMenuModel("email."+i+"@mail.example",if(i==0){true}else{false}))
        }
        return InboxGroupMenuModel(first, inboxes)
    }

}
