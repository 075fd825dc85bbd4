package cz.obrirel.auth

/**
 * Changes of the accounts of a [SznAccountManager], registered with
 * [SznAccountManager.addAccountManagerCallbacks].
 */
interface IAccountManagerCallbacks {
    fun onAccountAuthorized(user: SznUser) {}
    fun onAccountUnauthorized(user: SznUser) {}
    fun onAccountRemoved(user: SznUser) {}
    fun onRemoteAccountSaved(user: SznUser) {}
}
