/*
 * Queries the killswitch API once per execute call and reports either the parsed result or the
 * failure to a listener. execute builds the URL and headers, then enqueues the call asynchronously
 * through the Firebase performance wrapper around OkHttp. ResponseCallback, an inner class, clears
 * the shared running flag and then hands an AbstractResponse or the exception to the listener.
 * isRunning reads that flag, which is true from execute until one of the callbacks fires.
 */
package cz.obrirel.killswitch

import android.content.Context
import android.os.Build
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.killswitch.model.AbstractResponse
import java.io.IOException
import org.json.JSONObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Class that queries remote API and notifies client of response or fail. */
internal class KillswitchTask(private var mListener: IResponseListener?, context: Context) {

  private var mRunning = false
  private var mContext: Context = context.applicationContext

  private fun buildURL(appServerKey: String, store: Killswitch.Store): HttpUrl {
    // The test host is used instead of apiUrl whenever the force-test flag is set.
    val sUrl = if (Killswitch.sForceTestEnvironment) "https://api-test.killswitch.example" else apiUrl
    val prod = try {
      sUrl.toHttpUrl()
    }
    catch (e: IllegalArgumentException) {
      null
    }
    // Only the scheme, host and port come from the base address. The query carries the app key,
    // the store, the OS name, the SDK level and the app's version code.
    return HttpUrl.Builder()
        .scheme(prod!!.scheme)
        .host(prod.host)
        .port(prod.port)
        .addQueryParameter("app", appServerKey)
        .addQueryParameter("store", store.toString())
        .addQueryParameter("os", OS)
        .addQueryParameter("os_version", Build.VERSION.SDK_INT.toString())
        .addQueryParameter("app_version", Killswitch.getVersionCode(mContext).toString())
        .build()
  }

  fun execute(appServerKey: String, languageHeader: String, store: Killswitch.Store) {
    // Set before the request is sent. Only the callbacks clear it, so isRunning stays true while
    // the call is in flight.
    this.mRunning = true
    val builder = Request.Builder()
    builder.url(this.buildURL(appServerKey, store))
    builder.addHeader("Accept", ACCEPT_HEADER)
    builder.addHeader("Accept-Language", languageHeader)
    val request = builder.build()
    // Returns at once. The callback runs later on an OkHttp worker thread, not on the caller's
    // thread.
    FirebasePerfOkHttpClient.enqueue(OkHttpClient().newCall(request), ResponseCallback())
  }

  val isRunning: Boolean
    get() = this.mRunning

  interface IResponseListener {
    /** Called on successful response from the remote API. */
    fun onResponse(response: AbstractResponse)

    /** Called if Exception is thrown during the API call. */
    fun onRequestFail(e: Exception)
  }

  /** Callback triggered after API call ends. */
  inner class ResponseCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
      // Cleared before the listener is notified, so the listener already sees isRunning as false.
      mRunning = false
      if (mListener != null) {
        mListener!!.onRequestFail(e)
      }
    }

    override fun onResponse(call: Call, httpResponse: Response) {
      mRunning = false
      // The HTTP status code is not consulted. A missing body, non-JSON text or a failure in
      // initFromResponse all end in onRequestFail instead.
      try {
        val json = JSONObject(httpResponse.body!!.string())
        val response = AbstractResponse.initFromResponse(json)
        if (mListener != null) {
          mListener!!.onResponse(response)
        }
      }
      catch (e: Exception) {
        if (mListener != null) {
          mListener!!.onRequestFail(e)
        }
      }
    }
  }

  companion object {
    /** Base URL of the killswitch API (a setting; tests point it at a local server). */
    @JvmStatic var apiUrl = "https://api.killswitch.example"
    private const val OS = "android"
    private const val API_VERSION = "1"
    /**
     * Resolves to "application/json;version=1".
     */
    private const val ACCEPT_HEADER = "application/json;version=$API_VERSION"
  }
}
