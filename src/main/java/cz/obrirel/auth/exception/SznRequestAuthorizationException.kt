/*
 * Reports a failed request for an account, with the message formatted as "account: status -
 * message".
 */
package cz.obrirel.auth.exception

import cz.obrirel.auth.SznUser

class SznRequestAuthorizationException(
        val account: SznUser,
        val status: Int,
        val statusMessage: String
) : SznAuthorizationException("${account.accountName}: $status - $statusMessage")
