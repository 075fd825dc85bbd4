/*
 * Callbacks the PIN screen raises; onBack defaults to doing nothing.
 */
package cz.obrirel.emailclient.pin.view

import cz.obrirel.kommons.mvvm.IViewActions

interface IPinViewActions : IViewActions {
    fun onPinValidated()
    fun onBack() {}
}
