/*
 * Carries a failed request's status code and message, formatted as "status - message".
 */
package cz.obrirel.auth.exception

class SznOAuthRequestException(
        val status: Int,
        val statusMessage: String
) : SznAuthorizationException("$status - $statusMessage")
