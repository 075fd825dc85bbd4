package cz.obrirel.auth.exception

/**
 * Thrown on failures of the token storage.
 */
class SznTokenStorageException(message: String?) : RuntimeException(message)
