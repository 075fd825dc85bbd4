/*
 * Shows a promo screen and, when the user presses send, posts a JSON request carrying the current
 * user's access token, then returns the outcome to the calling activity. onCreate builds one
 * OkHttp call up front, records the display time and wires the close, reject and send controls.
 * The send handler enqueues that call, cloning it if it has already run. processResponse then
 * turns the HTTP result into an Activity result that carries any error message from the server.
 * onDestroy cancels the latest call, so a call still in flight when the screen goes away ends in
 * onFailure instead of setting a result.
 */
package cz.obrirel.sbrowser.promo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.sbrowser.ActivityUtils
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.SmartOnClickListener
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import androidx.appcompat.app.AppCompatActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

/**
 * Activity which shows promo screen and sends promo request to server.
 */
class PromoActivity : AppCompatActivity() {
    companion object {
        /**
         * Result code set on reject; it differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
         * the caller can tell a rejection from a send.
         */
        const val PROMO_REJECTED = 6

        private const val CONNECTION_TIMEOUT = 5 // seconds
        private const val READ_TIMEOUT = 5 // seconds

        /**
         * Action and extra key of the result intent; MSG is also the field read from the JSON of
         * an error response.
         */
        const val PROMO_ACTIVITY_ACTION = "cz.obrirel.sbrowser.promo.ACTION"
        const val MSG = "msg"
        /**
         * A close within this many milliseconds of startTime is logged as an immediate close.
         */
        private const val IMMEDIATE_EXIT_TIME = 2000L
    }

    /**
     * Replaced by a clone on each repeated send, so it always points at the most recent call,
     * which is the one onDestroy cancels.
     */
    private lateinit var promoCall: Call
    internal var startTime: Long = 0
    internal lateinit var persistentConfig: PersistentConfig

    private fun closePromoActivity() {
        finish()
        // startTime is set in onCreate, so closing 1500 ms after it (1500 < 2000) logs the event,
        // while closing at 2500 ms does not.
        if (SystemClock.elapsedRealtime() - startTime < IMMEDIATE_EXIT_TIME) {
            Analytics.logEvent(AnalyticsEvent.PROMO_CLOSED_IMMEDIATELY)
        }
    }

    private fun createPromoRequest(): Request {
        val promoUrl: HttpUrl? = "https://api.software.example/mail-webserver/v1/promo/stahni-prohlizec".toHttpUrlOrNull()

        // toHttpUrlOrNull returns null only for a string that does not parse, and !! turns that
        // into an exception; rebuilding yields an equal URL.
        val url = promoUrl!!.newBuilder().build()

        // The body is written when the call is sent, on OkHttp's thread, so the blocking token
        // fetch stays off the UI thread.
        val body = object : RequestBody() {
            override fun contentType(): MediaType? = "application/json".toMediaTypeOrNull()

            override fun writeTo(sink: BufferedSink) {
                // With no current user or no token, the body is the empty object {}.
                val postData = JSONObject()
                val user = UserProvider.getUserProvider(Application.getAppContext()).currentUser
                if (user != null) {
                    // Blocks the OkHttp thread until the token is obtained; because writeTo runs
                    // for every send, each cloned call fetches the token again.
                    val session = SbrowserAccountManager.getManager(Application.getAppContext()).obtainAccessTokenBlocking(user)
                    if (session != null) {
                        postData.put("session", session)
                    }
                }
                sink.writeUtf8(postData.toString())
            }
        }

        // Content-Type is set both as a header and through contentType().
        val requestBuilder = Request.Builder().addHeader("Accept-Encoding", "gzip, deflate, br").addHeader("Accept-Language", "en-US,en;q=0.9").addHeader("Content-Type", "application/json").addHeader("Accept", "application/json, text/plain, */*").post(body)
        requestBuilder.url(url)

        return requestBuilder.build()
    }

    private fun handleCloseClick(view: View) {
        closePromoActivity()
    }

    private fun handleRejectClick(view: View) {
        // Stores when the promo was rejected and finishes with PROMO_REJECTED and no data intent.
        persistentConfig.setPromoHandled(System.currentTimeMillis())
        setResult(PROMO_REJECTED)
        finish()
    }

    private fun processResponse(response: Response) {
        var errorMsg: String? = null
        // Any code other than 200, including other 2xx codes, counts as a failure, and the message
        // is read from a JSON body such as {"msg": "..."}; a body that is not JSON or lacks the
        // field leaves errorMsg null.
        if (response.code != HttpURLConnection.HTTP_OK) {
            Timber.d("Post promo failed with: " + response.code)

            try {
                errorMsg = JSONObject(response.body!!.string()).getString(MSG)
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        // Closing releases the connection whether or not the body was read.
        response.close()

        val intent = Intent()
        intent.action = PROMO_ACTIVITY_ACTION
        intent.putExtra(MSG, errorMsg)

        // RESULT_OK is set for errors too; the caller tells them apart by a non-null MSG extra.
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.promo_activity)

        val actionBar = findViewById<View>(R.id.actionbar) as LinearLayout
        val closeButton = actionBar.findViewById<View>(R.id.up_btn) as ImageView

        val rejectTextView = findViewById<View>(R.id.promo_content_reject) as TextView

        // Five-second connect and read timeouts, with no automatic retry on a connection failure,
        // so an unreachable server reaches onFailure quickly.
        val okhttpClientBuilder = OkHttpClientFactory.create().newBuilder().connectTimeout(CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS).readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
        okhttpClientBuilder.retryOnConnectionFailure(false)

        // The request is fixed when the activity is created; its session token is fetched when
        // the call is sent.
        promoCall = okhttpClientBuilder.build().newCall(createPromoRequest())

        startTime = SystemClock.elapsedRealtime()

        persistentConfig = PersistentConfig.getInstance(this)

        // Marks the promo as displayed and logs how many times its notification has been shown.
        persistentConfig.setPromoDisplayed(true)
        Analytics.logEvent(AnalyticsEvent.PROMO_MENU_SHOWN_COUNT.addParam("count", persistentConfig.promoNotificationShownCount))

        closeButton.setOnClickListener { view -> handleCloseClick(view) }
        rejectTextView.setOnClickListener { view -> handleRejectClick(view) }

        val sendTextView = findViewById<View>(R.id.promo_content_send) as Button
        sendTextView.setOnClickListener(object : SmartOnClickListener() {
             override fun onSmartClick(clickedView: View) {
                // The dialog stays up until one of the two callbacks dismisses it.
                val dialog = Utils.showProgressDialog(this@PromoActivity, null, getString(R.string.wait))

                // An OkHttp Call can run only once, so a second press sends a fresh clone of the
                // same request.
                if (promoCall.isExecuted()) {
                    promoCall = promoCall.clone()
                }
                // Enqueues through the Firebase Performance wrapper, which records the request's
                // network metrics; both callbacks run on an OkHttp thread.
                FirebasePerfOkHttpClient.enqueue(promoCall, object : Callback {
                    // On failure, including cancellation, the activity stays open and the user can
                    // press send again.
                    override fun onFailure(call: Call, e: IOException) {
                        dialog.dismiss()
                        Timber.d(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        dialog.dismiss()
                        processResponse(response)
                    }
                })
            }
        })

        ActivityUtils.setUpInsets(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (!promoCall.isCanceled()) {
            promoCall.cancel()
        }
    }
}
