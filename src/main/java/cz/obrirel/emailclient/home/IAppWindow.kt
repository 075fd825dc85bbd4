/*
 * Controls the drawer menu and exposes whether it is open.
 */
package cz.obrirel.emailclient.home

import androidx.lifecycle.LiveData


interface IAppWindow {
    fun openDrawerMenu()
    fun closeDrawerMenu()
    val isMenuOpened: LiveData<Boolean>
}
