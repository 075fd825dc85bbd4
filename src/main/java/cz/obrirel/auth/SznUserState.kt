package cz.obrirel.auth

/**
 * Class representing state of given user.
 *
 * @param user user for which the state is described
 * @param hasAuthTokens whether given user currently has any authorization tokens
 * @param isDefault user is marked as default
 */
data class SznUserState(
    val user: SznUser,
    val hasAuthTokens: Boolean,
    val isDefault: Boolean
)
