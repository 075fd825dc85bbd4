/*
 * Backs the base fetch cycle with a single BaseRequest. It is created once through createRequest,
 * adjusted through updateRequest(request) before each later fetch, and its call() flow supplies
 * the items. Error observation is forwarded to the weakly held listener only when both the request
 * and the listener exist.
 */
package cz.obrirel.common.viewmodel

import android.app.Application
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.request.IPagingRequest
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.LiveData

abstract class PagingViewModel<T>(app: Application,
                                  tabPosition: Int
) : BasePagingViewModel<T>(app, tabPosition) {

    /**request object*/
    var request: BaseRequest<T>? = null

    override suspend fun callRequest(): Flow<T>? {
        return request?.call()
    }

    override fun initRequest() {
        if (request == null) {
            // Created only once, so later fetches reuse the same request. If createRequest returns
            // null, callRequest also returns null and the fetch yields an empty list.
            request = createRequest()
        }
    }

    override fun observeRequestForError(
            severity: Int,
            warningText: Int,
            errCallback: (errorModel: ErrorModel) -> Unit,
            retryAction: () -> Unit,
            homeTabOverride: Int?,
            showErrorObservable: LiveData<Boolean>?
    ) {
        // If the request or the listener is missing, this fetch gets no error observation.
        request?.let { request ->
            listener?.get()?.let {
                it.observeForError(
                        request,
                        severity,
                        warningText,
                        errCallback,
                        retryAction,
                        homeTabOverride,
                        showErrorObservable
                )
            }
        }
    }

    abstract fun createRequest(): BaseRequest<T>?

    override fun onLoadNext() {
        (request as? IPagingRequest)?.let {
            // Set even when hasNext is false, so every later error uses secondaryErrorSeverity.
            didLoadNext = true
            val hasNext = it.hasNext
            if (hasNext) {
                listener?.get()?.let {
                    // Uses the default tabPosition; the call is ignored while another fetch holds
                    // the lock.
                    fetch(it)
                }
            }
        }
    }

    open fun updateRequest(request: BaseRequest<T>) {}

    /**
     * Skipped while the request is still null, as on the very first fetch.
     */
    override fun updateRequest() {
        this.request?.let { updateRequest(it) }
    }
}
