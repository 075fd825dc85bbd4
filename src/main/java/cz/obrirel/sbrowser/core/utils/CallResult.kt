/*
 * Models an operation's outcome as Success holding a value or Failure holding an exception, with
 * checks and nullable accessors for either side.
 */
package cz.obrirel.sbrowser.core.utils

sealed interface CallResult<out T> {
    data class Success<T>(val data: T) : CallResult<T> {
        override fun toString() = "Success($data)"
    }

    /**
     * Being CallResult<Nothing>, one Failure fits any result type through covariance.
     */
    data class Failure(val exception: Exception) : CallResult<Nothing> {
        override fun toString() = "Failure($exception)"
    }

    fun isSuccess() = this is Success
    fun isFailure() = this is Failure

    fun exceptionOrNull(): Exception? = (this as? Failure)?.exception
    fun getOrNull(): T? = (this as? Success)?.data

    companion object {
        fun <T> success(value: T): CallResult<T> = Success(value)
        fun <T> failure(exception: Exception): CallResult<T> = Failure(exception)
    }
}
