package cz.obrirel.common.request

/**
 * Je-li potřeba implementovat stránkování graphql requsetu, je třeba použít tento interface.
 */
interface IGraphQLPagingRequest: IPagingRequest {
    /**
     * cursor pro stránkování
     */
    var cursor: String?

    /**
     * počet položek (edges)
     */
    var edgeCount: Int?
}
