/*
 * Holds a notification's message text with an optional resource-ID action label and callback.
 */
package cz.obrirel.emailclient.foldermessages.notification

import androidx.annotation.StringRes

open class EmailNotification(val message: String, @StringRes val actionLabel: Int = 0, val action: (() -> Unit)? = null)
