package cz.obrirel.sbrowser

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.logging.Timber

class AppCrashHandler : Thread.UncaughtExceptionHandler {

    private val defaultHandler: Thread.UncaughtExceptionHandler?

    init {
        // This is whatever handler was the default when this instance was created.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    }
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Timber.e(throwable)

        throwable.message?.let { msg ->
            if (msg.contains("Context.startForegroundService() did not then call Service.startForeground()")) {
                Analytics.logNonFatalException(Exception(msg))
                // This crash is recorded as non-fatal, then still passed to the default
                // handler so the process does not linger without a main looper.
                defaultHandler?.uncaughtException(thread, throwable)
                return
            }

            if (throwable is InternalError) {
                if (msg.contains("Thread starting during runtime shutdown")) {
                    Analytics.logNonFatalException(Exception(msg))
                    return
                }
            }
        }

        // With no previous handler, the exception is only logged.
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
