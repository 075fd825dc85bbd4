/*
 * Builds the notification settings for the media being played, chosen by the model's runtime type.
 * Online TTS parts get their own notification id, channel, service category, icon, launch target
 * and a localized title. Every other model shares the default id, channel, transport category and
 * launch target, takes its icon from its type and uses its origin title. In both cases the text is
 * the model's media title.
 */
package cz.obrirel.common.media.manager

import android.content.Context
import androidx.core.app.NotificationCompat
import cz.obrirel.common.media.MediaConstants
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.online.OnlineTtsMediaModelPart
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.tts.model.TtsMediaModel
import cz.obrirel.podcast.R

data class MediaPlaybackManagerNotificationData(
        val notificationId: Int,
        val channelId: String,
        val category: String,
        val smallIcon: Int,
        val launchIntentIdentifier: LaunchIntentIdentifier,
        val contentTitle: String,
        val contentText: String) {

    companion object {
        fun createFromModel(context: Context, model: IBaseMediaModel): MediaPlaybackManagerNotificationData {
            // These vals are declared without values, so each branch below must assign every one
            // of them exactly once or the code does not compile.
            val notificationId: Int
            val channelId: String
            val category: String
            val smallIcon: Int
            val launchIntentIdentifier: LaunchIntentIdentifier
            val contentTitle: String
            val contentText = model.mediaTitle

            // This check runs first, so a model that passes it never reaches the type-based icon
            // choice below.
            if (model is OnlineTtsMediaModelPart) {
                notificationId = MediaConstants.MEDIA_ONLINE_NOTIFICATION_ID
                channelId = "cz.obrirel.common.media.MEDIA_ONLINE_NOTIFICATION_CHANNEL_ID"
                category = NotificationCompat.CATEGORY_SERVICE
                smallIcon = R.drawable.ic_online_tts
                launchIntentIdentifier = LaunchIntentIdentifier.ONLINE_TTS
                contentTitle = context.getString(R.string.online_notification_title)
            } else {
                notificationId = MediaConstants.MEDIA_NOTIFICATION_ID
                channelId = MediaConstants.MEDIA_NOTIFICATION_CHANNEL_ID
                category = NotificationCompat.CATEGORY_TRANSPORT

                // A model that is neither a TTS model nor a podcast episode gets 0 as its icon
                // resource id.
                when (model) {
                    is TtsMediaModel -> smallIcon = R.drawable.ic_tts
                    is PodcastEpisodeModel -> smallIcon = R.drawable.ic_podcast
                    else -> smallIcon = 0
                }

                launchIntentIdentifier = LaunchIntentIdentifier.DEFAULT
                contentTitle = model.originTitle
            }

            return MediaPlaybackManagerNotificationData(notificationId, channelId, category,
                    smallIcon, launchIntentIdentifier, contentTitle, contentText)
        }
    }
}
