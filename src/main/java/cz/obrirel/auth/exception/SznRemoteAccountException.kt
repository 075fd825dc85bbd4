/*
 * Describes a remote account error, built either from an explicit code, name and message or by
 * wrapping another throwable.
 */
package cz.obrirel.auth.exception

/**
 * Remote exception
 *
 */
class SznRemoteAccountException : Exception {

    /**
     * Throwable itself
     */
    val errorThrowable: Throwable?

    /**
     * Error code
     */
    val error: String

    /**
     * Error name
     */
    val errorName: String

    /**
     * Error message
     */
    val errorMessage: String?

    constructor(error: String, errorName: String, errorMessage: String?) : super(errorMessage) {
        this.errorName = errorName
        this.errorMessage = errorMessage
        this.error = error
        // No underlying throwable exists when the error is built from explicit fields.
        errorThrowable = null
    }

    constructor(cause: Throwable) : super(cause) {
        errorThrowable = cause
        // Derives the fields from the cause: its toString, class name and message.
        error = cause.toString()
        errorName = cause.javaClass.name
        errorMessage = cause.message
    }
}
