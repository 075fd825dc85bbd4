package cz.obrirel.common.error

/** Told by a request when it gets no usable answer (no connection, unreadable body). */
interface INetworkErrorListener {
    fun networkError()
}
