package cz.obrirel.emailclient

import cz.obrirel.emailclient.errorlogger.ErrorLogger

/**
 * Custom handler of unexpected crashes that can be thrown due to some known issues.
 */
internal class EmailCrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Captures whatever handler was the default when this instance was created. Constructing it
     * before installing it chains to the previous default handler.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Matches by message substring only. A null message, or any other text, goes to the
        // default handler.
        if (
            throwable.message?.contains("Context.startForegroundService() did not then call Service.startForeground()") == true
        ) {
            // Known crash, logged, then still passed to the default handler so the process does
            // not linger without a main looper
            ErrorLogger.logException(throwable)
        }
        // If no handler existed at construction, the exception is not rethrown here.
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
