/*
 * Defines a lifecycle-aware error host that owns an ErrorManager and a list of error objects. A
 * caller runs init on a Lifecycle, which registers both this handler and the manager's
 * connectivity receiver. ON_CREATE then stores the owner that IError uses to observe show signals,
 * and ON_DESTROY resolves the errors kept under homeTab. The connectivity and error-screen
 * callbacks do nothing unless an implementer overrides them.
 */
package cz.obrirel.common.error

import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.podcast.R

interface IErrorHandler : LifecycleEventObserver, ErrorManager.IErrorCallbacks {

    val homeTab: Int
    val errorManager: ErrorManager

    var errorLifecycleOwner: LifecycleOwner?
    val errors: ArrayList<IError?>

    fun observeForError(
        req: BaseRequest<*>,
        severity: Int = ErrorModel.ERROR_SCREEN,
        @StringRes warningText: Int = R.string.error_warning_default,
        errCallback: (ErrorModel) -> Unit = {},
        retryAction: () -> Unit,
        homeTabOverride: Int? = null,
        showErrorObservable: LiveData<Boolean>? = null)

    fun createErrorObserver(
        req: BaseRequest<*>,
        severity: Int = ErrorModel.ERROR_SCREEN,
        @StringRes warningText: Int = R.string.error_warning_default,
        errCallback: (ErrorModel) -> Unit = {},
        retryAction: () -> Unit): cz.obrirel.common.error.Error

    /**
     * Without this call errorLifecycleOwner stays null, so IError.notifyManager ignores any
     * showErrorObservable and posts errors straight to the manager.
     */
    fun init(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        lifecycle.addObserver(errorManager.mConnectivityReceiver)
    }

    fun onCreateLifecycle(owner: LifecycleOwner?) {
        errorLifecycleOwner = owner
    }

    /**
     * Only errors filed under this handler's homeTab are resolved here; errors using a
     * homeTabOverride are left to the manager.
     */
    fun onDestroyError() {
        errorManager.resolveError(homeTab)
    }

    fun onTabChange(newTab: Int) {
        errorManager.onTabChanged(newTab)
    }

    /**
     * Every event other than create and destroy is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_CREATE -> onCreateLifecycle(source)
            Lifecycle.Event.ON_DESTROY -> onDestroyError()
            else -> {}
        }
    }

    override fun connectionEstablished() {
    }

    override fun connectionLost() {
    }

    override fun onErrorScreenShow() {
    }

    override fun onErrorScreenHide() {
    }
}
