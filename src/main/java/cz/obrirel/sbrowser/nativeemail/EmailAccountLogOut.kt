/*
 * Signs the given user out through the listener's email account manager.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.SznUser

internal suspend fun EmailUiFlowControllerImpl.EmailAccountDialogListener.logOutEmailAccount(
    user: SznUser,
) {
    emailAccountManager.logOutUser(user)
}
