package cz.obrirel.emailclient.account

/**
 * Indicates generic login error.
 */
internal class LoginError(message: String): RuntimeException(message)
