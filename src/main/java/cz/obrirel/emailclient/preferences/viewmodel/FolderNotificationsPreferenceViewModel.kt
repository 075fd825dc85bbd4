/*
 * Holds one folder's notification toggle, seeded from its initial value, next to the account-wide
 * switch shared from outside.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FolderNotificationsPreferenceViewModel(
    val labelId: Int,
    val name: String,
    initialAllowedValue: Boolean,
    val allNotificationsAllowed: StateFlow<Boolean>
) {
    val allowed = MutableStateFlow(initialAllowedValue)
}
