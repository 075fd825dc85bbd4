/*
 * Exception whose factory joins a code name and log text into one message: codeName "A" with log
 * "b" gives "A: b".
 */
package cz.obrirel.emailclient.sync.logger.exception

class ServerInternalErrorException(message: String) : Exception(message) {

    companion object {
        fun createInstance(codeName: String, log: String) : ServerInternalErrorException {
            return ServerInternalErrorException("$codeName: $log")
        }
    }
}
