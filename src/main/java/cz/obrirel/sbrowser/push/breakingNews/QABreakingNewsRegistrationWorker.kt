/*
 * Subscribes or unsubscribes the device from the QA breaking-news topic through WorkManager.
 * register and unregister each enqueue a one-time request that waits for a connected network and
 * stores the action under this worker's own key. doWork reads the action back and fails at once
 * when Play Services are missing; otherwise it switches the topic subscription. There is no stored
 * registration time, so every register run subscribes again. The topic matches the one
 * QABreakingNewsReceiver checks.
 */
package cz.obrirel.sbrowser.push.breakingNews

import android.content.Context

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.push.PushUtils

/**
 * Worker for the registration of the breaking news method
 */
class QABreakingNewsRegistrationWorker(context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {

    override fun doWork(): Result {
        if (!PushUtils.checkPlayServices(applicationContext)) {
            return Result.failure()
        }

        // A missing action gives null, which matches neither constant and falls to the false
        // branch.
        val wasSuccess = when(inputData.getString(KEY_ACTION)) {
            KEY_REGISTER -> {
                PushUtils.subscribeTopic("/topics/sbrowser.breakingNewsQA")
                true
            }
            KEY_UNREGISTER -> {
                PushUtils.unsubscribeTopic("/topics/sbrowser.breakingNewsQA")
                true
            }
            else -> false
        }

        // Both known actions report true without checking the subscription result, so this logs
        // only a missing or unknown action.
        if (!wasSuccess) {
            Timber.w("Nepovedla se akce v QABreakingNewsRegistrationWorker ${inputData.getString(KEY_ACTION)}")
        }

        return if (wasSuccess) Result.success() else Result.failure()
    }

    companion object {
        /**
         * This key differs from the regular breaking-news worker's, though both use the same
         * register and unregister values.
         */
        private const val KEY_ACTION = "qa_breaking_news_action"
        private const val KEY_REGISTER = "register"
        private const val KEY_UNREGISTER = "unregister"

        /**
         * Start worker to register on topic for new notifications
         */
        @JvmStatic
        fun register(context: Context) {
            // The request stays queued until a connected network is available.
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val data = Data.Builder()
                    .putString(KEY_ACTION, KEY_REGISTER)
                    .build()

            val workRequest = OneTimeWorkRequestBuilder<QABreakingNewsRegistrationWorker>()
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()

            WorkManager.getInstance(context)
                    .enqueue(workRequest)
        }

        /**
         * Start worker to unregister from topic for new notifications
         */
        @JvmStatic
        fun unregister(context: Context) {
            // Register and unregister requests are enqueued independently, so calling one right
            // after the other does not fix the order in which they run.
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val data = Data.Builder()
                    .putString(KEY_ACTION, KEY_UNREGISTER)
                    .build()

            val workRequest = OneTimeWorkRequestBuilder<QABreakingNewsRegistrationWorker>()
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()

            WorkManager.getInstance(context)
                    .enqueue(workRequest)
        }
    }
}
