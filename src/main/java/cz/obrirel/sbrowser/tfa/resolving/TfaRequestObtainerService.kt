/*
 * A service that polls the server for a pending two-factor login request, shows it to the user,
 * and posts the user's decision. The static helpers start the service with an intent.
 * onStartCommand turns that intent into one of three message codes, and ServiceHandler runs the
 * matching work on a low-priority HandlerThread, so the blocking network calls stay off the main
 * thread. While a request is still unverified, scheduleRequest queues another poll every second,
 * and processingRequestId stops the same request from opening the UI twice. Every final branch
 * ends with stopSelf, and a timeout ends with the error screen.
 */
package cz.obrirel.sbrowser.tfa.resolving

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.common.network.response.GetMapResponse
import cz.obrirel.sbrowser.common.network.response.GetRequestResponse
import cz.obrirel.sbrowser.common.network.response.PostResolutionResponse
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.TfaAccount
import cz.obrirel.sbrowser.tfa.core.CallableWithSignature
import cz.obrirel.sbrowser.tfa.core.SigningChallengeSerializator
import cz.obrirel.sbrowser.tfa.core.SigningHelper
import cz.obrirel.sbrowser.tfa.core.TfaConstants
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

class TfaRequestObtainerService : ShortService() {

    companion object {
        private val TAG: String = TfaRequestObtainerService::class.java.name
        private val ONGOING_NOTIFICATION_ID: Int = TAG.hashCode()
        /** The IP map API; a setting, so that a run can point it at another host. */
        @JvmStatic
        var GET_MAP: String = "https://api.software.example/ip2map/"
        /**
         * Sent as the w and h query parameters of the map request in obtainMap.
         */
        private const val MAP_WIDTH: Int = 650
        private const val MAP_HEIGHT: Int = 400
        private const val KEY_USER_ID: String = "user_id"
        private const val KEY_USER_RESOLUTION: String = "user_resolution"
        private const val KEY_STOP_ACTION: String = "stop_action"
        /**
         * Gap between polls for one user while a request stays unverified.
         */
        private const val UPDATE_REQUEST_DELAY_MILLIS = 1000L
        /**
         * Message codes that onStartCommand and scheduleRequest set, and that ServiceHandler
         * dispatches on.
         */
        private const val WHAT_TRY_OBTAIN: Int = 0
        private const val WHAT_OBTAIN_FOR_USER_ID: Int = 1
        private const val WHAT_SEND_RESOLUTION: Int = 2

        /**
         * Checks, if there is a new, non-resolved, request for registered accounts.
         * @param context Activity context, from which this service is called.
         */
        @JvmStatic
        fun tryToObtainRequest(context: Context) {
            NotificationManagerHelper.getInstance()
            // Catching this keeps a refused foreground start from crashing the caller;
            // obtainRequest and stopTfaService have no such guard.
            try {
                context.startForegroundService(
                    Intent(context, TfaRequestObtainerService::class.java)
                )
            } catch(e: ForegroundServiceStartNotAllowedException){
                // the service can't be started in the foreground now, nothing to do
            }
        }

        /**
         * Checks, if there is a new, non-resolved, request for an account defined by its ID.
         * @param userId Account, for which request obtaining process is started.
         * @param context Activity context, from which this service is called.
         */
        @JvmStatic
        fun obtainRequest(userId: Int, context: Context) {
            NotificationManagerHelper.getInstance()
            // The user id extra without a resolution extra maps to WHAT_OBTAIN_FOR_USER_ID, which
            // also clears processingRequestId so the request is shown again.
            context.startForegroundService(Intent(
                context, TfaRequestObtainerService::class.java
            ).apply { putExtra(KEY_USER_ID, userId) })
        }

        /**
         * Sends resolution for an defined account.
         * @param resolution Account's resolution for the current login request.
         * @param userId Account for, which a resolution is sent.
         * @param context Activity context, from which this service is called.
         */
        @JvmStatic
        fun sendResult(resolution: Boolean, userId: Int, context: Context) {
            // onStartCommand checks the resolution extra before the user id extra, so this intent
            // always becomes WHAT_SEND_RESOLUTION.
            context.startService(Intent(context, TfaRequestObtainerService::class.java).apply {
                putExtra(KEY_USER_ID, userId)
                putExtra(KEY_USER_RESOLUTION, resolution)
            })
        }

        /**
         * Stops this service and, if is currently running, cancels it.
         * @param context Activity context, from which this service is called.
         */
        @JvmStatic
        fun stopTfaService(context: Context) {
            // The stop intent still goes through onStartCommand, which calls startForeground
            // before it checks the action, as a service started with startForegroundService must.
            context.startForegroundService(Intent(context, TfaRequestObtainerService::class.java).apply {
                action = KEY_STOP_ACTION
            })
        }
    }

    /**
     * Set in onCreate; every message is handled on its thread.
     */
    private lateinit var serviceHandler: ServiceHandler
    private lateinit var serviceLooper: Looper
    private lateinit var tfaNetworkInteractor: LoginApiInteractor
    private lateinit var tfaAccountManager: TfaAccountManager
    /**
     * Id of the request last shown to the user; empty means none yet.
     */
    private var processingRequestId: String = ""

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        // Kept at the lowest priority. The looper is stored so onDestroy can quit it.
        HandlerThread(TAG, Process.THREAD_PRIORITY_LOWEST).apply {
            start()
            serviceLooper = looper
            serviceHandler = ServiceHandler(looper)
        }
        tfaNetworkInteractor  = LoginApiInteractor()
        tfaAccountManager = TfaAccountManager()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startInForegroundWithNotif()
        // Dropping queued messages means the newest command replaces any pending one-second poll.
        // For example, a resolution intent that arrives mid-poll cancels the next poll.
        serviceHandler.removeCallbacksAndMessages(null)

        if (intent != null && KEY_STOP_ACTION == intent.action) {
            stopSelf()
            return START_NOT_STICKY
        }

        val msg = serviceHandler.obtainMessage()

        when {
            intent != null && intent.hasExtra(KEY_USER_RESOLUTION) -> {
                // Request to send resolution
                msg.what = WHAT_SEND_RESOLUTION
                // Falls back to user id 0 when the extra is missing.
                msg.arg1 = intent.getIntExtra(KEY_USER_ID, 0)
                // The Boolean is boxed into obj, and ServiceHandler casts it back.
                msg.obj = intent.getBooleanExtra(KEY_USER_RESOLUTION, false)
            }
            intent != null && intent.hasExtra(KEY_USER_ID) -> {
                // Request to obtain the login request
                msg.what = WHAT_OBTAIN_FOR_USER_ID
                msg.arg1 = intent.getIntExtra(KEY_USER_ID, 0)
                // Clearing it lets processRequest show the UI again, even for the same request id.
                processingRequestId = ""
            }
            else -> msg.what = WHAT_TRY_OBTAIN
        }

        serviceHandler.sendMessage(msg)
        // If the process is killed, the last intent is delivered again.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the queue before quitting the looper stops any queued poll from running after
        // destruction.
        serviceHandler.removeCallbacksAndMessages(null)
        serviceLooper.quit()
    }

    override fun onTimeout(startId: Int) {
        // The error screen is shown before the base class stops the service.
        onSendResolutionError()
        super.onTimeout(startId)
    }

    inner class ServiceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // After the first call, startedFGS makes this return at once.
            startInForegroundWithNotif()
            when (msg.what) {
                WHAT_TRY_OBTAIN -> tryToObtain()
                WHAT_OBTAIN_FOR_USER_ID -> obtainForUserId(msg.arg1)
                WHAT_SEND_RESOLUTION -> sendResolution(msg.obj as Boolean, msg.arg1)
            }
        }
    }

    private fun startInForegroundWithNotif() {
        startForegroundShortService(
            NotificationManagerHelper.TFA_NOTIFICATION_ID,
            NotificationManagerHelper.getInstance()
                .getGenericNotificationBuilder(R.string.two_fa_service_notification)
                .build()
        )
    }

    /**
     * Goes through accounts that have a device id. The first account with a successful, unverified
     * request starts polling for that user. Null or failed responses move on to the next account,
     * and if none qualifies the service stops.
     */
    private fun tryToObtain() {
        for (account in tfaAccountManager.loadAllTfaAccounts()) {
            if (TextUtils.isEmpty(account.deviceId)) continue
            val response = obtainRequest(account)
            if (response?.isSuccessful == true && processRequest(response, account)) {
                scheduleRequest(account.userId)
                return
            }
        }
        stopSelf()
    }

    /**
     * Either reschedules, ends through requestResolved, or stops. A missing account or a null
     * response stops the service. A success with a pending request polls again. A verified request
     * or ERROR_NOT_FOUND counts as resolved. Any other status is logged and the service stops.
     */
    private fun obtainForUserId(userId: Int) {
        val account = tfaAccountManager.loadTfaAccountByUserId(userId)
        if (account == null) {
            stopSelf()
            return
        }

        val response = obtainRequest(account)
        if (response == null) {
            stopSelf()
            return
        }

        when {
            response.isSuccessful -> {
                if (processRequest(response, account)) {
                    scheduleRequest(userId)
                } else {
                    requestResolved()
                }
            }
            response.status == TfaConstants.ERROR_NOT_FOUND -> requestResolved()
            else -> {
                Analytics.logNonFatalException(Exception("Unable to obtain request, ${response.message}"))
                stopSelf()
            }
        }
    }

    private fun obtainRequest(account: TfaAccount): GetRequestResponse? {
        val deviceId = account.deviceId
        // Accounts without a device id return null without a network call.
        if (TextUtils.isEmpty(deviceId)) return null

        // The network call runs inside the CallableWithSignature, which is given the signature by
        // SigningChallengeSerializator for this device id.
        return SigningChallengeSerializator.doSynchronizedAction(
            deviceId as String,
            CallableWithSignature { signature ->
                tfaNetworkInteractor.getRequest(deviceId, signature)
            },
            null
        )
    }

    /**
     * Gets raw [GetRequestResponse] response and processes it. Depending on [GetRequestResponse.request] verification
     * state, it creates dialog activity for user, sets up system notification or performs nothing.
     */
    private fun processRequest(response: GetRequestResponse, account: TfaAccount): Boolean {
        val request = response.request
        // Returning false makes obtainForUserId call requestResolved.
        if (request.verified) return false

        // Testing the equality of new/old request ID prevents creating dialog activity/system notification repeatedly.
        if (processingRequestId == request.requestId) return true
        processingRequestId = request.requestId

        // The map is fetched only when a client IP is present. obtainMap returns null on any
        // failure, so the UI may receive a null map.
        val map = if (!TextUtils.isEmpty(request.clientIp)) {
            obtainMap(response.request.clientIp)
        } else {
            null
        }

        // If the app is in the background, a notification is posted; otherwise the dialog activity
        // opens directly.
        if (Application.isInBackground()) {
            createTfaNotification(account.userId, response, map, account, this)
        } else {
            // Create request dialog.
            startActivity(TfaResolveActivity.createRequestIntent(response, map, account, this))
        }

        return true
    }

    private fun requestResolved() {
        // The notification is cancelled only when no activity is running. The finish intent is
        // then sent and the service stops.
        if (!Utils.isActivityRunning(this)) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(
                10002
            )
        }
        startActivity(TfaResolveActivity.createFinishIntent(this))
        stopSelf()
    }

    private fun scheduleRequest(userId: Int) {
        // Each successful obtainForUserId with a pending request calls this again, so polls repeat
        // about once a second. They stop when the request is verified or not found, or when the
        // service times out.
        val msg = serviceHandler.obtainMessage().apply {
            what = WHAT_OBTAIN_FOR_USER_ID
            arg1 = userId
            serviceHandler.sendMessageDelayed(this, UPDATE_REQUEST_DELAY_MILLIS)
        }
    }

    private fun sendResolution(resolution: Boolean, userId: Int) {
        val account: TfaAccount? = tfaAccountManager.loadTfaAccountByUserId(userId)
        if (account != null) {
            // The request is fetched again to get its current requestId and challenge, which are
            // then signed with the user's decision.
            val response: GetRequestResponse? = obtainRequest(account)
            if (response == null || !response.isSuccessful) {
                onSendResolutionError()
            } else {
                val requestId: String = response.request.requestId
                val signature: String? = SigningHelper.signChallenge(response.challenge, resolution, true)
                var postResolutionResponse: PostResolutionResponse? = null
                // A thrown exception leaves postResolutionResponse null, which leads to
                // onSendResolutionError.
                try {
                    postResolutionResponse = tfaNetworkInteractor.postResolution(
                        account.deviceId, requestId, signature
                    )
                } catch (exception: java.lang.Exception) {
                    // When the exception calls for a new login, a relogin event is sent for this
                    // account before the exception is logged.
                    if (ExceptionAnalyzer.isReloginRequired(exception)) {
                        Application.sendIccReloginEvent(
                            account.userId,
                            SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME_2FA,
                            true,
                        )
                    }
                    Timber.w(exception)
                }

                when {
                    postResolutionResponse == null || !postResolutionResponse.isSuccessful -> {
                        onSendResolutionError()
                    }
                    // An approved request that carries a PIN shows the PIN instead of the finish
                    // screen.
                    resolution && !TextUtils.isEmpty(response.request.pin) -> {
                        showPin(response.request.pin)
                    }
                    else -> requestResolved()
                }
            }
        } else {
            stopSelf()
        }
    }

    private fun showPin(pin: String) {
        startActivity(TfaResolveActivity.showPin(pin, this))
        stopSelf()
    }

    private fun onSendResolutionError() {
        // No network gives ERROR_NO_INTERNET; any other failure gives ERROR_FATAL_ERROR.
        startActivity(TfaResolveActivity.createErrorIntent(
            if (Utils.isNetworkAvailable(this)) {
                TfaResolveActivity.ERROR_FATAL_ERROR
            } else {
                TfaResolveActivity.ERROR_NO_INTERNET
            },
            this
        ))
        stopSelf()
    }

    private fun createTfaNotification(
        userId: Int, response: GetRequestResponse, getMapResponse: GetMapResponse?, account: TfaAccount, context: Context
    ) {
        val builder: NotificationCompat.Builder = NotificationManagerHelper.getInstance().tfaNotificationBuilder
        val deleteIntent: Intent = Intent(context, TfaRequestObtainerService::class.java).putExtra(KEY_USER_ID, userId)
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new request replace the extras of the
        // earlier pending intent, so tapping the notification opens the latest request.
        builder.setContentIntent(PendingIntent.getActivity(
            this, 0,
            TfaResolveActivity.createRequestIntent(response, getMapResponse, account, this),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        ))
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            NotificationManagerHelper.TFA_NOTIFICATION_ID, builder.build()
        )
    }

    private fun obtainMap(ip: String): GetMapResponse? {
        // Runs synchronously on the handler thread. Any exception, including a GET_MAP value that
        // does not parse as a URL, is logged and gives null.
        val client: OkHttpClient = OkHttpClientFactory.create()
        var response: GetMapResponse?
        val gson: Gson = Application.getGson()
        try {
            val url: HttpUrl? = GET_MAP.toHttpUrlOrNull()
            val builder: HttpUrl.Builder = url!!.newBuilder()
            // With MAP_WIDTH and MAP_HEIGHT added, the query becomes ip=<ip>&w=650&h=400.
            builder.addQueryParameter("ip", ip)
            builder.addQueryParameter("w", Integer.toString(MAP_WIDTH))
            builder.addQueryParameter("h", Integer.toString(MAP_HEIGHT))
            val mapUrl: HttpUrl = builder.build()
            val requestBuilder = Request.Builder()
            requestBuilder.get()
            requestBuilder.url(mapUrl)
            requestBuilder.addHeader("Accept", "*/*")
            val responseText: String? = FirebasePerfOkHttpClient.execute(client.newCall(requestBuilder.build())).body?.string()
            // A missing body gives a null string, which Gson turns into a null response.
            response = gson.fromJson(responseText, GetMapResponse::class.java)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
            response = null
        }
        return response
    }
}
