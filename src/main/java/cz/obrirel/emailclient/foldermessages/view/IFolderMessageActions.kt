/*
 * Declares what can be done to a single message in the folder list. swipeDelete is the only member
 * with a default body: it logs the swipe stat and then delegates to the implementer's delete.
 */
package cz.obrirel.emailclient.foldermessages.view

import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.kommons.mvvm.IViewActions

interface IFolderMessageActions : IViewActions {
    fun swipeDelete(message: NMessage) {
        EmailStats.logMessageListSwipeActionDeleteClicked()
        delete(message)
    }

    fun delete(message: NMessage)

    fun open(message: NMessage)

    fun toggleMark(message: NMessage)

    fun toggleMessageSelection(message: MessageViewModel)
}
