/*
 * Logs a push-related analytics event later, away from the caller. startService packs the event
 * action and its parameters into WorkManager input data and enqueues a one-off job with a random
 * delay. doWork then rebuilds the event from that data and logs it.
 */
package cz.obrirel.sbrowser.push

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import java.time.Duration
import java.util.HashMap
import java.util.TreeMap
import kotlin.random.Random
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class PushAnalyticsWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object {
        const val EVENT = "event"

        const val MINUTE_SECONDS = 60L

        fun startService(context: Context, event: AnalyticsEvent, paramMap: Map<String, String?>) {
            // NOT_REQUIRED lets the job run with or without a network connection.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()

            // initial delay is from (0 - 10) minutes
            val initialDelay = Duration.ofSeconds(Random.nextLong(0, 10 * MINUTE_SECONDS))

            val dataMap = HashMap<String, String?>()
            // The action is stored first, so a parameter that is also named "event" overwrites it.
            dataMap[EVENT] = event.action
            for ((key, value) in paramMap) {
                dataMap[key] = value
            }
            val data = Data.Builder().putAll(dataMap.toMap()).build()
            data.toByteArray()

            // Random.nextLong excludes its upper bound, so the delay is 0 to 599 seconds.
            // setInitialDelay refuses a delay that overflows when added to the current time.
            val workRequestBuilder = OneTimeWorkRequest.Builder(PushAnalyticsWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .setInitialDelay(initialDelay)
            val workRequest = workRequestBuilder.build()

            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }

    override fun doWork(): Result {
        val action = inputData.getString(EVENT).orEmpty()
        // Copying into a TreeMap leaves inputData untouched and adds the parameters in sorted key
        // order, so "a" is added before "b".
        val dataMap = TreeMap(inputData.keyValueMap)
        dataMap.remove(EVENT)
        val event = AnalyticsEvent.getEventByAction(action)

        // Only an action that getEventByAction recognises is logged, with every remaining key as a
        // parameter.
        return if (event != null) {
            for ((key, value) in dataMap) {
                event.addParam(key, value)
            }
            Analytics.logEvent(event)
            Result.success()
        } else { // invalid event
            // An unrecognised action ends the work as failed, and WorkManager does not retry it.
            Result.failure()
        }
    }
}
