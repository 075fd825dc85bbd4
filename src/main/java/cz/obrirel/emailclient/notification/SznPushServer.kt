package cz.obrirel.emailclient.notification

import cz.obrirel.emailclient.core.jni.datatype.StringPair
import cz.obrirel.emailclient.core.jni.datatype.StringPairStdVector
import cz.obrirel.emailclient.core.jni.notification.NPushNotificationRegistrationManager
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.kexts.toNative
import cz.obrirel.kommons.kexts.logD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Registers Firebase tokens with the native manager under the "gcm" provider.
 */
class SznPushServer(
    private val nativeManager: NPushNotificationRegistrationManager,
) {
    companion object {
        private const val PROVIDER_ID = "gcm"
    }

    private fun logPushTokenRegistered(token: String) {
        // The token is shortened so the full token never appears in the error report.
        ErrorLogger.logException(PushTokenRegistered(token.shortenToken()))
    }

    /**
     * Registers the Firebase token for push notifications of the given inbox.
     * @param inboxIds inboxIds from inbox.
     * @param instanceId Instance Id.
     * @param firebaseToken Firebase token.
     * @param certificateName Certificate name, sent only when not blank.
     * @return [true] if success, [false] otherwise.
     */
    suspend fun register(
        inboxIds: InboxIds,
        instanceId: String,
        firebaseToken: String,
        certificateName: String? = null,
    ): Boolean {
        val configs = StringPairStdVector()
        // The escaped dollar sends the literal text ${uid}, not a Kotlin string template.
        configs.push_back(StringPair("DATA", "\${uid}"))
        configs.push_back(StringPair("PRIORITY", "high"))
        // A null or blank certificate name leaves the entry out entirely.
        if (!certificateName.isNullOrBlank()) {
            configs.push_back(StringPair("certificateName", certificateName))
        }

        // The native registration call blocks, so it runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val result = nativeManager.registerPushNotifications(
                inboxIds.toNative(),
                instanceId,
                firebaseToken,
                PROVIDER_ID,
                configs,
            )
            // A failure is only logged at debug level and is reported to the caller as false.
            if (!result.isOk) {
                logD(result.exception.what())
            } else {
                logPushTokenRegistered(firebaseToken)
            }
            result.isOk
        }
    }
}
