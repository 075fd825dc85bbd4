package cz.obrirel.auth.token

import cz.obrirel.auth.exception.SznBadJSONRequestException
import cz.obrirel.auth.exception.SznOAuthRequestException

/**
 * Interface for communication with Auth server.
 */
interface ITokenProvider {

    /**
     * Token types for obtain/remove/revoke actions
     * @constructor
     *
     * @param tokenType string representation of token type
     */
    enum class TokenType(val tokenType: String) {
        /**
         * Each constant keeps its string separately from its Kotlin name, so renaming a constant
         * leaves the string unchanged, while editing the string changes the value the constant
         * stands for.
         */
        Access("access_token"),
        /**
         * The refresh_token string is kept separate from the access_token one, so callers can say
         * which of the two kinds of token a value is.
         */
        Refresh("refresh_token")
    }

    /// Weaken types
    enum class WeakenType {
        /// Remove passed scopes.
        Remove,
        /// Remove all scopes except passed which will be preserved.
        Preserve
    }

    /**
     * Obtain token from server
     * @param[code] authorization code
     * @param[clientId] application client id
     * @param[redirectUri] redirect uri used for the authorization
     * @return[Token] obtained token
     */
    suspend fun obtainToken(code: String, clientId: String, redirectUri: String): Token

    /**
     * Refresh token from server
     * @param[refreshToken] current refresh token
     * @return[Token] refreshed token
     */
    suspend fun refreshToken(refreshToken: String): Token

    /**
     * List authorized scope for access/refresh token
     * @param[tokenType] query type (access/refresh)
     * @param[token] token to query
     * @return[List<String>] authorized scopes
     */
    suspend fun listAuthorizedScopes(tokenType: TokenType, token: String): List<String>

    /**
     * Revoke token
     * @param[tokenTypeToRevoke] token type to revoke
     * @param[tokenToRevoke] token to remove
     */
    @Throws(SznBadJSONRequestException::class, SznOAuthRequestException::class)
    suspend fun revokeToken(tokenTypeToRevoke: TokenType, tokenToRevoke: String)

    /**
     * Weakens refresh token. Weakened tokens contains only passed scopes.
     * @param[refreshToken] refresh token to weaken
     * @param[scopes] scopes to remove or to preserve
     * @param[type] weaken type
     * @return[Token] access/refresh token pair
     */
    suspend fun weakenRefreshToken(refreshToken: String, scopes: String, type: WeakenType = WeakenType.Remove): Token
}
