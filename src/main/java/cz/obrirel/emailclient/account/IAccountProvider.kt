/*
 * Gives whoever holds the provider access to an SznAccountManager.
 */
package cz.obrirel.emailclient.account

import cz.obrirel.auth.SznAccountManager

interface IAccountProvider {
    val sznAccountManager: SznAccountManager
}
