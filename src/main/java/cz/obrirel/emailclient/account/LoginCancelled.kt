package cz.obrirel.emailclient.account

/**
 * Indicates login was cancelled.
 */
internal class LoginCancelled(message: String): RuntimeException(message)
