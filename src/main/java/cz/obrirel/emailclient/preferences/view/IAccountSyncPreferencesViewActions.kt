/*
 * Callbacks from the sync screen: a chosen period in seconds, and back.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.kommons.mvvm.IViewActions

interface IAccountSyncPreferencesViewActions : IViewActions {
    fun onSyncPeriodSelected(periodInSeconds: Int)

    fun onBack()
}
