/*
 * Models an OAuth2 error response: the error code is kept as an enum whose name becomes the
 * message, plus an optional description and URI.
 */
package cz.obrirel.auth.exception

/**
 * An exception related to OAuth2 communication.
 */
class SznOAuthException(val error: OAuthError, val errorDescription: String?, val errorUri: String?) :
        SznAuthorizationException(error.name) {

    /**
     * Accepts the raw error string and maps it through resolveError before delegating.
     */
    constructor(errorName: String?, errorDescription: String?, errorUri: String?) :
            this(OAuthError.resolveError(errorName), errorDescription, errorUri)

    /**
     * Known OAuth2 error codes, plus Unknown as the fallback.
     */
    enum class OAuthError {

        InvalidRequest,
        InvalidClient,
        InvalidGrant,
        UnauthorizedClient,
        UnsupportedGrantType,
        InvalidScope,
        Unknown;

        companion object {
            /**
             * Maps OAuth2 error codes to entries; null or any unrecognised string, e.g.
             * "server_error", yields Unknown.
             */
            fun resolveError(errorName: String?) : OAuthError {
                return when (errorName) {
                    "invalid_request"               -> InvalidRequest
                    "invalid_client"                -> InvalidClient
                    "invalid_grant"                 -> InvalidGrant
                    "unauthorized_client"           -> UnauthorizedClient
                    "unsupported_grant_type"        -> UnsupportedGrantType
                    "invalid_scope"                 -> InvalidScope
                    else                            -> Unknown
                }
            }
        }
    }
}
