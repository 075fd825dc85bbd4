/*
 * Declares the folder screen's navigation actions: menu, search, and writing a message for an
 * optional inbox.
 */
package cz.obrirel.emailclient.foldermessages.view

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.kommons.mvvm.IViewActions

interface IFolderMessagesViewActions : IViewActions {
    fun openMenu()

    fun openSearch()

    fun openWriteMessage(inbox: Inbox?)
}
