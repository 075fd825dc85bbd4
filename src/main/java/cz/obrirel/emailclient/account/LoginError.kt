package cz.obrirel.emailclient.account

/**
 * Indicates generic login error.
 */
private class LoginError(message: String): RuntimeException(message)
