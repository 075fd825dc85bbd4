/*
 * Immutable holder of four optional header values, each defaulting to null.
 */
package unnamed

data class OptionalHeaders(
    val cacheKey: String? = null,
    val rywToken: String? = null,
    val retryCount: Int? = null,
    val sessionDuration: Long? = null,
)
