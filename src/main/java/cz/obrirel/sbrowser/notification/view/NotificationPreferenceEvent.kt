/*
 * Events the preference view model sends once each: leave the screen, or pass on an updated
 * category list.
 */
package cz.obrirel.sbrowser.notification.view

import cz.obrirel.sbrowser.notification.model.Category

internal sealed class NotificationPreferenceEvent {
    data object NavigateBack : NotificationPreferenceEvent()

    data class UpdateNotificationLocalState(val categories: List<Category>?) :
        NotificationPreferenceEvent()
}
