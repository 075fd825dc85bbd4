/*
 * Shows a fixed audience notification for a link after a delay, using WorkManager.
 * scheduleNotification puts the link into the work input data under KEY_LINK. It then enqueues a
 * one-time request that waits 10 seconds and needs a connected network. doWork reads the link back
 * under the same key and puts it both in the message body and in the bundle under the audience
 * dynamic-link key. The title, tag and image URL arguments are constant strings.
 */
package cz.obrirel.sbrowser.push.audience

import android.content.Context

import androidx.core.os.bundleOf
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.Worker

import java.util.concurrent.TimeUnit

class AudienceTestWorker(private val context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {

    val audienceNotificationHelper = AudienceNotificationHelper()

    override fun doWork(): Result {
        // getString gives null when the key is absent; the body then contains the text null and
        // the bundle holds a null link.
        val link = inputData.getString(KEY_LINK)

        audienceNotificationHelper.prepareNotification(
                context = context,
                messageBody = "Zábava - $link",
                messageTitle = "Publikum",
                messageImageUrl = "imageUrl",
                notifTag = "tagPublikum",
                data = bundleOf(
                        "sbrowser.audienceDynamicLink" to link
                )
        )

        // Success is returned without checking that anything was displayed.
        return Result.success()
    }

    companion object {
        private const val KEY_LINK = "audience_action_target"
        /**
         * 10_000 ms is 10 seconds. It is used as the fixed initial delay, not as an upper bound.
         */
        private const val MAX_DELAY_MS = 10_000L

        @JvmStatic
        fun scheduleNotification(context: Context, link: String) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val data = Data.Builder()
                    .putString(KEY_LINK, link)
                    .build()

            val workRequest = OneTimeWorkRequest.Builder(AudienceTestWorker::class.java)
                    .setInitialDelay(MAX_DELAY_MS, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()

            // Each call enqueues a new independent request, so repeated calls show repeated
            // notifications.
            WorkManager.getInstance(context)
                    .enqueue(workRequest)
        }
    }
}
