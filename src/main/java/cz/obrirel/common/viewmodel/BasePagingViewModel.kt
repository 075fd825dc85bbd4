/*
 * Runs one guarded fetch cycle for a paged list. fetch updates and creates the request through
 * subclass hooks and registers error observation. It then collects the request's flow on the IO
 * scope and hands the list to onResult on the main thread. The lock field blocks a second fetch
 * until onFetchUnlock clears it, or until an observed Boolean sets it through onChanged.
 * didLoadNext chooses the error severity: baseErrorSeverity before any next page was requested,
 * secondaryErrorSeverity after. On an error the callback posts it and, unless the fetch was
 * already forced offline, retries once with forceOffline set to true.
 */
package cz.obrirel.common.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.podcast.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * T is the item type; tabPosition is the tab used by the overload without one and passed as
 * homeTabOverride.
 */
abstract class BasePagingViewModel<T>(app: Application, var tabPosition: Int) : BaseViewmodel(app), Observer<Boolean>, IPagingViewModel {

    /** Was there ever call next page loaded? */
    var didLoadNext = false

    /**
     * Held weakly so the view model does not keep the handler alive; every fetch call replaces it.
     */
    var listener: WeakReference<IErrorHandler>? = null

    /** lock to prevent double calling */
    var lock = false

    open var baseErrorSeverity = ErrorModel.ERROR_SCREEN
    open var secondaryErrorSeverity = ErrorModel.ERROR_DIALOG

    var error = MutableLiveData<ErrorModel?>()

    fun setErrorHandlingListener(listener: IErrorHandler) {
        this.listener = WeakReference(listener)
    }

    open fun fetch(listener: IErrorHandler?, forceOffline: Boolean = false) {
        // Delegates using the view model's own tabPosition.
        fetch(listener, tabPosition, forceOffline)
    }

    open fun fetch(listener: IErrorHandler?, tabPosition: Int, forceOffline: Boolean = false) {
        this.listener = WeakReference(listener)
        // A call made while locked is dropped, not queued, although the listener above has already
        // been replaced.
        if (!lock) {
            lock = true
            // updateRequest runs before initRequest, and error observation follows both, so it can
            // see a request created on this first call.
            updateRequest()
            initRequest()
            // Posts null only when an error is currently shown.
            error.value?.let { error.postValue(null) }
            if (!didLoadNext) {
                observeRequestForError(baseErrorSeverity, R.string.error_warning_default, errCallback = {
                    error.postValue(it)
                    if (!forceOffline) {
                        // The lock must be released first, otherwise the nested fetch would be
                        // dropped by the lock check.
                        lock = false
                        fetch(listener, tabPosition, true)
                    }
                }, retryAction = {
                    fetch(listener, tabPosition)
                }, homeTabOverride = tabPosition)
            } else {
                observeRequestForError(secondaryErrorSeverity, R.string.error_warning_default, errCallback = {
                    error.postValue(it)
                    if (!forceOffline) {
                        lock = false
                        fetch(listener, tabPosition, true)
                    }
                }, retryAction = {
                    fetch(listener, tabPosition)
                }, homeTabOverride = tabPosition)
            }
            // Runs on Dispatchers.IO through BaseViewmodel's context; if callRequest returns null,
            // an empty list still reaches onResult.
            launch {
                val resultData: MutableList<T> = ArrayList()
                callRequest()?.let { collectResult(it, resultData) }
                additionalDataWork(resultData)
                // onResult and the unlock both run on Main, so the lock is cleared only after the
                // results are handed over.
                withContext(Dispatchers.Main) {
                    onResult(resultData)
                    onFetchUnlock()
                }
            }
        }
    }

    open suspend fun additionalDataWork(value: List<T>) {

    }

    /**
     * Suspends until the flow completes, appending every emitted item in order.
     */
    open suspend fun collectResult(resultFlow: Flow<T>, resultData: MutableList<T>) {
        resultFlow.collect {
            resultData.add(it)
        }
    }

    /**
     * Lets an observed LiveData set or clear the lock directly.
     */
    override fun onChanged(value: Boolean) {
        lock = value
    }

    /** Called when a fetch has finished; releases the lock. */
    open fun onFetchUnlock() {
        lock = false
    }

    /** Request itself */
    abstract fun initRequest()

    abstract fun observeRequestForError(
            severity: Int = ErrorModel.ERROR_SCREEN,
            warningText: Int = R.string.error_warning_default,
            errCallback: (errorModel: ErrorModel) -> Unit = {},
            retryAction: () -> Unit,
            homeTabOverride: Int? = null,
            showErrorObservable: LiveData<Boolean>? = null
    )

    /** result being passed to ViewModel */
    abstract fun onResult(value: List<T>)

    /** Updates the request before each fetch. */
    abstract fun updateRequest()

    abstract suspend fun callRequest(): Flow<T>?
}
