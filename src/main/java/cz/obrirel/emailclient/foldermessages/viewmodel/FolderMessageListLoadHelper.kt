/*
 * Supplies folder-specific filtering and loading to the generic message list. Loading is blocked
 * until folderId is set. A message counts as in the folder when its folder or one of its labels
 * matches, and loads are sent to the repository for that folder.
 */
package cz.obrirel.emailclient.foldermessages.viewmodel

import cz.obrirel.emailclient.kexts.getItems
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.items
import cz.obrirel.emailclient.messageui.viewmodel.IMessageListLoadHelper
import cz.obrirel.emailclient.repository.IEmailRepository

class FolderMessageListLoadHelper(private val repository: IEmailRepository) : IMessageListLoadHelper {

    /**
     * -1 means no folder is set. canLoadMessages stays false until folderId is set to 0 or more.
     */
    var folderId = -1

    override val createNonExistingViewModels: Boolean
        get() = true

    override val canLoadMessages: Boolean
        get() = folderId > -1

    /**
     * Zombie messages are rejected first. Otherwise, with folderId 5, a message in folder 2
     * carrying label 5 still matches.
     */
    override fun isMessageInFilter(message: NMessage): Boolean = if (message.isZombie) {
        false
    } else {
        message.folderId == folderId || message.labelIds.items.contains(folderId)
    }

    /**
     * folderId is read at call time, so changing it between calls switches which folder is loaded.
     */
    override suspend fun loadMessages(
        inbox: Inbox,
        from: Long,
        to: Long,
        count: Int,
        offset: Int
    ) = repository.loadMessages(inbox, folderId, from, to, count).messages.getItems()


}
