/*
 * Turns GraphQL error callbacks into error-manager notifications. Both callbacks report a GENERAL
 * error, using the severity and warning text given at construction.
 */
package cz.obrirel.common.error

import cz.obrirel.common.request.BaseRequest
import cz.obrirel.podcast.R
import androidx.lifecycle.LiveData

class GraphQLError(
    ctx: IErrorHandler,
    req: BaseRequest<*>,
    severity: Int = ErrorModel.ERROR_SCREEN,
    warningText: Int = R.string.error_warning_default,
    errCallback: (ErrorModel) -> Unit = { },
    retryAction: () -> Unit,
    homeTabOverride: Int? = null,
    showErrorObservable: LiveData<Boolean>? = null
) : Error(ctx, req, severity, warningText, errCallback, retryAction, homeTabOverride, showErrorObservable),
        IGraphQLErrorListener {

    // The message and status are not passed on; the notification uses only the configured values.
    override fun generalError(message: String, status: Int) {
        notifyManager(severity, warningText, ErrorModel.GENERAL)
    }

    override fun notFoundError(message: String) {
        notifyManager(severity, warningText, ErrorModel.GENERAL)
    }

}
