/*
 * Base for widget loaders that fetch feed data over FRPC and then ask the widget provider to
 * redraw. `update` starts a coroutine on the IO dispatcher that runs the subclass's
 * `doInBackground`, then switches to the main thread for `onPostExecute`. `onPostExecute` sends an
 * update broadcast, reports to the listener and clears `job`. Subclasses usually get their data
 * through `downloadData`, which builds request parameters from the alarm type and stored ssid,
 * calls the feeder and pulls out the first feed's items. Network and parsing failures are printed
 * and turned into null rather than thrown.
 */
package cz.obrirel.sbrowser.loader.core

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.okhttp.frpc.FrpcArray
import cz.obrirel.okhttp.frpc.FrpcDecoder
import cz.obrirel.okhttp.frpc.FrpcObject
import cz.obrirel.okhttp.frpc.OkHttpFrpc
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.loader.core.helper.ContentParams
import cz.obrirel.sbrowser.model.widgets.AbstractModel
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.persistance.PersistentConfig

import io.reactivex.Completable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseFrpcWidgetLoader<R : Any?>(var alarm: Alarm) : WidgetLoader<Any?> {

    override var listener: IDataLoaded? = null

    override var attempt: Int = 0

    override val isPending: Boolean get() = job == null

    var job: Job? = null
    var ssid: String = PersistentConfig.getInstance(Application.getAppContext()).ssid

    val newsFeederUrl = NEWS_FEEDER_URL

    val newsFeederMethod = NEWS_FEEDER_METHOD

    fun getItems(params: Array<Any?>): FrpcObject? = getItems(newsFeederUrl, newsFeederMethod, params)

    /**
     * Builds the FRPC request, runs it through a Firebase Performance–wrapped OkHttp client and
     * decodes the body stream; `use` closes the response. Any exception, including a null request
     * or body hitting `!!`, is printed and ends as a null return, so callers see failure only as
     * null.
     */
    fun getItems(url: String?, method: String?, params: Array<Any?>): FrpcObject? {
        try {
            val rq = OkHttpFrpc.call(url, method, *params)
            val okHttpClient = OkHttpClientFactory.getClient().build()
            return FirebasePerfOkHttpClient.execute(okHttpClient.newCall(rq!!)).use { response ->
                FrpcDecoder.decode(response.body!!.byteStream())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    override fun obtainAndSave(params: Any?): Completable = Completable.complete()

    override fun update(context: Context, params: Any?) {
        // Keeping the Job lets `onPostExecute` reset it to null once the result has been
        // delivered.
        job = CoroutineScope(Dispatchers.IO).launch {
            val result = doInBackground(context, params)
            // The broadcast and the listener callback run on the main thread.
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }

    abstract fun doInBackground(context: Context, params: Any?): R?

    fun downloadData(): FrpcArray? {
        val builder = ContentParams.Builder()
        builder.addFeed(alarm.type)
        // Parameters carry only this alarm's feed type, and `parseAnucStruct` reads just the first
        // feed of the reply.
        val params = builder.build(ssid, 0L).params
        val items = getItems(params)
        return parseAnucStruct(items)
    }

    fun onPostExecute(result: R?) {
        // Email widgets are refreshed even when no data arrived
        val success = result != null || alarm.type.isEmail
        if (success) {
            updateWidget()
        }
        // The listener gets true only for a non-null result, even when the email case still
        // triggered a refresh.
        listener?.onDataLoaded(result != null)
        job = null
    }

    fun parseAnucStruct(result: FrpcObject?): FrpcArray? {
        try {
            // A status of 200 returns the items of `feeds[0]`. Status 500 is logged as a non-fatal
            // error and returns null. Missing keys or an empty feeds array throw, are caught here
            // and also give null.
            if (result != null && result.getLong("status") == 200L) {
                // Items of the first feed in the response
                val feeds = result.getStruct("data").getArray("feeds")
                val struct = feeds.getStruct(0)
                return struct.getArray("items")
            } else if (result != null) {
                Analytics.logNonFatalException(Exception("Could not load widget data: " + result.getLong("status")))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun updateWidget() {
        val intent = Intent(Application.getAppContext(), alarm.type.widgetProviderClass)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // `widId` must be set, otherwise `!!` throws before any broadcast is sent.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, alarm.widId!!)
        intent.putExtra("cz.obrirel.sbrowser.widget.state", 1)
        intent.putExtra("cz.obrirel.sbrowser.widget.attempt", attempt)

        if (alarm.type.isEmail) {
            intent.putExtra("cz.obrirel.sbrowser.widget.email", true)
        }

        Application.getAppContext().sendBroadcast(intent)
    }

    fun saveModelInstance(model: AbstractModel) {
        val prev = alarm.modelInstance
        // The alarm's previously stored model is deleted before the new one is saved, leaving one
        // stored instance.
        prev?.delete()
        model.save()
    }

    fun saveModelInstances(list: List<AbstractModel>) {
        val prev = alarm.modelInstances

        // A null or empty previous list skips deletion, and the new models are still saved.
        if (prev != null && prev.size > 0) {
            for (instance in prev) {
                instance.delete()
            }
        }

        for (instance in list) {
            instance.save()
        }
    }

    companion object {
        const val NEWS_FEEDER_METHOD = "sbrowser.getFeeds"
        const val NEWS_FEEDER_URL = "https://feeds.example/rpc/sbrowser"
    }
}
