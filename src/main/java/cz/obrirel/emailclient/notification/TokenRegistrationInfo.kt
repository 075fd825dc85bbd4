package cz.obrirel.emailclient.notification

/**
 * Describes a registered push token and the time of its registration.
 */
data class TokenRegistrationInfo(
    val registeredToken: String,
    val registrationTime: Long,
)
