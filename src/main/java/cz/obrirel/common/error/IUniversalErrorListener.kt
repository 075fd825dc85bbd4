/*
 * Funnels the HTTP, general, network and not-found callbacks into the single onAnyError hook,
 * which does nothing unless an implementer overrides it.
 */
package cz.obrirel.common.error

/**
 * If [IUniversalErrorListener] is needed (any of three error listeners needed)
 */
interface IUniversalErrorListener: IHttpErrorListener, INetworkErrorListener, IGraphQLErrorListener {

    fun onAnyError() {
    }

    override fun httpError(message: String, status: Int) {
        onAnyError()
    }

    override fun generalError(message: String, status: Int) {
        onAnyError()
    }

    override fun networkError() {
        onAnyError()
    }

    override fun notFoundError(message: String) {
        onAnyError()
    }
}
