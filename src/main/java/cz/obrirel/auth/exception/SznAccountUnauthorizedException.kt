package cz.obrirel.auth.exception

/**
 * Thrown when Seznam account/user is unauthorized.
 */
class SznAccountUnauthorizedException(val accountName: String)
    : SznAuthorizationException("$accountName: Invalid authorization")
