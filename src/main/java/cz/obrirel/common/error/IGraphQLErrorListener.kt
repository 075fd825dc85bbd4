package cz.obrirel.common.error

/** Told by a GraphQL request about the errors listed in its response. */
interface IGraphQLErrorListener {
    fun generalError(message: String, status: Int)

    fun notFoundError(message: String)
}
