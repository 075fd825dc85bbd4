/*
 * Exposes the account manager given to its constructor through the provider interface, and keeps
 * an Android context alongside it.
 */
package cz.obrirel.emailclient.account

import android.content.Context
import cz.obrirel.auth.SznAccountManager

class AccountProvider(
    private val context: Context,
    override val sznAccountManager: SznAccountManager
) : IAccountProvider
