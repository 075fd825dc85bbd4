package cz.obrirel.emailclient.menu.view

import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.kommons.mvvm.IViewActions

/**
 * Everything the menu view can ask of its host, including switching the active inbox through
 * IUserProfileViewActions.
 */
interface IMenuViewActions : IViewActions, IUserProfileViewActions {
    /**
     * Called by [IMenuView] when menu item is clicked.
     */
    fun onMenuItemClicked(item: MenuItem)

    /**
     * Called when the account preferences option is clicked.
     */
    fun openAccountPreferences()

    /**
     * Called when the general preferences option is clicked.
     */
    fun openPreferences()

    /**
     * Called when the problem report option is clicked.
     */
    fun openProblemReport()

    /**
     * Called when the account options button is clicked.
     */
    fun showAccountOptions()

    /**
     * Called when the add account item is clicked.
     */
    fun addAccount()

    /**
     * Called by [IMenuView] when the whole menu should be closed
     */
    fun closeDrawer()
}
