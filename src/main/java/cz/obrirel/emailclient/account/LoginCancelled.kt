package cz.obrirel.emailclient.account

/**
 * Indicates login was cancelled.
 */
private class LoginCancelled(message: String): RuntimeException(message)
