package cz.obrirel.common.media.manager

import cz.obrirel.common.media.MediaConstants
import cz.obrirel.common.media.online.IOnlineMediaModel
import cz.obrirel.podcast.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Shows online media notification which can be shown shortly before
 * start of live stream. The notification is ongoing and carries a stop action.
 *
 * @param model info entity of online media
 */
fun MediaPlaybackManager.showOnlineBeforeNotification(model: IOnlineMediaModel) {
    val startDate = Date(model.startTime)
    val nowDate = Date()

    // Whole days from start to now, truncated toward zero: a start 5 hours ahead gives 0, and 30
    // hours ahead gives -1.
    val daysToNow = TimeUnit.DAYS.convert(
            nowDate.time - startDate.time,
            TimeUnit.MILLISECONDS
    )

    // The time-of-day title is used for any start less than 24 hours away in either direction, not
    // just the same calendar day.
    val title = if (daysToNow.toInt() == 0) {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        context.getString(R.string.online_notification_before_title_formatted_today, sdf.format(startDate))
    } else {
        context.getString(R.string.online_notification_before_title)
    }
    context.apply {
        createOnlineInfoNotification(model).apply {
            setContentTitle(title)
            setOngoing(true)
            addAction(R.drawable.ic_close, getText(R.string.media_action_online_stop), buildNotificationButtonPendingIntent(context, IMediaPlaybackManager.MEDIA_NOTIFICATION_KEYCODE_DESTROY))
            initializer.doStartForeground(MediaConstants.MEDIA_ONLINE_NOTIFICATION_ID, build())
        }
    }
}
