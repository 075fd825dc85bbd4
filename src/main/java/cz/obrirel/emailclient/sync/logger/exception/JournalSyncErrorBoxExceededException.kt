/*
 * Exception holding only a message; createInstance is a factory that forwards the message to the
 * constructor and returns the result.
 */
package cz.obrirel.emailclient.sync.logger.exception

class JournalSyncErrorBoxExceededException(message: String) : Exception(message) {

    companion object {
        fun createInstance(message: String) : JournalSyncErrorBoxExceededException {
            return JournalSyncErrorBoxExceededException(message)
        }
    }
}
