/*
 * Wraps a response body whose content comes either as a ready hy0 (kind 0, built from a cc8 call)
 * or as an InputStream (kind 1, built from an mu4 response) that d() converts. Both constructors
 * replace a null content type with k12.b and parse Content-Length into a Long, which is null when
 * I2 returns null.
 */
package unnamed

import java.io.InputStream

/**
 * Response content read either from a ready [hy0] or from an [InputStream].
 */
class StreamResponseBody private constructor(
    @JvmField val source: Any?,
    @JvmField val contentType: n12,
    @JvmField val kind: Int,
    @JvmField val contentLength: Long?,
) : i18() {

    constructor(call: cc8, contentType: n12?, source: Any?) : this(
        source,
        contentType ?: k12.b,
        0,
        (call.d as mu4).c.I2("Content-Length")?.toLong(),
    )

    constructor(response: mu4, contentType: n12?, source: Any?) : this(
        source,
        contentType ?: k12.b,
        1,
        response.c.I2("Content-Length")?.toLong(),
    )

    override fun a(): Long? =
        when (kind) {
            0 -> contentLength
            else -> contentLength
        }

    override fun b(): n12 =
        when (kind) {
            0 -> contentType
            else -> contentType
        }

    override fun d(): hy0 =
        when (kind) {
            0 -> source as hy0
            else -> {
                val stream = source as InputStream
                tmc.g(pg4.d, fj2.e, true, ln(dx0.a, stream, null, 10)).e
            }
        }
}
