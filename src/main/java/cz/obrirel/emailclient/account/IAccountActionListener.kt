/*
 * Declares the callbacks for the two account actions a user can trigger: adding an account and
 * managing existing ones.
 */
package cz.obrirel.emailclient.account

interface IAccountActionListener {
    fun onAddAccountClicked()
    fun onManageAccountsClicked()
}
