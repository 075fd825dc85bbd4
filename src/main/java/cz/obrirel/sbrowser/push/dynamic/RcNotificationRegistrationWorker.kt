/*
 * Background coroutine job that reads a key and a boolean flag from its input data and passes the
 * key to PushUtils.subscribeTopic when the flag is true or to PushUtils.unsubscribeTopic when it
 * is false.
 */
package cz.obrirel.sbrowser.push.dynamic

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import cz.obrirel.sbrowser.push.PushUtils
import java.io.IOException

class RcNotificationRegistrationWorker(
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        const val KEY_KEY = "key"
        const val VALUE_KEY = "value"
        const val ANALYTIC_KEY_KEY = "analyticKey"
    }

    override suspend fun doWork(): Result {
        // A missing key ends the job with a failure, and it is not retried.
        val key = inputData.getString(KEY_KEY) ?: return Result.failure()
        // The analytic key is required to be present, but its value is not used.
        inputData.getString(ANALYTIC_KEY_KEY) ?: return Result.failure()
        // An absent flag reads as false, so the key goes to unsubscribeTopic.
        val rcValue = inputData.getBoolean(VALUE_KEY,false)
        return try {
            if(rcValue){
                PushUtils.subscribeTopic(key)
            }else{
                PushUtils.unsubscribeTopic(key)
            }
            Result.success()
        }catch (e: IOException){
            Result.retry()
        }catch (e: Exception) {
            Result.failure()
        }
    }
}
