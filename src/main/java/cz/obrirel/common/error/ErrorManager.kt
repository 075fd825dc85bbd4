/*
 * Tracks at most one active error per tab and shows it as a full-screen view or a dialog view. The
 * views come from the error factory and go into containers that the callbacks supply for each tab.
 * A second error on the same tab is merged into the stored one before display. Switching tabs
 * shows or hides the screen error for the new tab. When the connection returns, every container is
 * hidden, and each network error is resolved and then retried.
 */
package cz.obrirel.common.error

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.podcast.R
import java.lang.ref.WeakReference

class ErrorManager(activity: Activity, errorHandler: IErrorCallbacks, errorFactory: IErrorFactory): ConnectivityManager.IConnectivityManager {

    /**
     * Weak references let the activity, handler and factory be garbage collected; once cleared,
     * get() returns null and the UI steps that need them are skipped.
     */
    private val actRef = WeakReference(activity)
    private val errorHandlerRef = WeakReference(errorHandler)
    private val errorFactoryRef = WeakReference(errorFactory)
    /**
     * Keyed by tab, so each tab holds at most one error; a later error on the same tab is merged
     * into it by onError.
     */
    private val activeErrorsMap = HashMap<Int, ErrorModel>()
    private val activeErrorDialogs = HashMap<Int, ViewGroup?>()
    private val activeErrorScreens = HashMap<Int, ViewGroup?>() //key equals tab position
    private var activeTab = 0 //equals to tab position

    /**
     * toMap returns a copy, so callers can read a snapshot but cannot change the manager's state.
     */
    val activeErrors: Map<Int, ErrorModel>
        get() = activeErrorsMap.toMap()
    val mConnectivityReceiver: ConnectivityManager = ConnectivityManager(this)

    private fun hideError() {
        errorHandlerRef.get()?.onErrorScreenHide()
    }

    private fun resolveError(err: ErrorModel) {
        resolveError(err.tab)
    }

    /**
     * ERROR_SILENT matches neither branch, so such an error is stored but nothing is shown; both
     * branches do their view work on the UI thread.
     */
    private fun showError(error: ErrorModel) {
        actRef.get()?.let { act ->
            when {
                error.severity == ErrorModel.ERROR_SCREEN -> {
                    //show screen error
                    act.runOnUiThread {
                        // Hides any dialog already shown for this tab, so the screen does not
                        // appear with a dialog still showing.
                        activeErrorDialogs[error.tab]?.visibility = View.GONE
                        val errorScreenContent = errorFactoryRef.get()?.createScreen(errorHandlerRef.get()?.getErrorScreenContainer(error.tab), error) {
                            //retry + remove screen error
                            error.retryAction.invoke()
                            resolveError(error.tab)
                        }
                        // The view becomes visible through post, on a later pass of the UI message
                        // queue, rather than at once.
                        errorScreenContent?.post {
                            errorScreenContent.visibility = View.VISIBLE
                        }
                        activeErrorScreens[error.tab] = errorScreenContent
                        errorHandlerRef.get()?.onErrorScreenShow()
                    }
                }
                error.severity == ErrorModel.ERROR_DIALOG -> {
                    //create error dialog into the container for the tab
                    act.runOnUiThread {
                        val errorDialogContent = errorFactoryRef.get()?.createDialog(errorHandlerRef.get()?.getErrorDialogContainer(error.tab), error) {
                            //retry + remove dialog error
                            error.retryAction.invoke()
                            resolveError(error.tab)
                        }

                        activeErrorDialogs[error.tab] = errorDialogContent

                        errorDialogContent?.post {
                            errorDialogContent.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    private fun onTabChanged() {
        val errorForThisTab = activeErrorsMap[activeTab]
        // Only screen-level errors are shown again on a tab switch: a stored ERROR_DIALOG (1)
        // fails 1 >= 2, so hideError runs instead.
        if (errorForThisTab != null && errorForThisTab.severity >= ErrorModel.ERROR_SCREEN) {
            //show screen error
            showError(errorForThisTab)
        } else {
            //hide error
            hideError()
        }
    }

    override fun connectionEstablished() {
        //hide error containers (dialog/screen)
        activeErrorScreens.forEach { (_, container) ->
            container?.visibility = View.GONE
        }
        activeErrorDialogs.forEach { (_, container) ->
            container?.visibility = View.GONE
        }

        errorHandlerRef.get()?.connectionEstablished()

        // filter builds a new list, so resolveError can remove entries from activeErrorsMap during
        // the forEach. Because the error is resolved before its retry runs, any error the retry
        // reports starts a new entry instead of being merged.
        activeErrorsMap.values.filter {
            it.type == ErrorModel.NETWORK
        }
                .forEach {
                    resolveError(it)
                    it.retryAction.invoke()
                }
    }

    override fun connectionLost() {
        errorHandlerRef.get()?.connectionLost()
    }

    override fun getContextRef(): WeakReference<Context> {
        return WeakReference(actRef.get())
    }

    fun onError(error: ErrorModel) {
        // If the activity is gone, the error is dropped without being stored.
        val activity = actRef.get() ?: return

        // The error is rewritten to NETWORK and handled once more; on that second pass the type is
        // no longer GENERAL, so the recursion stops there.
        if (error.type == ErrorModel.GENERAL && !CommonUtil.isNetworkAvailable(activity)) {
            // No network available, handle it as a network error
            error.type = ErrorModel.NETWORK
            onError(error)
            return
        }

        if (error.type == ErrorModel.NETWORK) {
            error.warningTextId = R.string.error_no_network
        }

        val existingError = activeErrorsMap[error.tab]

        if (existingError != null) {
            //merge with the existing error
            val errorToStore = ErrorModel.mergeErrors(existingError, error)
            activeErrorsMap[error.tab] = errorToStore
        } else {
            //add new error
            activeErrorsMap[error.tab] = error
        }

        // The stored model is shown even if its tab is not the active one.
        showError(activeErrorsMap[error.tab] ?: error)
    }

    fun onTabChanged(newTab: Int) {
        activeTab = newTab
        onTabChanged()
    }

    fun resolveError(tab: Int) {

        // Views are hidden and the handler told only for the active tab; for other tabs the
        // entries are just forgotten.
        if (activeTab == tab) {
            val screen = activeErrorScreens[tab]
            screen?.visibility = View.GONE
            val dialog = activeErrorDialogs[tab]
            dialog?.visibility = View.GONE
            hideError()
        }

        activeErrorsMap.remove(tab)
        activeErrorDialogs.remove(tab)
        activeErrorScreens.remove(tab)
    }

    interface IErrorCallbacks {
        /** called when screen shows */
        fun onErrorScreenShow()
        /** called when screen disappears */
        fun onErrorScreenHide()
        /** return container for screen */
        fun getErrorScreenContainer(position: Int): ViewGroup?
        /** return container for dialog */
        fun getErrorDialogContainer(position: Int): ViewGroup?
        /** called when connection is established */
        fun connectionEstablished()
        /** called when connection is lost */
        fun connectionLost()
    }
}
