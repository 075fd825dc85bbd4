package cz.obrirel.auth.app.accountdialog

import cz.obrirel.auth.SznUser

/**
 * What the user chose in the account dialogs.
 */
interface ISznAccountDialogListener {
    fun onAccountSelected(user: SznUser)
    fun onAddNewAccount()
    fun onEnterPassword(user: SznUser)
    fun onShowProfile(user: SznUser)
    fun onAccountLogOut(user: SznUser)
    fun onAction(user: SznUser, action: IAccountDialogAction)
    fun onCancel()
}
