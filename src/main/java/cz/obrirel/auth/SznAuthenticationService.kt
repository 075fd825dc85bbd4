/*
 * A bound service that hands the system account framework an authenticator. The authenticator
 * supports adding an account only. It answers that request with the login activity's intent, built
 * by LoginActivityResultContract with the default scopes and stats marking the settings and
 * authenticator source.
 */
package cz.obrirel.auth

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * The account authenticator service. Its meta-data names the authenticator XML that
 * SznAuthorizationInfo reads; adding an account from the system settings opens the login.
 */
class SznAuthenticationService : Service() {

    /**
     * Created on first bind and kept for the life of the service.
     */
    private val authenticator by lazy { Authenticator(this) }

    /**
     * Only a bind with the authenticator action gets the binder; any other intent gets null.
     */
    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == AccountManager.ACTION_AUTHENTICATOR_INTENT) authenticator.iBinder else null

    private class Authenticator(private val context: Context) : AbstractAccountAuthenticator(context) {
        override fun addAccount(
            response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
            requiredFeatures: Array<out String>?, options: Bundle?
        ): Bundle = Bundle().apply {
            // Returning KEY_INTENT gives the framework the intent to start, the login screen,
            // instead of creating an account directly.
            putParcelable(
                AccountManager.KEY_INTENT,
                LoginActivityResultContract().createIntent(
                    context, LoginActivityExtras(SznAccountManager.DEFAULT_SCOPES, SznLoginStats("settings", "authenticator"))
                )
            )
        }

        /**
         * These remaining operations return null and leave the response unused.
         */
        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

        override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
        ): Bundle? = null

        override fun getAuthTokenLabel(authTokenType: String?): String? = null

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
        ): Bundle? = null

        override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle? = null
    }
}
