package cz.obrirel.cmp.request

import java.io.IOException

/**
 * A consent backend request failed: no connection or an unsuccessful answer.
 */
class NetworkIOException(message: String?, cause: Throwable? = null) : IOException(message, cause)
