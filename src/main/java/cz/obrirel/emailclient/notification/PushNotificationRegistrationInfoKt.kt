@file:JvmName("PushNotificationRegistrationInfoKt")

package cz.obrirel.emailclient.notification

/**
 * Shortens the token:
 *     - if token is longer than 10 chars, shows first 5 and last 5 chars
 *     - if token is longer than 5 chars, shows first 2 and last 2 chars
 *     - otherwise shows the full token followed by ellipsis
 * @return The shortened token string.
 */
fun String.shortenToken(): String {
    // For example, "abcdefghijkl" becomes "abcde...hijkl" and "abcdef" becomes "ab...ef". "abc" or
    // an empty string just gets "..." appended.
    val length = this.length
    return when {
        length > 10 -> "${this.subSequence(0, 5)}...${this.substring(length - 5)}"
        length > 5 -> "${this.subSequence(0, 2)}...${this.substring(length - 2)}"
        else -> "$this..."
    }
}
