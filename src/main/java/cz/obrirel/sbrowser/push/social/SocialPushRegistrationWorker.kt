/*
 * Sends this device's social push registration or unregistration to the push API in the
 * background. The static register and unregister calls put an action (and, for register, a user
 * id) into the work input. Each then enqueues a one-time request that waits for a network
 * connection. WorkManager later runs doWork, which picks the JSON body and URL by that action and
 * installs a fresh HTTP client in BaseAuthRequest. It then posts the body and turns the HTTP
 * outcome into success or failure.
 */
package cz.obrirel.sbrowser.push.social

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.cmp.request.BaseAuthRequest
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.notification.IPushNotificationManager
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.push.PushUtils
import org.json.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import androidx.work.NetworkType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import androidx.work.Constraints as WorkConstraints
import androidx.work.Data as WorkData
import androidx.work.WorkManager
import androidx.work.OneTimeWorkRequest.Builder as WorkRequestBuilder
import androidx.work.ListenableWorker.Result as WorkResult
import java.util.HashMap

class SocialPushRegistrationWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * This is resolved only on first use, and the !! throws if Application.pushNotificationManager
     * is still null when a branch of doWork first reads the Firebase token.
     */
    private val pushNotificationManager: IPushNotificationManager by lazy { Application.pushNotificationManager!! }

    companion object {
        private const val KEY_REGISTER = "register"
        private const val KEY_UNREGISTER = "unregister"
        private const val KEY_RUS = "register"
        /** The push API's device registration and unregistration addresses (settings a run may point elsewhere). */
        var KEY_URL = "https://api.push.example/push/device/register"
        var KEY_URL_UNREGISTER = "https://api.push.example/push/device/unregister"
        /**
         * This input-data key selects the branch in doWork; any other value, or a missing one,
         * ends the work with failure.
         */
        private const val KEY_ACTION = "social_action"

        /**
         * Each call enqueues a separate one-time request with no unique name, so calling twice
         * sends two registrations. The work stays pending until a connected network is available.
         */
        @JvmStatic
        fun register(context: Context, rusId: String) {
            val constraints = WorkConstraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            val map = HashMap<String, Any?>()
            map[KEY_ACTION] = KEY_REGISTER
            map[KEY_RUS] = rusId
            val data = WorkData.Builder().putAll(map).build()
            // Serializes the data; the bytes are not used
            data.toByteArray()

            val registrationRequest = WorkRequestBuilder(SocialPushRegistrationWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
            WorkManager.getInstance(context).enqueue(registrationRequest)
        }

        /**
         * No user id goes into the input, so doWork falls back to the signed-in user's id from
         * SznUserProvider for the receiverID field.
         */
        @JvmStatic
        fun unregister(context: Context) {
            val constraints = WorkConstraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            val map = HashMap<String, Any?>()
            map[KEY_ACTION] = KEY_UNREGISTER
            val data = WorkData.Builder().putAll(map).build()
            // Serializes the data; the bytes are not used
            data.toByteArray()

            val unregistrationRequest = WorkRequestBuilder(SocialPushRegistrationWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
            WorkManager.getInstance(context).enqueue(unregistrationRequest)
        }
    }

    override fun doWork(): WorkResult {
        // Returning failure rather than retry means WorkManager will not run this request again.
        if (!PushUtils.checkPlayServices(applicationContext)) {
            // Push isn't available
            return WorkResult.failure()
        }

        // The register input carries the id and unregister's does not. Example: register(ctx,
        // "42") sends receiverID 42, while unregister sends the SznUserProvider user id.
        val rusIdKey = inputData.getString(KEY_RUS) ?: SznUserProvider.getInstance(context).userId
        val request = when (inputData.getString(KEY_ACTION)) {
            KEY_REGISTER -> {
                val client = OkHttpClientFactory.getClient()

                // The built client is stored in BaseAuthRequest and read back below to run the
                // call, so this step must come before the request is sent.
                BaseAuthRequest.setClient(client.build());

                val jsonObject = JSONObject()

                val jsonObjectConfig = JSONObject()
                // The backslash before each dollar stops Kotlin string interpolation, so the API
                // receives literal ${name} placeholder text instead of values.
                jsonObjectConfig.put("DATA", "\${receiver_rus_id}\${sender_rus_id}\${receiver_content}\${link}\${discussion_title}\${sender_content}")
                jsonObjectConfig.put("TTL", "\${max_validity}")
                jsonObjectConfig.put("PRIORITY", "high")
                jsonObjectConfig.put("certificateName", "default")


                jsonObject.put("config", jsonObjectConfig)
                // deviceId is the app instance id, and deviceToken is the current Firebase token
                // read through the lazy manager.
                jsonObject.put("deviceId", EmailClientApplication.getInstanceId())
                jsonObject.put("deviceToken", pushNotificationManager.firebaseToken)
                jsonObject.put("provider", "fcm")
                jsonObject.put("receiverID", rusIdKey)
                jsonObject.put("serviceID", "diskuze")
                EmailClientApplication.getInstanceId()

                val token = pushNotificationManager.firebaseToken
                val requestBuilder = Request.Builder()
                requestBuilder.url(KEY_URL)
                requestBuilder.post(jsonObject.toString().toRequestBody("application/json".toMediaType()))
                requestBuilder.build()
            }
            KEY_UNREGISTER -> {
                val client = OkHttpClientFactory.getClient()

                BaseAuthRequest.setClient(client.build());

                val jsonObject = JSONObject()

                // Unregistration identifies the device only by instance id, receiver id and
                // certificate name; no token goes into this body.
                jsonObject.put("deviceId", EmailClientApplication.getInstanceId())
                jsonObject.put("receiverID", rusIdKey)
                jsonObject.put("certificate", "default")

                EmailClientApplication.getInstanceId()

                val token = pushNotificationManager.firebaseToken
                val requestBuilder = Request.Builder()
                requestBuilder.url(KEY_URL_UNREGISTER)
                requestBuilder.post(jsonObject.toString().toRequestBody("application/json".toMediaType()))
                requestBuilder.build()
            }
            else -> {
                return WorkResult.failure()
            }
        }

        // An exception thrown while executing the call, or an error status in the response, marks
        // the job as failed.
        var isSuccessful = true

        try {
            // If BaseAuthRequest returns no client, the let block is skipped, no call is made and
            // isSuccessful stays true.
            BaseAuthRequest.getClient()?.let {
                // The call runs synchronously, which is allowed because Worker.doWork already runs
                // off the main thread. The use block closes the response whether or not it
                // succeeded.
                FirebasePerfOkHttpClient.execute(it.newCall(request)).use { response ->
                    if (!response.isSuccessful) {
                        isSuccessful = false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isSuccessful = false
        }

        // The log names the action from the input, so a failed register can be told apart from a
        // failed unregister.
        if (!isSuccessful) {
            Log.w("SocialPushRegistrationWorker", "Nepovedla se akce v SocialPushRegistrationWorker ${inputData.getString(KEY_ACTION)}")
        }

        // Any status outside 200–299, or any exception, ends in failure; the device is registered
        // again only if register is called again.
        return if (isSuccessful) {
            WorkResult.success()
        } else {
            WorkResult.failure()
        }
    }
}
