/*
 * Looks up the user's profile info and sends a Feedback report built from the config's ssid and
 * the user-agent header. The feedback type is used as both the type and the message. Exceptions
 * are logged as non-fatal rather than rethrown.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.exception.SznRequestUnauthorized
import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.feedback.Feedback
import cz.obrirel.sbrowser.persistance.PersistentConfig

internal suspend fun EmailUiFlowControllerImpl.sendEmailFeedback(
    appUser: SznUser,
    persistentConfig: PersistentConfig,
    feedbackType: String,
) {
    try {
        val userProfileProvider = UserProfileProvider.createInstance(
            accountManager = emailAccountManager.sznAccountManager,
        )
        val userInfo = userProfileProvider.getUserInfo(appUser)
        val feedback = Feedback(
            persistentConfig.ssid,
            OkHttpClientFactory.getUserAgentHeader(),
        )
        // Name and email are both set from the account display name.
        feedback.name = userInfo.accountDisplayName
        feedback.email = userInfo.accountDisplayName
        feedback.types.add(feedbackType)
        feedback.msg = feedbackType
        feedback.send()
    } catch (e: SznRequestUnauthorized) {
        // Unauthorized errors get the same non-fatal logging as any other exception.
        Analytics.logNonFatalException(e)
    } catch (e: Exception) {
        Analytics.logNonFatalException(e)
    }
}
