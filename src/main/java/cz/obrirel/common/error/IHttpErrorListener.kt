package cz.obrirel.common.error

/** Told by a request when the server answers with an HTTP error status. */
interface IHttpErrorListener {
    fun httpError(message: String, status: Int)
}
