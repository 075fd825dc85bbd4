/*
 * Builds a public avatar image URL by appending an email address, taken directly or from an inbox
 * or contact, to a fixed base path.
 */
package cz.obrirel.emailclient.utils.avatar

import cz.obrirel.emailclient.core.jni.data.NContact
import cz.obrirel.emailclient.inbox.Inbox

object PublicAvatarProvider {

    fun getAvatarUrl(inbox: Inbox): String = getAvatarUrl(inbox.inboxEmail)

    fun getAvatarUrl(contact: NContact): String = getAvatarUrl(contact.email)

    fun getAvatarUrl(email: String): String {
        return "https://avatars.example/public-avatar/" + email
    }
}
