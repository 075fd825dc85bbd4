/*
 * Stores notification switches in the per-inbox shared preferences returned by
 * EmailAppComponents.getPreferences, with one account-wide flag and one flag per folder keyed by
 * the folder's remote id. Reads fall back to defaults when nothing is stored, and writes are
 * committed with apply.
 */
package cz.obrirel.emailclient.preferences

import android.content.Context
import cz.obrirel.emailclient.EmailAppComponents
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.inbox.Inbox

/**
 * Shared implementation of account notification preferences.
 */
class AccountNotificationPreferences(
    private val context: Context
) : IAccountNotificationPreferences {

    companion object {

        private const val NOTIFICATIONS_ALLOWED = "notificationsAllowed"
        private const val NOTIFICATIONS_FOLDER_ALLOWED = "notificationsInFolderAllowed"
    }

    /**
     * Used only as the fallback in the folder getter, so a stored value for the folder always wins
     * over it.
     */
    private fun getDefaultValue(folder: NLabel): Boolean {
        // folder 258 and folders that are not built-in notify by default
        return if (folder.remoteId == 258) {
            true
        } else {
            folder.isBuiltIn.not()
        }
    }

    /**
     * An inbox with no stored flag counts as allowed.
     */
    override fun areNotificationsAllowed(inbox: Inbox): Boolean {
        return EmailAppComponents.getPreferences(context, inbox)
            .getBoolean(NOTIFICATIONS_ALLOWED, true)
    }

    override fun setNotificationsAllowed(inbox: Inbox, allowed: Boolean) {
        EmailAppComponents.getPreferences(context, inbox)
            .edit()
            .putBoolean(NOTIFICATIONS_ALLOWED, allowed)
            .apply()
    }

    /**
     * The key joins the prefix and the remote id, so remote id 7 gives
     * notificationsInFolderAllowed_7.
     */
    override fun areNotificationsAllowed(inbox: Inbox, folder: NLabel): Boolean {
        return EmailAppComponents.getPreferences(context, inbox)
            .getBoolean("${NOTIFICATIONS_FOLDER_ALLOWED}_${folder.remoteId}", getDefaultValue(folder))
    }

    /**
     * folderId must be the folder's remoteId for the folder getter to find the stored value.
     */
    override fun setNotificationsAllowed(inbox: Inbox, folderId: Int, allowed: Boolean) {
        EmailAppComponents.getPreferences(context, inbox)
            .edit()
            .putBoolean("${NOTIFICATIONS_FOLDER_ALLOWED}_${folderId}", allowed)
            .apply()
    }
}
