/*
 * Writes exceptions to Android's error log and forwards them, with custom keys, to the configured
 * error logger.
 */
package cz.obrirel.emailclient.errorlogger

import android.util.Log

import cz.obrirel.emailclient.EmailClientApplication

object ErrorLogger {
    fun logException(e: Throwable) {
        logException("Crashlytics", e)
    }

    fun setCustomKey(key: String, value: String?) {
        // Null values become empty strings, and the call is skipped when no logger is configured.
        EmailClientApplication.configuration.errorLogger?.setCustomKey(key, value ?: "")
    }

    fun logException(logTag: String, e: Throwable) {
        Log.e(logTag, e.toString())
        EmailClientApplication.configuration.errorLogger?.logException(e)
    }

}
