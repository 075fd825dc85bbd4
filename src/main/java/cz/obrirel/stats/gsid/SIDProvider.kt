/*
 * Keeps this app's session id (SID), caching it in memory and SharedPreferences and refreshing it
 * each time the service starts. onStart registers a receiver for replies from other apps and
 * launches one load job on the main dispatcher. That job reports any stored SID, broadcasts a
 * request, collects replies in sharedSIDs for two seconds, and sends the newer of the shared and
 * local SIDs to the server. It stores whatever the server returns, or falls back to the shared
 * SID. Listeners are told the result through onSidLoaded, onSidError or onSidNotAvailable, always
 * from that main-dispatcher job.
 */
package cz.obrirel.stats.gsid

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.stats.utils.RefCountedService
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class SIDProvider(context: Application, private val scope: CoroutineScope) : RefCountedService() {
    internal val context = context.applicationContext
    private val preferences = context.getSharedPreferences(PREFERENCE_WEB_ANAL, Context.MODE_PRIVATE)
    /**
     * In-memory cache; stays null until the sid getter first reads preferences.
     */
    private var _sid : SID? = null
    /**
     * The running load, reset to null in its finally block so a later loadSid can start a new one.
     */
    private var sidLoadJob : Job? = null

    /**
     * Adds other apps' replies to sharedSIDs, but only between onStart and onStop, while the
     * receiver is registered.
     */
    private val sidResponseReceiver = SIDResponseReceiver{ sid -> onSharedSIDObtained(sid)}
    /**
     * Replies to the current request; requestSharedSid clears it before each broadcast.
     */
    private val sharedSIDs = ArrayList<SID>()
    private val sidListeners = ArrayList<SIDListener>()

    /**
     * A missing entry yields an SID with an empty cookie, time 0 and an empty source rather than
     * null, so callers test isEmpty.
     */
    var sid : SID
        get() {
            var sid = _sid

            if(sid == null){
                sid = SID(preferences.getString(KEY_GSID, "") ?: "",
                    preferences.getLong(KEY_GSID_LOCAL_UPDATE_TIME, 0),
                    preferences.getString(KEY_GSID_SOURCE, "") ?: "")
                _sid = sid
            }

            return sid
        }
        set(value){
            // While _sid is still null, any value is written. Otherwise only a value unequal to
            // the cache is written, so repeated identical sets skip the preference write.
            if(value != _sid) {
                _sid = value

                val preferencesEditor = preferences.edit()
                preferencesEditor.putString(KEY_GSID, value.sidCookie)
                    .putLong(KEY_GSID_LOCAL_UPDATE_TIME, value.localUpdateTime)
                    .putString(KEY_GSID_SOURCE, value.originPackageId)
                // apply writes asynchronously, but _sid is already updated, so reads in this
                // process see the new value at once.
                preferencesEditor.apply()
            }
        }

    private fun loadSid(){
        // Only one load runs at a time: a call while the job is active is ignored.
        if(sidLoadJob?.isActive != true){
            sidLoadJob = scope.launch(Dispatchers.Main) {
                try {
                    val localSid = sid

                    // The stored SID is reported first, so listeners have a value before the
                    // two-second broadcast round and the server call finish.
                    if(localSid.isNotEmpty) {
                        localSid.toString()
                        propagateLoadedSid(localSid)
                    }

                    requestSidUpdate(localSid)
                } catch (e : Exception){
                    propagateSidError(e)
                } finally{
                    sidLoadJob = null
                }
            }
        }
    }

    private fun propagateLoadedSid(newValue : SID){
        for(listener in sidListeners){
            listener.onSidLoaded(newValue)
        }
    }

    private fun propagateSidError(exception : Exception){
        for(listener in sidListeners){
            listener.onSidError(exception)
        }
    }

    private fun propagateNoSidAvailable(){
        for(listener in sidListeners){
            listener.onSidNotAvailable()
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    fun addSidListener(listener: SIDListener){
        sidListeners.add(listener)
    }

    fun removeSidListener(listener: SIDListener){
        sidListeners.remove(listener)
    }

    override fun onStart() {
        // The receiver is exported because replies come from other apps. It is registered before
        // loadSid, so replies during the wait are caught.
        ContextCompat.registerReceiver(context, sidResponseReceiver,
            IntentFilter(SIDResponseReceiver.ACTION_SID_RESPONSE), ContextCompat.RECEIVER_EXPORTED)
        loadSid()
    }

    override fun onStop() {
        try {
            // unregisterReceiver throws if the receiver is not registered, for example on a second
            // onStop; that case is only logged.
            context.unregisterReceiver(sidResponseReceiver)
        } catch (e : Exception){
            Log.w("SDIProvider", "Error unregistering sid receiver - $e")
        }
    }

    private suspend fun requestSidUpdate(localSid: SID?){
        sid.toString()

        val sharedSid = requestSharedSid()
        // The shared SID is sent to the server unless the local one is newer
        val requestSid = if(localSid == null || sharedSid != null && localSid.localUpdateTime <= sharedSid.localUpdateTime){
            sharedSid
        } else {
            localSid
        }

        val serverSid = requestServerSid(requestSid)

        if(serverSid != null){
            serverSid.toString()
            sid = serverSid
            propagateLoadedSid(sid)
        } else {
            // The server failed. A differing shared SID is adopted. With none, only an empty local
            // SID triggers onSidNotAvailable, because a non-empty one was already reported in
            // loadSid.
            if(sharedSid != null && sharedSid != localSid){
                sharedSid.toString()
                sid = sharedSid
                propagateLoadedSid(sid)
            } else if(localSid == null || localSid.isEmpty) {
                propagateNoSidAvailable()
            }
        }
    }

    private fun onSharedSIDObtained(sid: SID){
        sharedSIDs.add(sid)
    }

    /**
     * delay suspends rather than blocks the main thread, so the receiver's callbacks, which run on
     * the main thread, can fill sharedSIDs during the wait. The result is the newest reply by
     * localUpdateTime, or null if none arrived.
     */
    private suspend fun requestSharedSid() : SID?{
        return withContext(Dispatchers.Main){
            sharedSIDs.clear()

            val intent = Intent(SIDRequestReceiver.ACTION_SID_REQUEST)
            sendImplicitBroadcast(intent)

            // Give other apps time to answer through sidResponseReceiver
            delay(2000)

            sharedSIDs.toString()
            return@withContext sharedSIDs.maxByOrNull { it.localUpdateTime }
        }
    }

    private suspend fun requestServerSid(oldSid : SID? = null) : SID? {
        return withContext(Dispatchers.IO) {
            try {
                // The stored cookie carries a "sid=" prefix, which is stripped here. A null SID
                // sends an empty value.
                val sid = oldSid?.sidCookie?.replace("sid=", "") ?: ""
                val request = Request.Builder()
                    .url(sidRequestUrl)
                    .post(FormBody.Builder().run {
                        add("gsid_cookie", sid)
                    }.build())
                    .build()

                val client = OkHttpClient().newCall(request)
                FirebasePerfOkHttpClient.execute(client).use { response ->
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        val body = response.body?.string() ?: throw IOException("No SID body!")
                        val newSidString = parseSid(body)

                        if (newSidString.isNotEmpty()) {
                            // The prefix is restored, e.g. server "abc" becomes "sid=abc", stamped
                            // with the current time and this package.
                            return@withContext SID("sid=$newSidString",
                                System.currentTimeMillis(),
                                context.packageName)
                        }
                    }
                }
            } catch (e: Exception){
                Log.e(LOGTAG, e.toString())
            }

            return@withContext null
        }
    }

    @Throws(JSONException::class)
    internal fun parseSid(body: String): String {
        val jsonObject = JSONObject(body)
        return jsonObject.getString("sid")
    }

    /**
     * Each receiver matching the action, this app's own included, gets an explicit copy, because
     * newer Android versions do not deliver implicit broadcasts to manifest-declared receivers.
     */
    private fun sendImplicitBroadcast(i: Intent) {
        val packageManager = context.packageManager
        val matches = packageManager.queryBroadcastReceivers(i, 0)

        for (resolveInfo in matches) {
            val pkgName = resolveInfo.activityInfo.applicationInfo.packageName
            val explicit = Intent(i)
            val cn =
                ComponentName(
                    resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name
                )
            explicit.component = cn
            context.sendBroadcast(explicit)
        }
    }

    companion object {
        private const val LOGTAG = "SznStats:SIDProvider"

        /** Address of the session id service (a setting; tests point it at a local server). */
        @JvmStatic var sidRequestUrl = "https://sid.analytics.example/app/sid"

        private const val PREFERENCE_WEB_ANAL = "sidPreferences"
        private const val KEY_GSID = "sid"
        private const val KEY_GSID_SOURCE = "sidSource"
        private const val KEY_GSID_LOCAL_UPDATE_TIME = "sidCreateTst"

        /**
         * Sent implicitly, so it reaches receivers registered at runtime, such as SIDProvider's.
         * The sender's package is included so a provider can ignore its own reply.
         */
        fun publishSid(context: Context, sid: SID){
            val intent = Intent(SIDResponseReceiver.ACTION_SID_RESPONSE)
            intent.putExtra(SIDResponseReceiver.EXTRA_SID, sid.sidCookie)
            intent.putExtra(SIDResponseReceiver.EXTRA_SID_LOCAL_UPDATE_TIME, sid.localUpdateTime)
            intent.putExtra(SIDResponseReceiver.EXTRA_PACKAGE, context.packageName)
            context.sendBroadcast(intent)
        }
    }
}
