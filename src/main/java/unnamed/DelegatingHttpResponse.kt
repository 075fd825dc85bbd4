package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A wrapper for an [tu4] that allows overriding the [call] property.
 */
class DelegatingHttpResponse(
    private val call: it4,
    private val content: by0,
    private val origin: tu4
) : tu4() {
    override fun a() = call

    /**
     * Only call and content come from the constructor. Every other member forwards to origin.
     */
    override fun b(): hy0 = content

    override fun c() = origin.c()

    override fun d() = origin.d()

    override fun e() = origin.e()

    override fun f() = origin.f()

    override val headers: hm4 get() = origin.headers

    override val coroutineContext: CoroutineContext = origin.coroutineContext
}
