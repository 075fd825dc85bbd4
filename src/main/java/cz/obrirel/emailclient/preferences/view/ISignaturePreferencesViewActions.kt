/*
 * The signature preferences screen reports only back navigation to its handler.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.kommons.mvvm.IViewActions

interface ISignaturePreferencesViewActions : IViewActions {
    fun onBack()
}
