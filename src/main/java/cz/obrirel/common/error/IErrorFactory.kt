package cz.obrirel.common.error

import android.view.ViewGroup

/**
 * This interface is responsible for unifying concrete implementations of the error views
 */
interface IErrorFactory {
    /**
     * Create a new Dialog Error View and add to containing view group
     * @param viewGroup view group, to which will be this view added
     * @param error Error Model object is required when declaring this method, otherwise use another concrete type for whatever you need
     * @param action used in error view (retry callback)
     * @return added view
     */
    fun createDialog(viewGroup: ViewGroup?, error: ErrorModel, action: () -> Unit = {}): ViewGroup?

    /**
     * Create a new Error View and add to containing view group
     * @param viewGroup view group, to which will be this view added
     * @param error Error Model object is required when declaring this method, otherwise use another concrete type for whatever you need
     * @param action used in error view (retry callback)
     * @return added view
     */
    fun createScreen(viewGroup: ViewGroup?, error: ErrorModel, action: () -> Unit): ViewGroup?
}
