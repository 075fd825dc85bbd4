package cz.obrirel.emailclient.home

import unnamed.ObservableFlag

/**
 * Drawer control; isMenuOpened lets callers observe the drawer state.
 */
interface IAppWindow {
    fun openDrawerMenu()
    fun closeDrawerMenu()
    val isMenuOpened: ObservableFlag
}
