package cz.obrirel.auth.sharedaccounts

import cz.obrirel.auth.SznUser

/**
 * An account that another app shares through its account provider.
 *
 * @param providerAppName the label of the app that shares it
 */
class SharedAccount(
    @JvmField val user: SznUser,
    @JvmField val providerAuthority: String,
    @JvmField val providerName: String,
    @JvmField val providerAppName: String
)
