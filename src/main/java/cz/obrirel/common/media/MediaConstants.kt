package cz.obrirel.common.media

import android.app.NotificationManager
import kotlin.math.absoluteValue

/**
 * API-wide Media constants
 */
object MediaConstants {

    /**
     * ID for notification channel aimed towards normal notifications with default regular importance
     */
    @JvmStatic
    val MEDIA_NOTIFICATION_CHANNEL_ID = "cz.obrirel.common.media.MEDIA_NOTIFICATION_CHANNEL_ID"

    /**
     * ID for notification channel aimed towards online notifications with high importance
     */
    const val MEDIA_ONLINE_NOTIFICATION_CHANNEL_ID =
            "cz.obrirel.common.media.MEDIA_ONLINE_NOTIFICATION_CHANNEL_ID"

    /**
     * ID for notification channel aimed towards very low-importance notifications
     */
    const val MEDIA_THROWAWAY_NOTIFICATION_CHANNEL_ID =
            "cz.obrirel.common.media.MEDIA_THROWAWAY_NOTIFICATION_CHANNEL_ID"

    /**
     * An ID assigned to background playback notification
     */
    @JvmStatic
    val MEDIA_NOTIFICATION_ID = 1739043180.absoluteValue

    /**
     * An ID assigned to online playback notification (for all its various elements)
     */
    @JvmStatic
    val MEDIA_ONLINE_NOTIFICATION_ID = 174511078.absoluteValue

    /**
     * An ID assigned to very unimportant notification (media library reload)
     */
    @JvmStatic
    val MEDIA_THROWAWAY_NOTIFICATION_ID = (-1059054175).absoluteValue

    /**
     * Importance of [NotificationManager.IMPORTANCE_LOW]
     */
    const val MEDIA_PLAYBACK_NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_LOW

    /**
     * Importance of [NotificationManager.IMPORTANCE_DEFAULT]
     */
    const val ONLINE_PLAYBACK_NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT

    /**
     * The android intent extra that will be present inside notification intent
     */
    const val MEDIA_NOTIFICATION_INTENT_ID = "cz.obrirel.common.media.action.INTENT_ID"
    /**
     * This key has the same package-qualified prefix as the other action keys, which keeps it
     * apart from other apps' intent keys. Notifications already posted carry the string they were
     * built with, so changing it stops those intents from matching.
     */
    const val MEDIA_NOTIFICATION_ACTIVITY_LAUNCH = "cz.obrirel.common.media.action.ACTIVITY_LAUNCH"

    /**
     * The android intent extra that indicates that this playback request came from online media notification
     */
    const val MEDIA_NOTIFICATION_ONLINE_ID = "cz.obrirel.common.media.action.ONLINE_ID"

    /**
     * Corresponds to notifications focusing a player
     */
    const val MEDIA_NOTIFICATION_ACTION = "cz.obrirel.common.media.action.NOTIFICATION_ACTION"

    /**
     * Corresponds to notifications with a custom action
     */
    const val MEDIA_NOTIFICATION_CUSTOM_ACTION = "cz.obrirel.common.media.action.NOTIFICATION_CUSTOM_ACTION"

    /**
     * Advertisements has no defined duration
     */
    const val MEDIA_AD_UNKNOWN_POSITION = Long.MIN_VALUE + 1

    /**
     * Advertisements reached end of position
     */
    const val MEDIA_AD_END_POSITION = Long.MIN_VALUE

    /**
     * Advertisements does not support skipping
     */
    const val MEDIA_AD_NOT_SKIPPABLE = Long.MIN_VALUE

    /**
     * What will be the starting playback position of the player
     */
    const val DEFAULT_PLAYBACK_START_POSITION = 0L

    /**
     * Context id value as defined by [cz.obrirel.podcast.PodcastCastOptionsProvider]
     */
    @JvmStatic
    val PODCAST_CAST_CONTEXT_ID = "cz.obrirel.common.media.PODCAST_CAST_CONTEXT_ID"

    /**
     * Default ad site in case there is no specific podcast site
     */
    val PODCAST_DEFAULT_AD_SITE = "https://podcasts.example/"

    /**
     * See [TTS_ACTIVITY]
     */
    const val DEFAULT_MEDIA_LAUNCH_ACTIVITY = "DEFAULT_MEDIA_LAUNCH_ACTIVITY"

    /**
     * Partial class name  (C) of the activity that will be launched from TTS playback notification.
     * The code will attempt to locate this using the following pattern: {package_name}.C.
     * If this doesn't exist, other resolution attempts
     * will be made:
     * 1) Partial class name  (C) of [DEFAULT_MEDIA_LAUNCH_ACTIVITY]
     * 2) package name {package_name}.activity.MainActivity
     * 3) package name {package_name}.activity.SplashActivity
     */
    const val TTS_ACTIVITY = "TTS_ACTIVITY"

    /**
     * Partial class name  (C) of the activity that will be launched from ONLINE TTS playback notification.
     * The code will attempt to locate this using the following pattern: {package_name}.C.
     * If this doesn't exist, other resolution attempts
     * will be made:
     * 1) Partial class name  (C) of [DEFAULT_MEDIA_LAUNCH_ACTIVITY]
     * 2) package name {package_name}.activity.MainActivity
     * 3) package name {package_name}.activity.SplashActivity
     */
    const val ONLINE_TTS_ACTIVITY = "ONLINE_TTS_ACTIVITY"

    /**
     * Partial class name (C) of the activity that will be launched from PODCAST playback notification
     * For the analogy see [TTS_ACTIVITY] and [ONLINE_TTS_ACTIVITY].
     */
    const val PODCAST_ACTIVITY = "PODCAST_ACTIVITY"
}
