/*
 * Shows a sample social notification for manual testing. scheduleNotification enqueues a one-time
 * job that waits 10 seconds and for a network connection. doWork then passes fixed sample text,
 * title, image and tag to the inherited prepareNotification of SocialNotificationHelper. It also
 * passes a bundle holding a link, a sender and a SOCIAL_NOTIF_TITLE value.
 */
package cz.obrirel.sbrowser.push.social

import androidx.core.os.bundleOf
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import androidx.work.NetworkType
import androidx.work.Constraints as WorkConstraints
import androidx.work.WorkManager
import androidx.work.OneTimeWorkRequest.Builder as WorkRequestBuilder
import androidx.work.ListenableWorker.Result as WorkResult

class SocialTestWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        private const val MAX_DELAY_MS = 10_000L

        @JvmStatic
        fun scheduleNotification(context: Context) {
            val constraints = WorkConstraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            val testRequest = WorkRequestBuilder(SocialTestWorker::class.java)
                .setInitialDelay(MAX_DELAY_MS, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context).enqueue(testRequest)
        }
    }

    /**
     * A new helper is created for each worker instance. Its overrides choose the social builder
     * and tap intent within the shared PushNotificationHelper.
     */
    val socialNotificationHelper = SocialNotificationHelper()

    override fun doWork(): WorkResult {
        socialNotificationHelper.prepareNotification(context, "Toto je muj komentar", "discussion_title", "imageUrl", "tag", bundleOf("szn_link" to "http://play.google.com/store/apps/details?id=com.google.android.apps.maps", "from" to "diskuze", SocialReceiver.SOCIAL_NOTIF_TITLE to "Self Promo"))

        // The job returns success once prepareNotification returns, so WorkManager does not run it
        // again.
        return WorkResult.success()
    }
}
