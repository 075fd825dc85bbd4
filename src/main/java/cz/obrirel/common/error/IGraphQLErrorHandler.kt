/*
 * Builds GraphQLError objects for requests, records each one in the handler's errors list and, in
 * observeForError, attaches it to the request. The same error object listens for HTTP, network
 * and, on GraphQL requests, GraphQL failures.
 */
package cz.obrirel.common.error

import androidx.lifecycle.LiveData
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.request.GraphQLBaseRequest

interface IGraphQLErrorHandler: IErrorHandler {
    override fun observeForError(
        req: BaseRequest<*>,
        severity: Int,
        warningText: Int,
        errCallback: (ErrorModel) -> Unit,
        retryAction: () -> Unit,
        homeTabOverride: Int?,
        showErrorObservable: LiveData<Boolean>?
    ) {
        val error = GraphQLError(this, req, severity, warningText, errCallback, retryAction,
            homeTabOverride, showErrorObservable)
        this.errors.add(error)

        req.httpErrorListener = error
        req.networkErrorListener = error
        // The safe cast makes a plain BaseRequest simply skip the GraphQL listener instead of
        // throwing.
        val gReq = req as? GraphQLBaseRequest<*>
        gReq?.graphQLErrorListener = error
    }

    /**
     * Unlike observeForError, this attaches no listener to req; the caller must wire the returned
     * error itself.
     */
    override fun createErrorObserver(
        req: BaseRequest<*>,
        severity: Int,
        warningText: Int,
        errCallback: (ErrorModel) -> Unit,
        retryAction: () -> Unit
    ): GraphQLError {
        val error = GraphQLError(this, req, severity, warningText, errCallback, retryAction)

        this.errors.add(error)

        return error
    }
}
