/*
 * Routes HTTP and network failures of a request to an error handler. Both callbacks pass the
 * configured severity and warning text to notifyManager, tagged GENERAL or NETWORK. The handler
 * and request are held weakly so this object does not keep them alive.
 */
package cz.obrirel.common.error

import cz.obrirel.common.request.BaseRequest
import androidx.lifecycle.LiveData
import cz.obrirel.podcast.R
import java.lang.ref.WeakReference

open class Error(ctx: IErrorHandler,
                 request: BaseRequest<*>,
                 val severity: Int = ErrorModel.ERROR_SCREEN,
                 override val warningText: Int = R.string.error_warning_default,
                 override val errCallback: (errorModel: ErrorModel) -> Unit = {},
                 override val retryAction: () -> Unit,
                 override val homeTabOverride: Int? = null,
                 override val showErrorObservable: LiveData<Boolean>? = null) : IHttpErrorListener, INetworkErrorListener, IError {

    override val errorHandler = WeakReference<IErrorHandler>(ctx)

    val request = WeakReference<BaseRequest<*>>(request)

    // Message and status are ignored, so every HTTP failure is reported the same way, as GENERAL.
    override fun httpError(message: String, status: Int) {
        notifyManager(severity, warningText, ErrorModel.GENERAL)
    }

    override fun networkError() {
        notifyManager(severity, warningText, ErrorModel.NETWORK)
    }
}
