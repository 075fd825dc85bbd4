/*
 * Turns user actions on the folder screen into navigation. Opening the menu logs a stats event and
 * opens the drawer through the app window, while search and message writing go through the UI flow
 * controller.
 */
package cz.obrirel.emailclient.foldermessages.view

import cz.obrirel.emailclient.home.IAppWindow
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.uiflow.IUiFlowController

class FolderMessagesViewActions(
    private val appWindow: IAppWindow,
    private val flowController: IUiFlowController
) : IFolderMessagesViewActions {

    override fun openMenu() {
        EmailStats.logDrawerMenuIconClicked()
        appWindow.openDrawerMenu()
    }

    override fun openSearch() {
        flowController.openSearch()
    }

    override fun openWriteMessage(inbox: Inbox?) {
        // Without an inbox nothing happens, not even the stats event.
        if (inbox != null) {
            EmailStats.logNewMessageClick()
            flowController.openWriteMessage(inbox)
        }
    }
}
