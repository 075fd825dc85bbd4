/*
 * Queues and runs a one-time job that subscribes to or unsubscribes from the fixed self-promo
 * topic through PushUtils. register and unregister differ only in the action string they put in
 * the input data, and each request waits for a connected network. doWork reads that action back
 * and acts on it, but only after PushUtils.checkPlayServices has returned true.
 */
package cz.obrirel.sbrowser.push.selfpromo

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.WorkManager
import androidx.work.workDataOf
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.push.PushUtils
import androidx.annotation.Keep

@Keep
class SelfPromoPushRegistrationWorker(
    context: Context,
    workerParams: WorkerParameters

) : Worker(context, workerParams) {
    /**
     * The action keys are private, so valid input can only come from register or unregister.
     */
    companion object {
        private const val KEY_ACTION = "self_promo_action"
        private const val KEY_REGISTER = "register"
        private const val KEY_UNREGISTER = "unregister"

        @JvmStatic
        fun register(context: Context) {

            val data = workDataOf(Pair(KEY_ACTION, KEY_REGISTER))
            val constraints = Constraints(NetworkType.CONNECTED)
            val work = OneTimeWorkRequestBuilder<SelfPromoPushRegistrationWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            // The request has no unique name, so repeated calls each queue a separate job. A
            // register and an unregister queued together run in no guaranteed order.
            WorkManager.getInstance(context).enqueue(work)
        }

        @JvmStatic
        fun unregister(context: Context) {

            val data = workDataOf(Pair(KEY_ACTION, KEY_UNREGISTER))
            val constraints = Constraints(NetworkType.CONNECTED)
            val work = OneTimeWorkRequestBuilder<SelfPromoPushRegistrationWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context).enqueue(work)
        }
    }

    override fun doWork(): Result {
        // Checks if the device has Google Play Services
        if (!PushUtils.checkPlayServices(applicationContext)) {
            // A failure is final, and WorkManager does not retry it.
            return Result.failure()
        }

        // A missing or unknown action gives false, which leads to the warning and a failure.
        val result = when (inputData.getString(KEY_ACTION)) {
            KEY_REGISTER -> {
                // Exceptions thrown by PushUtils are not caught here; they escape doWork, and
                // WorkManager records them as a failed run.
                PushUtils.subscribeTopic("/topics/sbrowser.selfPromo")
                true
            }
            KEY_UNREGISTER -> {
                PushUtils.unsubscribeTopic("/topics/sbrowser.selfPromo")
                true
            }
            else -> {
                false
            }
        }

        if (!result) Timber.w("Nepovedla se akce v SelfPromoPushRegistrationWorker " + inputData.getString(KEY_ACTION))

        return if (result) Result.success()
        else Result.failure()
    }
}
