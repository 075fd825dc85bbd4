package cz.obrirel.auth.remoteaccounts

import cz.obrirel.auth.SznUser

/**
 * Representation of the list of local accounts
 * @param accountSetVersion version of this list
 * @param accounts list of local accounts
 */
data class LocalAccountSet(
    val accountSetVersion: Long,
    val accounts: List<SznUser>
)
