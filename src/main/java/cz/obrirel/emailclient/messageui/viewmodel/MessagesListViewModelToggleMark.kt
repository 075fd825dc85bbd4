/*
 * Flips the mark on one message from the message list, recording a stats event before handing the
 * change to the model's email repository.
 */
package cz.obrirel.emailclient.messageui.viewmodel

import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.stats.IEmailStats

class MessagesListViewModelToggleMark(
    private val message: NMessage,
    private val model: MessagesListViewModel,
    private val inbox: Inbox,
) {

    fun toggle() {
        // A marked message yields false here, an unmarked one true.
        val markToSet = !message.isMarked
        EmailStats.logMessageMarked(
            markToSet,
            IEmailStats.ViewSource.MessageList)

        model.emailRepository.setMessageMarked(
            inbox,
            message,
            markToSet
        )
    }
}
