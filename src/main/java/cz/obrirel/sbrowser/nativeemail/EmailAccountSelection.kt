package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.SznUser

internal suspend fun EmailUiFlowControllerImpl.EmailAccountDialogListener.selectEmailAccount(
    user: SznUser,
    emailUiFlowController: EmailUiFlowControllerImpl,
) {
    // The active user is set before the inbox opens, so the inbox opens for the account just
    // selected.
    emailAccountManager.setActiveUserAndInbox(user)
    // The inbox is opened only for the dialog shown with this request code
    if (requestCode == 10348233) {
        emailUiFlowController.openInbox(user)
    }
}
