/*
 * An exception with a message and an optional cause, accepted by IErrorLogger.logException.
 */
package cz.obrirel.androidnativekit.http

class NativeHttpClientException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
