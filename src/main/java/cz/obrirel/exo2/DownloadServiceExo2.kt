/*
 * Runs media3 downloads as a foreground service driven by the SznExo2Downloader download manager,
 * with no scheduler. A start intent carrying the cancel-unfinished action removes every current
 * download before normal handling. Whenever the foreground notification is refreshed, the reported
 * downloads go to the download callback, each indexed download gets a notification posted or
 * cancelled under its request ID hash, completed ones get a completion notification, and one
 * shared group notification is returned.
 */
package cz.obrirel.exo2

import android.app.Notification
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.PermissionChecker
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadIndex
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import androidx.media3.common.util.NotificationUtil
import cz.obrirel.podcast.R

/**
 * The base class uses this ID for the foreground notification.
 */
class DownloadServiceExo2: DownloadService(SznExo2Downloader.DOWNLOAD_NOTIFICATION_ID) {

    override fun getDownloadManager(): DownloadManager {
        return SznExo2Downloader.DownloadUtils.downloaderLazy(this)
    }

    /**
     * With no Scheduler, nothing restarts the service when download requirements become met later.
     */
    override fun getScheduler(): Scheduler? {
        return null
    }

    companion object {
        private val TAG = DownloadServiceExo2::class.java.name
    }

    /**
     * The channel is created before any notification can be posted on it, at minimum importance.
     */
    override fun onCreate() {
        super.onCreate();
        var channelName = getString(R.string.exo_download_notification_channel_name)
        NotificationUtil.createNotificationChannel(this, channelName, R.string.exo_download_notification_channel_name, R.string.exo_download_notification_channel_name, NotificationUtil.IMPORTANCE_MIN )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Removals are requested before super.onStartCommand, so the base class handles the intent
        // with those downloads already marked for removal.
        if (intent?.action == SznExo2Downloader.DownloadNotification.CANCEL_UNFINISHED_DOWNLOADS_ACTION) {
            for (download in getDownloadManager().currentDownloads) {
                getDownloadManager().removeDownload(download.request.id)
            }
        }
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        val notMngr = NotificationManagerCompat.from(this);
        val channelName = getString(R.string.exo_download_notification_channel_name)

        // Status notifications for downloads still in the index; failed, removing and restarting ones are cancelled
        val downloadIndex: DownloadIndex = getDownloadManager().downloadIndex
        // A cursor over indexed downloads in the EXO_DOWNLOAD_STATES states; it is closed after
        // the loop.
        val currentDownloads =  downloadIndex.getDownloads(*SznExo2Downloader.DownloadCallback.EXO_DOWNLOAD_STATES);
        SznExo2Downloader.DownloadCallback.downloadUpdate(*downloads.toTypedArray());

        // Android 13+ permission for posting notifications
        val hasNotificationPermission = !(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && PermissionChecker.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PermissionChecker.PERMISSION_GRANTED)

        // Posting and cancelling use the same request ID hash, so each update replaces that
        // download's earlier notification.
        for (i in 0..<currentDownloads.count) {
            currentDownloads.moveToPosition(i);
            val currentDownload: Download = currentDownloads.download
            val notificationId = currentDownload.request.id.hashCode();

            when (currentDownload.state) {
                // Without the permission nothing is posted for these states; only an error is
                // logged.
                Download.STATE_DOWNLOADING, Download.STATE_QUEUED -> if (hasNotificationPermission) {
                    notMngr.notify(null, notificationId, SznExo2Downloader.DownloadNotification.downloadNotification(this, channelName, currentDownload)!!)
                } else {
                    Log.e(TAG, "Missing notification permission");
                }
                Download.STATE_STOPPED -> if (hasNotificationPermission) {
                    notMngr.notify(
                        null,
                        notificationId,SznExo2Downloader.DownloadNotification.stoppedNotification(this, channelName, currentDownload)!!
                    )
                } else {
                    Log.e(TAG, "Missing notification permission");
                }
                // These states clear any notification previously shown for the download.
                Download.STATE_FAILED, Download.STATE_REMOVING, Download.STATE_RESTARTING -> notMngr.cancel(null, notificationId)
                else -> {}
            }
        }
        currentDownloads.close()

        // Newly completed downloads
        val completedDownloadList: List<Download> = downloads.filter { download -> download.state == Download.STATE_COMPLETED }
        // Completed downloads come from the passed list rather than the index and reuse the
        // request ID hash, replacing the in-progress notification.
        for(download: Download in completedDownloadList) {
            notMngr.notify(null, download.request.id.hashCode(), SznExo2Downloader.DownloadNotification.completedNotification(this, channelName, download)!!)
        }

        // Display one foreground notification group for all downloads
        return SznExo2Downloader.DownloadNotification.downloadingGroup(this, channelName);
    }
}
