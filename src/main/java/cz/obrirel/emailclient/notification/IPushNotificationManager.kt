/*
 * Exposes a nullable Firebase token, a suspending per-inbox registration lookup that may return
 * null, and a registration check.
 */
package cz.obrirel.emailclient.notification

import cz.obrirel.emailclient.inbox.Inbox

interface IPushNotificationManager {
    val firebaseToken: String?
    suspend fun getRegistrationInfo(inbox: Inbox): PushNotificationRegistrationInfo?
    fun checkRegistrations()
}
