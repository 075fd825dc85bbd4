/*
 * Schedules a one-shot job that shows a self-promo notification without any push message. The job
 * waits for the initial delay and a connected network. The notification uses fixed text and a
 * bundle keyed like SelfPromoReceiver's, including SELF_PROMO_NOTIF_TITLE.
 */
package cz.obrirel.sbrowser.push.selfpromo

import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class SelfPromoTestWorker (
    private val context: Context,
    workerParams: WorkerParameters

) : Worker(context, workerParams) {

    val selfPromoNotificationHelper = SelfPromoNotificationHelper()

    companion object {
        // 10000 ms is 10 s. It is only the initial delay, and the job can run later if no network
        // is available yet.
        private const val MAX_DELAY_MS: Long = 10000

        @JvmStatic
        fun scheduleNotification(context: Context) {

            val constraints = Constraints(NetworkType.CONNECTED)
            val work = OneTimeWorkRequestBuilder<SelfPromoTestWorker>()
                .setInitialDelay(MAX_DELAY_MS, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(context).enqueue(work)
        }
    }

    override fun doWork(): Result {

        selfPromoNotificationHelper.prepareNotification(
            context,
            "Promo na Aplikaci",
            "Self Promo",
            "imageUrl",
            "tag",
            bundleOf(
                Pair("url", "http://play.google.com/store/apps/details?id=com.google.android.apps.maps"),
                Pair("from", "/topics/sbrowser.selfPromo"),
                Pair(SelfPromoReceiver.SELF_PROMO_NOTIF_TITLE, "Self Promo")
            )
        )

        // Success is returned every time; any exception from the helper escapes doWork instead.
        return Result.success()
    }
}
