/*
 * Callbacks from the account notification screen: a global toggle, a per-folder toggle keyed by
 * folder id, and back.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.kommons.mvvm.IViewActions

interface IAccountNotificationPreferencesViewActions : IViewActions {
    fun onAllNotificationsPreferenceChanged(allowed: Boolean)

    fun onBack()

    fun onFolderNotificationsPreferenceChanged(folderId: Int, allowed: Boolean)
}
