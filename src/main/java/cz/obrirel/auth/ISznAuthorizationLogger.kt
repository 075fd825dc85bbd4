package cz.obrirel.auth

/**
 * Receives the errors and invalid states that [SznAccountManager] meets, see [SznAccountManager.logger].
 */
interface ISznAuthorizationLogger {
    fun logError(error: Throwable)
    fun logInvalidState(exception: Exception)
}
