/*
 * One provider's accounts, with its source package, authority, class name and version.
 */
package cz.obrirel.auth.remoteaccounts

data class RemoteAccountSet(
    val packageName: String,
    val authorityName: String,
    val providerName: String,
    val accountSetVersion: Long,
    val accounts: List<RemoteAccountInfo>
)
