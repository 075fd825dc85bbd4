package cz.obrirel.emailclient.configuration

/**
 * Custom error logging interface
 */
interface IErrorLogger {
    /**
     * Sets custom key for better error identification
     */
    fun setCustomKey(key: String, value: String)

    /**
     * Logs exception
     */
    fun logException(exception: Throwable)
}
