package cz.obrirel.auth.exception

/**
 * Signals an invalid state, described by the message.
 */
class SznInvalidStateException(message: String?) : Exception(message)
