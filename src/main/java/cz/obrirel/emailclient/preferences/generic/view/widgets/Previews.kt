package cz.obrirel.emailclient.preferences.generic.view.widgets

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.model.InboxAvatarModel
import cz.obrirel.emailclient.preferences.generic.model.InboxAvatarGroupModel

/**
 * Sample accounts for the previews of the account settings rows: one inbox and one inbox shared
 * with it.
 */
internal object Previews {
    val avatarModels = listOf(
        InboxAvatarModel(Inbox(1, "preview.user@mail.example")),
        InboxAvatarModel(Inbox(1, 2, "preview.user@mail.example", "shared.inbox@mail.example")),
    )

    val inboxGroupModel = InboxAvatarGroupModel(avatarModels.first(), avatarModels.drop(1))
}
