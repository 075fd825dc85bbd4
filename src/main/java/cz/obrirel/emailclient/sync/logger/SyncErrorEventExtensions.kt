/*
 * Turns native sync error events into exception objects for logging. toException sorts an event
 * first by phrases in its log, then by its numeric errorCode. toErrorCodeName supplies a readable
 * code name for the phrase-based cases. hasDbError and toDbErrorException let a caller report a
 * separate database exception when the log mentions database terms.
 */
package cz.obrirel.emailclient.sync.logger

import cz.obrirel.emailclient.core.jni.sync.SyncErrorEvent
import cz.obrirel.emailclient.kexts.containsAny
import cz.obrirel.emailclient.sync.logger.exception.ABookSyncErrorException
import cz.obrirel.emailclient.sync.logger.exception.DbErrorException
import cz.obrirel.emailclient.sync.logger.exception.FolderSyncErrorException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorAttachmentException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorBoxExceededException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorCreateException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorDeleteException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorFailedToLoadOriginalException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorNoMessageException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorSendException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorUnknownException
import cz.obrirel.emailclient.sync.logger.exception.JournalSyncErrorUpdateException
import cz.obrirel.emailclient.sync.logger.exception.MessageSyncErrorException
import cz.obrirel.emailclient.sync.logger.exception.ServerInternalErrorException
import cz.obrirel.emailclient.sync.logger.exception.ServerLibmapperErrorException
import cz.obrirel.emailclient.sync.logger.exception.SyncErrorUnknownErrorCodeException
import cz.obrirel.emailclient.sync.logger.exception.SyncTimeoutException

/**
 * True when containsAny, called with true as its flag, matches the log against the keywords sql,
 * statement or database.
 */
internal fun SyncErrorEvent.hasDbError(): Boolean {
    return log.containsAny(listOf("sql", "statement", "database"), true)
}

/**
 * Builds the exception from the log alone; the error code is not included.
 */
internal fun SyncErrorEvent.toDbErrorException(): Exception {
    return DbErrorException.createInstance(log)
}

/**
 * Maps codes 0 to 11 to names that match the exception classes chosen in toException; any other
 * code, for example 42, gives UnknownErrorCode(42).
 */
internal fun SyncErrorEvent.toErrorCodeName(): String {
    return when(errorCode) {
        0 -> "JournalSync_ErrorCreate"
        1 -> "JournalSync_ErrorUpdate"
        2 -> "JournalSync_ErrorDelete"
        3 -> "JournalSync_ErrorNoMessage"
        4 -> "JournalSync_ErrorSend"
        5 -> "JournalSync_ErrorFailedToLoadOriginal"
        6 -> "JournalSync_ErrorAttachment"
        7 -> "JournalSync_ErrorBoxExceeded"
        8 -> "JournalSync_UnknownError"
        9 -> "ABookSync_Error"
        10 -> "FolderSync_Error"
        11 -> "MessageSync_Error"
        else -> "UnknownErrorCode($errorCode)"
    }
}

/**
 * The log checks run before the code switch, and in this order, so the first match wins. A log
 * containing both libmapper and timeout becomes a libmapper exception. Code 7 with a log
 * mentioning timeout becomes SyncTimeoutException named JournalSync_ErrorBoxExceeded.
 * String.contains here is case-sensitive, so Timeout would not match.
 */
internal fun SyncErrorEvent.toException(): Exception {
    return when {
        log.contains("libmapper") -> {
            ServerLibmapperErrorException.createInstance(
                codeName = toErrorCodeName(),
                log = log
            )
        }
        log.contains("Internal Server Error") -> {
            ServerInternalErrorException.createInstance(toErrorCodeName(), log)
        }
        log.contains("timeout") -> {
            SyncTimeoutException.createInstance(toErrorCodeName(), log)
        }
        else -> {
            // Reached only when none of the log phrases matched. Each known code gets its own
            // exception type carrying the log. An unknown code such as 42 gives a message of
            // Unknown error code: 42, then a newline, then the log.
            when(errorCode) {
                0 ->
                    JournalSyncErrorCreateException.createInstance(log)

                1 ->
                    JournalSyncErrorUpdateException.createInstance(log)

                2 ->
                    JournalSyncErrorDeleteException.createInstance(log)

                3 ->
                    JournalSyncErrorNoMessageException.createInstance(log)

                4 ->
                    JournalSyncErrorSendException.createInstance(log)

                5 ->
                    JournalSyncErrorFailedToLoadOriginalException.createInstance(log)

                6 ->
                    JournalSyncErrorAttachmentException.createInstance(log)

                7 ->
                    JournalSyncErrorBoxExceededException.createInstance(log)

                8 ->
                    JournalSyncErrorUnknownException.createInstance(log)

                9 ->
                    ABookSyncErrorException.createInstance(log)

                10 ->
                    FolderSyncErrorException.createInstance(log)

                11 ->
                    MessageSyncErrorException.createInstance(log)

                else -> SyncErrorUnknownErrorCodeException.createInstance("Unknown error code: $errorCode\n$log")
            }
        }
    }
}
