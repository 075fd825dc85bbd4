/*
 * Receives sync error events from native code and reports them to ErrorLogger. onError only
 * schedules a coroutine on the main dispatcher of the supplied scope and then returns, so the
 * conversion and logging happen later.
 */
package cz.obrirel.emailclient.sync.logger

import cz.obrirel.emailclient.core.jni.sync.ISyncErrorLoggerCallback
import cz.obrirel.emailclient.core.jni.sync.SyncErrorEvent
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback event class intended to log sync native errors.
 */
class SyncErrorLoggerCallback(private val coroutineScope: CoroutineScope)
    : ISyncErrorLoggerCallback
{
    override fun onError(errorEvent: SyncErrorEvent) {
        // Runs in the supplied scope, so nothing is logged if that scope is already cancelled.
        coroutineScope.launch(Dispatchers.Main) {
            val errorException = errorEvent.toException()

            errorException.toString()
            ErrorLogger.logException(errorException)

            // A database-related log produces a second exception, logged in addition to the one
            // above.
            if(errorEvent.hasDbError()) {
                val dbErrorException = errorEvent.toDbErrorException()

                dbErrorException.toString()
                ErrorLogger.logException(dbErrorException)
            }
        }
    }
}
