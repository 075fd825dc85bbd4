/*
 * Groups one account's push registration state, including its Firebase token and that token's
 * result state.
 */
package cz.obrirel.emailclient.notification

data class PushNotificationRegistrationInfo(
    val accountName: String,
    val userActive: Boolean,
    val registrationInfo: TokenRegistrationInfo,
    val firebaseToken: String,
    val firebaseTokenResultState: FirebaseTokenResultState,
)
