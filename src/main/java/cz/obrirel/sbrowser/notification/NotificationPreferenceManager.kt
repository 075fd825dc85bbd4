/*
 * Works out which notification categories are active by combining the system settings with the
 * app's own stored preferences. createSystemNotificationState reads the global notification switch
 * and per-channel state through NotificationManagerHelper. getLocalNotificationState and
 * saveLocalNotificationState read and write the stored state in PersistentConfig. The
 * notificationState getter ANDs the system and stored flags for each category. The enable methods
 * register or unregister the matching push worker and log an analytics event only when the change
 * came from the user.
 */
package cz.obrirel.sbrowser.notification

import android.content.Context
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper.NotificationChannelType
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.notification.model.NotificationPreferanceState
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.push.breakingNews.BreakingNewsPushRegistrationWorker
import cz.obrirel.sbrowser.push.selfpromo.SelfPromoPushRegistrationWorker
import cz.obrirel.sbrowser.user.UserProvider
import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat

/**
 * Helper class for getting and setting notification preferanaces
 */
class NotificationPreferenceManager(private val context: Context) {
    /**
     * Shared helper instance used for every channel lookup in this class.
     */
    private val notificationHelper:NotificationManagerHelper = NotificationManagerHelper.getInstance()


    /**
     * Returns false when there is no user; otherwise returns whether the email app is installed.
     */
    private fun isNotificationHandledByEmailApp(
        context: Context,
        user: SznUser?
    ): Boolean {
        return if (user == null) {
            false
        } else Utils.isAppInstalled(context, Utils.EMAIL_APP_NAMESPACE)
    }

    /**
     * Return state based on system preferences
     */
    fun createSystemNotificationState(): NotificationPreferanceState {
        // When notifications are off for the whole app, all six category flags are false and no
        // channel is queried.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return NotificationPreferanceState(
                breakingNews = false,
                email = false,
                selfPromo = false,
                social = false,
                other = false,
                audience = false
            )
        }
        val user = UserProvider.getUserProvider(context).currentUser
        val isEmailAndGroupChannelEnabled: Boolean
        if (user != null) {
            // Channel ids are built from the user id, so user 42 gives "1_msgs_42" and "group_42".
            // The email flag is whatever the helper reports for that group and channel pair.
            // Without a signed-in user, email stays false.
            val unreadChannelId = "1_msgs_" + user.userId
            val groupChannelId = "group_" + user.userId
            isEmailAndGroupChannelEnabled = notificationHelper.isNotificationChannelEnabled(context, groupChannelId, unreadChannelId)
        } else {
            isEmailAndGroupChannelEnabled = false
        }
        // The other categories use fixed channel ids and pass no group id.
        val isBreakingNewsChannelEnabled = notificationHelper.isNotificationChannelEnabled(context, null, NotificationChannelType.CHANNEL_BREAKING_NEWS.channelId)
        val isSelfPromoChannelEnabled = notificationHelper.isNotificationChannelEnabled(context, null, NotificationChannelType.CHANNEL_SELF_PROMO.channelId)
        val isSocialChannelEnabled = notificationHelper.isNotificationChannelEnabled(context, null, NotificationChannelType.CHANNEL_SOCIAL.channelId)
        val isOtherChannelEnabled = notificationHelper.isNotificationChannelEnabled(context, null, NotificationChannelType.CHANNEL_OTHER.channelId)
        val isAudienceChannelEnabled = notificationHelper.isNotificationChannelEnabled(context, null, NotificationChannelType.CHANNEL_AUDIENCE.channelId)
        return NotificationPreferanceState(
            breakingNews = isBreakingNewsChannelEnabled,
            email = isEmailAndGroupChannelEnabled,
            selfPromo = isSelfPromoChannelEnabled,
            social = isSocialChannelEnabled,
            other = isOtherChannelEnabled,
            audience = isAudienceChannelEnabled
        )
    }

    fun refreshNotification() {
    }

    /**
     * Computed again on every read, with no caching. A category is on only when both the system
     * flag and the stored flag are true. For example, a system breakingNews of true and a stored
     * value of false give false. Email also requires UserProvider to report a user.
     * emailDisabledDialogShown is taken from the stored state alone.
     */
    val notificationState: NotificationPreferanceState
        get() {
        val systemState = createSystemNotificationState()
        val localState = getLocalNotificationState()
        val system = systemState.email
        val appEmail = localState.email
        val isEmail = system && appEmail && UserProvider.getUserProvider(context).isUser
        val isBreakingNews = systemState.breakingNews && localState.breakingNews
        val isSelfPromo = systemState.selfPromo && localState.selfPromo
        val isSocial = systemState.social && localState.social
        val isOther = systemState.other && localState.other
        val isAudience = systemState.audience && localState.audience
        return NotificationPreferanceState(
            breakingNews = isBreakingNews,
            email = isEmail,
            selfPromo = isSelfPromo,
            emailDisabledDialogShown = localState.emailDisabledDialogShown,
            social = isSocial,
            other = isOther,
            audience = isAudience
        )
    }

    /**
     * Returns the stored preference as PersistentConfig holds it, with no system checks applied.
     */
    fun getLocalNotificationState(): NotificationPreferanceState {
        val persistentConfig = PersistentConfig.getInstance(context)
        return persistentConfig.localNotificationPreferance
    }

    /**
     * Replaces the whole stored preference with the given state, so every field in it, including
     * emailDisabledDialogShown, is overwritten.
     */
    fun saveLocalNotificationState(
        state: NotificationPreferanceState
    ) {
        val persistentConfig = PersistentConfig.getInstance(context)
        persistentConfig.localNotificationPreferance = state
    }

    /**
     * The enable flag chooses both the worker call and the matching ON or OFF event. The event is
     * logged only when userAction is true, so calls made by the app itself change the registration
     * without logging anything.
     */
    @Keep
    fun enableBreakingNewsNotification(enable: Boolean, userAction: Boolean) {
        val event: AnalyticsEvent
        if (enable) {
            BreakingNewsPushRegistrationWorker.register(context)
            event = AnalyticsEvent.EVENT_NOTIFICATIONS_BN_ON
        } else {
            BreakingNewsPushRegistrationWorker.unregister(context)
            event = AnalyticsEvent.EVENT_NOTIFICATIONS_BN_OFF
        }
        if (userAction) {
            Analytics.logEvent(event)
        }
    }

    /**
     * Follows the same pattern as the breaking news method, but uses the self-promo worker and the
     * self-promo events.
     */
    @Keep
    fun enableSelfPromoNotification(enable: Boolean, userAction: Boolean) {
        val event: AnalyticsEvent
        if (enable) {
            SelfPromoPushRegistrationWorker.register(context)
            event = AnalyticsEvent.EVENT_NOTIFICATIONS_SELF_PROMO_ON
        } else {
            SelfPromoPushRegistrationWorker.unregister(context)
            event = AnalyticsEvent.EVENT_NOTIFICATIONS_SELF_PROMO_OFF
        }
        if (userAction) {
            Analytics.logEvent(event)
        }
    }
}
