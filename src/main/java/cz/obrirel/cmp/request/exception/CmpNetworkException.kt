package cz.obrirel.cmp.request.exception

/**
 * A consent could not be had because the consent backend was not reachable.
 */
class CmpNetworkException(message: String?) : Exception(message)
