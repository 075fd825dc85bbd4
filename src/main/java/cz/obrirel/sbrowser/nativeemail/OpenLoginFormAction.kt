/*
 * Opens the login form for an email address, passing the account manager's login manager, any
 * result extras and a fixed "plain" string.
 */
package cz.obrirel.sbrowser.nativeemail

import android.os.Bundle
import cz.obrirel.emailclient.home.EmailClientFragment

internal fun openLoginFormAction(
    fragment: EmailClientFragment,
    impl: EmailUiFlowControllerImpl,
    email: String,
    resultExtras: Bundle?
) {
    // Nothing opens while the fragment has no activity.
    fragment.activity?.also { activity ->
        impl.openLoginForm(
            activity,
            email,
            impl.emailAccountManager.sznAccountManager,
            resultExtras,
            "plain"
        )
    }
}
