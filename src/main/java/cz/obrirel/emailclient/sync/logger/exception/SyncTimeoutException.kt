/*
 * Exception whose factory formats its message as "codeName: log", so codeName "A" with an empty
 * log gives "A: ".
 */
package cz.obrirel.emailclient.sync.logger.exception

class SyncTimeoutException(message: String) : Exception(message) {

    companion object {
        fun createInstance(codeName: String, log: String) : SyncTimeoutException {
            return SyncTimeoutException("$codeName: $log")
        }
    }
}
