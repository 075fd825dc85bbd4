/*
 * Implemented by a view that can display an email notification.
 */
package cz.obrirel.emailclient.home

import cz.obrirel.emailclient.foldermessages.notification.EmailNotification

interface INotificationView {
    fun showNotification(notification: EmailNotification)
}
