/*
 * Passes account events to the email account manager: saving a remote account sets up its sync,
 * and removing an account clears it. Authorization changes are ignored.
 */
package cz.obrirel.emailclient.account

import cz.obrirel.auth.IAccountManagerCallbacks
import cz.obrirel.auth.SznUser

class SznAccountManagerCallbacks(
    private val emailAccountManager: IAccountManager
): IAccountManagerCallbacks {
    override fun onRemoteAccountSaved(user: SznUser) {
        // Setup account sync
        emailAccountManager.setupAccountSync(user)
    }

    override fun onAccountAuthorized(user: SznUser) {

    }

    override fun onAccountUnauthorized(user: SznUser) {

    }

    override fun onAccountRemoved(user: SznUser) {
        emailAccountManager.clearAccountSync(user)
    }
}
