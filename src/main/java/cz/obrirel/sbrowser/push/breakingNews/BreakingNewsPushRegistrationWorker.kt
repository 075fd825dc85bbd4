/*
 * Subscribes or unsubscribes the device from the breaking-news topic in the background. register
 * and unregister each enqueue a one-time request that needs a connected network and carries the
 * action under KEY_ACTION. doWork reads the action back and fails when Play Services are missing;
 * otherwise it changes the topic subscription. Both actions share the last registration time kept
 * in PersistentConfig. register skips the subscribe while that time is under two weeks old, and
 * unregister resets it to zero so the next register is not skipped. A missing or unknown action is
 * logged and reported as failure.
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

import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.push.PushUtils

import java.util.Calendar

@Deprecated(message = "Deprecated")
open class BreakingNewsPushRegistrationWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    override fun doWork(): Result {
        // Without Play Services the topic is left as it is, and a failure result means the work is
        // not retried.
        if (!PushUtils.checkPlayServices(applicationContext)) {
            return Result.failure()
        }

        val persistentConfig = PersistentConfig.getInstance(applicationContext)

        // A fresh registration returns from doWork early, so only completed actions or the
        // fallback reach wasSuccess.
        val wasSuccess = when (inputData.getString(KEY_ACTION)) {
            // Utils.isExpired gets 1209600000 ms, which is 14 days of 86 400 000 ms each, matching
            // the two weeks below.
            KEY_REGISTER -> {
                // Registration is renewed at most once per two weeks
                if (!Utils.isExpired(
                        persistentConfig.breakingNewsRegistrationTime,
                        1209600000L
                    )
                ) {
                    return Result.success()
                }

                PushUtils.subscribeTopic("/topics/sbrowser.breakingNews")
                // Storing the time right after subscribing makes the check above skip any register
                // run in the next two weeks.
                persistentConfig.breakingNewsRegistrationTime =
                    Calendar.getInstance().timeInMillis
                true
            }
            KEY_UNREGISTER -> {
                // Unsubscribing resets breakingNewsRegistrationTime, so the next register
                // subscribes again.
                PushUtils.unsubscribeTopic("/topics/sbrowser.breakingNews")
                persistentConfig.breakingNewsRegistrationTime = 0L
                true
            }
            else -> false
        }

        // Reached only for a missing or unrecognised action, because both known branches give
        // true.
        if (!wasSuccess) {
            Timber.w(
                "Nepovedla se akce v BreakingNewsPushRegistrationWorker " +
                        "${inputData.getString(KEY_ACTION)}"
            )
        }

        return if (wasSuccess) Result.success() else Result.failure()
    }

    companion object {
        private const val KEY_ACTION = "breaking_news_action"
        private const val KEY_REGISTER = "register"
        private const val KEY_UNREGISTER = "unregister"

        /**
         * Calls are not deduplicated; the two-week check in doWork is what keeps repeated
         * registers from subscribing again.
         */
        @JvmStatic
        fun register(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val data = Data.Builder()
                .putString(KEY_ACTION, KEY_REGISTER)
                .build()

            val workRequest = OneTimeWorkRequestBuilder<BreakingNewsPushRegistrationWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .enqueue(workRequest)
        }

        /**
         * Unlike register, this action has no time check and runs in full each time.
         */
        @JvmStatic
        fun unregister(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val data = Data.Builder()
                .putString(KEY_ACTION, KEY_UNREGISTER)
                .build()

            val workRequest = OneTimeWorkRequestBuilder<BreakingNewsPushRegistrationWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .enqueue(workRequest)
        }
    }
}
