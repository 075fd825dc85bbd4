/*
 * Contract for an account's notification settings: an account-wide switch and per-folder entries,
 * both observable as StateFlows, with a change callback for each level.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IAccountNotificationPreferencesViewModel : IViewModel {

    val accountName: String

    val notificationsAllowed: StateFlow<Boolean>
    val folders: StateFlow<List<FolderNotificationsPreferenceViewModel>>

    fun onAllNotificationsPreferenceChanged(allowed: Boolean)
    fun onFolderNotificationsPreferenceChanged(folderId: Int, allowed: Boolean)
}
