package cz.obrirel.emailclient.messageui

import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.kommons.mvvm.IViewActions

/**
 * Actions provided by owner of message list.
 */
interface IMessageActions: IViewActions {

    /**
     * Open message to read content
     */
    fun open(inbox: Inbox, message: NMessage)

    /**
     * Confirm deletion
     */
    fun confirmDelete(messageCount: Int, onConfirmed: () -> Unit = {})

    /**
     * Confirm a spam change in inbox; onConfirmed defaults to a no-op, so callers that only need
     * the prompt may omit it.
     */
    fun confirmSpamChange(inbox: Inbox, isSpam: Boolean, onConfirmed: () -> Unit = {})

    /**
     * Select folder
     */
    fun selectFolder(selectedFolder: Int?, callback: (NLabel) -> Unit)

    /**
     * Select label
     */
    fun selectLabel(isRead: Boolean?, labelCallback: ((NLabel) -> Unit)?, messageReadCallback: ((Boolean) -> Unit)?)
}
