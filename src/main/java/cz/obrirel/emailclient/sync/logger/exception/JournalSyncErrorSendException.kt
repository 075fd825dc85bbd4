/*
 * Exception carrying a message; the companion createInstance builds a new instance from it without
 * changing the text.
 */
package cz.obrirel.emailclient.sync.logger.exception

class JournalSyncErrorSendException(message: String) : Exception(message) {

    companion object {
        fun createInstance(message: String) : JournalSyncErrorSendException {
            return JournalSyncErrorSendException(message)
        }
    }
}
