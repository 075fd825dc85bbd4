/*
 * Shows a horizontally scrolling row of trending search queries fetched from a JSON endpoint.
 * reload() clears the row and starts a main-thread coroutine. getTrendingTopics then posts the
 * createRequest body on the IO dispatcher and, on success, passes the parsed JSONObject to
 * handleResponse on Main. handleResponse inflates one item per query, keeps the items in an
 * index-keyed TreeMap and adds them to the container in index order. A tap sends the query text
 * and the index stored in the title's tag to the click listener. A long press opens a dialog whose
 * choice goes, with a search URL, to the long-click listener.
 */
package cz.obrirel.sbrowser.trendingtopics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.stats.SznStats
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class TrendingTopicsView : HorizontalScrollView {

    /**
     * Row inside the inflated layout that receives the item views; all adding and removing goes
     * through it with safe calls.
     */
    private var container: LinearLayout? = null
    /**
     * Item views keyed by query index; sorted keys let handleResponse cut off higher indices with
     * tailMap and re-add views in ascending order.
     */
    private var mapViews: TreeMap<Int, View> = TreeMap()
    private var listenerClick: OnTrendingTopicClickListener? = null
    private var listenerLongClick: OnTrendingTopicLongClickListener? = null

    constructor(context: Context?) : super(context) {
        // All three constructors do the same setup: inflate the layout into this view, hide both
        // scroll bars and look up the container.
        inflate(getContext(), R.layout.view_trending_topics, this)
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        container = findViewById(R.id.container)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_trending_topics, this)
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        container = findViewById(R.id.container)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        inflate(getContext(), R.layout.view_trending_topics, this)
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        container = findViewById(R.id.container)
    }

    @VisibleForTesting
    fun createRequest(): Request {
        // The body is rebuilt on every call, so the current rusId and partner id are read each
        // time.
        val json = (
            "{\"app\": \"android/10.4.1\", \"rusid\": \"" + SznStats.rusId + "\", \"partner\": \"" +
                PersistentConfig.getInstance(context).partnerId + "\"}"
            )
        var body: RequestBody? = null
        val jsonType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        body = json.toRequestBody(jsonType)

        // apiUrl is read when the request is built, so setting the companion's apiUrl affects
        // every later fetch.
        return Request.Builder()
            .url(apiUrl)
            .post(body)
            .build()
    }

    /**
     * The callback fires only when the title has text and an Int tag, which handleResponse sets to
     * the query index.
     */
    private fun getClick(item: View?) {
        val title = item?.findViewById<TextView>(R.id.title)
        val queryText = title?.text
        val index = title?.tag

        if (queryText != null && index is Int) listenerClick?.onTrendingTopicClick(queryText, index)
    }

    private fun getLongClick(item: View?) {
        val title = item?.findViewById<TextView>(R.id.title)
        val queryText = title?.text
        val url = SearchChangeUtils.getSearchUrl(context, queryText.toString())
        // The dialog item position picks the mode: 0 opens normally, 1 opens anonymously, and any
        // other position does nothing. Being a tablet picks the callback,
        // onOpenInBackgroundClicked on tablets and onNewPanelClicked otherwise.
        val isTablet = ActionBarConfig.isTablet(context)
        MaterialAlertDialogBuilder(context)
            .setItems(
                context.resources.getStringArray(R.array.trending_topics_options)
            ) { _, optionNumber ->
                if (optionNumber == NEW_PANEL_GO_TO_KEY) {
                    if (isTablet) {
                        listenerLongClick?.onOpenInBackgroundClicked(url, false)
                    } else {
                        listenerLongClick?.onNewPanelClicked(url, false)
                    }
                } else if (optionNumber == NEW_ANONYM_PANEL_GO_TO_KEY) {
                    if (isTablet) {
                        listenerLongClick?.onOpenInBackgroundClicked(url, true)
                    } else {
                        listenerLongClick?.onNewPanelClicked(url, true)
                    }
                }
            }
            .setCancelable(true)
            .show()
    }

    private suspend fun getTrendingTopics() {
        // A new client is built from the factory for each fetch.
        val client = OkHttpClientFactory.getClient().build()

        try {
            coroutineScope {
                // The request runs on IO while await suspends the main coroutine. Anything thrown
                // inside, whether network, parsing or view errors, leaves coroutineScope and is
                // only printed by the catch below.
                async(Dispatchers.IO) {
                    FirebasePerfOkHttpClient.execute(
                        client.newCall(createRequest())
                    ).use {
                        // Non-successful responses are dropped without any change to the row.
                        if (it.isSuccessful) {
                            val stringData = it.body!!.string()

                            // handleResponse creates and attaches views, so it must run on the
                            // main thread.
                            withContext(Dispatchers.Main) {
                                handleResponse(JSONObject(stringData))
                            }
                        }
                    }
                }.await()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun handleResponse(response: JSONObject?) {
        val trending_topic = response?.toTrendingTopics()
        val dp4 = resources.getDimensionPixelSize(R.dimen.dp_4)
        val dp8 = resources.getDimensionPixelSize(R.dimen.dp_8)
        val dp16 = resources.getDimensionPixelSize(R.dimen.dp_16)
        val queries = trending_topic?.queries!!
        // Margins frame the row. With 3 queries, index 0 gets 16dp left and 4dp right, index 1
        // gets 4dp on both sides, and index 2 gets 4dp left and 16dp right. A single query gets
        // only the first-item margins, because the index 0 branch is checked first.
        for (index in 0 until queries.size) {
            val view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_trending_topic, container, false)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (index == 0) {
                lp.setMargins(dp16, dp8, dp4, dp8)
            } else if (index == queries.size - 1) {
                lp.setMargins(dp4, dp8, dp16, dp8)
            } else {
                lp.setMargins(dp4, dp8, dp4, dp8)
            }
            view.layoutParams = lp

            view.setOnClickListener {
                getClick(it)
            }
            view.setOnLongClickListener {
                getLongClick(it)
                true
            }

            view.findViewById<TextView>(R.id.title).apply {
                text = queries[index].query
                // The tag carries the index back to getClick.
                tag = index
            }
            // Any view stored earlier under the same index is replaced.
            mapViews[index] = view
        }
        // a reload with fewer queries drops the views of the higher indices
        mapViews.tailMap(queries.size).clear()

        // re-add the views in index order
        for ((key, view) in mapViews) {
            // A view must be detached before being added again. Adding in ascending key order
            // places each view at the position equal to its index.
            container?.removeView(view)
            container?.addView(view, key)
        }
    }

    fun reload() {
        // Existing items are removed before a new fetch starts.
        if (container?.childCount != 0 || container == null) {
            container?.removeAllViews()
        }
        // Each reload launches on a new MainScope; the fetch suspends there, and its network part
        // runs on IO.
        MainScope().launch(Dispatchers.Main) {
            getTrendingTopics()
        }
    }

    fun setOnTrendingTopicClickListener(listener: OnTrendingTopicClickListener) {
        this.listenerClick = listener
    }
    fun setOnTrendingTopicLongClickListener(listener: OnTrendingTopicLongClickListener) {
        this.listenerLongClick = listener
    }

    interface OnTrendingTopicClickListener {
        fun onTrendingTopicClick(topic: CharSequence, index: Int)
    }

    interface OnTrendingTopicLongClickListener {
        fun onNewPanelClicked(linkUrl: String?, isAnonymous: Boolean)
        fun onOpenInBackgroundClicked(linkUrl: String?, willBeAnonymous: Boolean)
    }

    companion object {
        /**
         * Positions of the entries in the long-press dialog, matching the order of
         * trending_topics_options.
         */
        const val NEW_PANEL_GO_TO_KEY = 0
        const val NEW_ANONYM_PANEL_GO_TO_KEY = 1

        /** The trending topics API; a setting that tests point at a stand-in. */
        @JvmStatic var apiUrl = "https://trending.example/krasty"
    }
}
