/*
 * Forwards the two account menu actions to the UI flow controller: adding an account opens the
 * login form, and managing accounts shows the account options.
 */
package cz.obrirel.emailclient.account

import cz.obrirel.emailclient.uiflow.IUiFlowController

class AccountActionListener(private val uiFlowController: IUiFlowController) :
    IAccountActionListener {

    override fun onAddAccountClicked() {
        uiFlowController.openLoginForm()
    }

    override fun onManageAccountsClicked() {
        uiFlowController.showAccountOptions()
    }
}
