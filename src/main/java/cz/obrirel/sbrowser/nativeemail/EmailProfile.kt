/*
 * Asks the login API for a redirect URL to the user's account pages, shows it in a preview
 * fragment and closes the email flow.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.exception.SznRequestUnauthorized
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EmailUiFlowControllerImpl.EmailAccountDialogListener.showEmailProfile(
    user: SznUser,
    emailUiFlowController: EmailUiFlowControllerImpl,
) {
    try {
        val loginApiInteractor = LoginApiInteractor()
        // blockingGet blocks the current thread until the request succeeds or fails.
        val accountCenterResponse = loginApiInteractor.obtainRedirectUrl(
            sznUser = user,
            service = "ucet",
            returnUrl = "https://ucet.obrirel.cz/",
        ).blockingGet()
        val url = accountCenterResponse.location
        // The fragment transaction and the closing of the flow run on the main dispatcher.
        withContext(Dispatchers.Main) {
            IPreviewFragment.showPreview(
                fragmentManager = emailUiFlowController.activity.supportFragmentManager,
                url = url!!,
            )
            emailUiFlowController.close(true)
        }
    } catch (e: SznRequestUnauthorized) {
        // An unauthorized response sends the user to the login form instead, while other failures
        // are only logged.
        emailUiFlowController.openLoginForm(user)
    } catch (e: Exception) {
        Analytics.logNonFatalException(e)
    }
}
