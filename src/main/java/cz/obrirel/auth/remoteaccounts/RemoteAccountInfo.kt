/*
 * One account read from another app's provider, with its refresh token, default time and the
 * provider it came from.
 */
package cz.obrirel.auth.remoteaccounts

import cz.obrirel.auth.SznUser

data class RemoteAccountInfo(
    val user: SznUser,
    val providerAuthority: String,
    val providerName: String,
    val packageName: String,
    val masterRefreshToken: String,
    val defaultTime: Long,
    val userInfo: String
)
