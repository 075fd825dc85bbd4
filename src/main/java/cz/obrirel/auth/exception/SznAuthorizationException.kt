package cz.obrirel.auth.exception

import java.io.IOException

/**
 * Root exception class for all errors during the Seznam authorization process.
 */
abstract class SznAuthorizationException(errorMessage: String?) : IOException(errorMessage) {

    /**
     * A fixed ID keeps the serialized form stable, since IOException makes the class Serializable.
     */
    companion object {
        private const val serialVersionUID = 1390919064037924892L
    }
}
