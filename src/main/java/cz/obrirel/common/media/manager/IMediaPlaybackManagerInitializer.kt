/*
 * Extends the manager environment with hooks a hosting service provides: the media session,
 * browsing data, foreground start and stop, reloading of browser roots, and callbacks when
 * playback starts or stops or the notification changes.
 */
package cz.obrirel.common.media.manager

import android.app.Notification
import android.support.v4.media.session.MediaSessionCompat
import cz.obrirel.common.media.browsing.MediaBrowsingDataProvider
import cz.obrirel.common.media.model.IBaseMediaModel

interface IMediaPlaybackManagerInitializer : IMediaManagerInitializer {

    fun getMediaSessionCompat(): MediaSessionCompat?

    fun getMediaDataProvider(): MediaBrowsingDataProvider?

    fun doStartForeground(notificationId: Int, notification: Notification)

    fun doStopForeground(removeNotification: Boolean)

    fun reloadMediaBrowserRoots(vararg parentIds: String)

    fun onStartPlayback()

    fun onStopPlayback(removeNotification: Boolean)

    /**
     * keepInForeground defaults to true here, while the pause overload defaults its own flag to
     * false.
     */
    fun onMediaNotificationUpdate(notification: Notification, notificationId: Int, model: IBaseMediaModel?, keepInForeground: Boolean = true)
}
