/*
 * Exception holding one message; createInstance returns a freshly constructed instance whose
 * message equals the argument exactly.
 */
package cz.obrirel.emailclient.sync.logger.exception

class JournalSyncErrorNoMessageException(message: String) : Exception(message) {

    companion object {
        fun createInstance(message: String) : JournalSyncErrorNoMessageException {
            return JournalSyncErrorNoMessageException(message)
        }
    }
}
