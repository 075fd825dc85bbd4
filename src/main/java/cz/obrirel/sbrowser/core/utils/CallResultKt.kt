@file:JvmName("CallResultKt")

package cz.obrirel.sbrowser.core.utils

/**
 * Executes a block function if the receiver is a [CallResult.Success].
 * Returns the block's result, or the receiver itself if it is a failure.
 */
inline fun <T, R> CallResult<T>.ifIsSuccess(
    block: (T) -> CallResult<R>
): CallResult<R> = when (this) {
    is CallResult.Success -> block(data)
    is CallResult.Failure -> this
}

/**
 * Transform a successful result of type [T] with the [block] function into [CallResult] of type [R].
 */
inline fun <T, R> CallResult<T>.transform(
    block: (T) -> R
): CallResult<R> = when (this) {
    is CallResult.Success -> CallResult.Success(block(data))
    is CallResult.Failure -> this
}

/**
 * Map each element in a list to another type, wrap the result in a successful [CallResult].
 * Returns [CallResult.Failure] with the parent's exception if the result is not successful.
 */
internal fun <T, R> CallResult<List<T>>.map(
    transform: (T) -> R
): CallResult<List<R>> = if (this.isSuccess()) {
    // If T is nullable, a Success holding null falls through to wrapParentFailure. That finds no
    // exception and reports the placeholder message.
    val data = getOrNull()
    data?.let { CallResult.success(it.map(transform)) } ?: wrapParentFailure()
} else {
    // Builds a new Failure carrying the same exception rather than reusing the receiver.
    wrapParentFailure()
}

/**
 * Transform [CallResult] into [CallResult.Failure] keeping the original exception,
 * or a placeholder exception when there is none.
 */
internal fun <T> CallResult<*>.wrapParentFailure(): CallResult<T> {
    // exceptionOrNull is null for a Success. A Success passed here therefore becomes a Failure
    // with "Missing parent exception".
    val e = exceptionOrNull()
    return CallResult.failure(e ?: Exception("Missing parent exception"))
}


/**
 * Map each element in a list to another type filtering out `null` results,
 * wrap the result in a successful [CallResult].
 * Returns [CallResult.Failure] with the parent's exception if the result is not successful.
 */
internal fun <T, R> CallResult<List<T>>.mapNotNull(
    transform: (T) -> R?
): CallResult<List<R>> = if (this.isSuccess()) {
    // Same null handling as map: a Success with null data becomes a placeholder Failure.
    val data = getOrNull()
    data?.let { CallResult.success(it.mapNotNull(transform)) } ?: wrapParentFailure()
} else {
    wrapParentFailure()
}
