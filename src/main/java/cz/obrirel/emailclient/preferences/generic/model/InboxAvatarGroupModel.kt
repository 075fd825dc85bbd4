package cz.obrirel.emailclient.preferences.generic.model

import cz.obrirel.emailclient.inbox.model.InboxAvatarModel

/**
 * Avatars of the main (current) inbox and of the shared inboxes.
 */
data class InboxAvatarGroupModel(
    val mainInbox : InboxAvatarModel,
    val sharedInboxes : List<InboxAvatarModel>
)
