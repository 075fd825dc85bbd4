package cz.obrirel.emailclient.preferences

import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.inbox.Inbox

/**
 * The per-folder flags are stored apart from the inbox flag; setting one never changes the other.
 */
interface IAccountNotificationPreferences {

    /**
     * Returns true if notifications from given [inbox] are allowed.
     */
    fun areNotificationsAllowed(inbox: Inbox): Boolean

    /**
     * Sets whether notifications from given [inbox] are allowed.
     */
    fun setNotificationsAllowed(inbox: Inbox, allowed: Boolean)

    /**
     * Returns true if notifications in given [folder] belonging to given [inbox] are allowed.
     */
    fun areNotificationsAllowed(inbox: Inbox, folder: NLabel): Boolean

    /**
     * Sets whether notifications in given folder belonging to given [inbox] are allowed.
     */
    fun setNotificationsAllowed(inbox: Inbox, folderId: Int, allowed: Boolean)
}
