/*
 * Tracks which homepage boxes were seen well enough and long enough to count as impressed, and
 * reports them to analytics once the user shows engagement. On each scroll, onScrolled has
 * buildMapKeySpentTimeModels turn the visible rows into models through getVisibleSpentTimeModel.
 * It then marks boxes that first qualified more than a second earlier as eligible. After that it
 * updates the engagement flags and calls fireHit if any flag is set. Box copies, first-seen times,
 * eligible names and reported names live in four collections keyed by box type id, and reload
 * clears them together with the flags.
 */
package cz.obrirel.sbrowser.nativehp.manager

import android.content.Context
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterManagerImpl
import cz.obrirel.sbrowser.nativehp.recycler2.Header

import java.util.concurrent.TimeUnit

import org.json.JSONException

import unnamed.AppComponentHolder
import unnamed.RemoteConfigManager

class DopVisBoxImpress(
    adapterManager: AdapterManagerImpl,
    context: Context
) : BaseSpentTimeManager(context) {
    // Box names without a recorded first-seen time default to the current time
    private val boxNameAndDate: MutableMap<String, Long> =
        LinkedHashMap<String, Long>().withDefault { System.currentTimeMillis() }

    /**
     * Only the first copy seen per type id is kept; these are the objects fireHit sends to
     * analytics.
     */
    private val boxNameAndBox = mutableMapOf<String, UserResponse.Box>()
    private val hitEligibleBoxNames: MutableMap<String, Long> =
        LinkedHashMap<String, Long>().withDefault { 0L }
    private val boxNamesWhichWasFiredHit = mutableSetOf<String>()
    /**
     * Multiplied in onScrolled by the base class's title value to get the scroll offset beyond
     * which scrolled10Headers turns on.
     */
    val HEADER_THRESHOLD: Long
    var vpHeight: Int? = null
    /**
     * A box qualifies when at least 80% of its expected height is visible, or when its visible
     * part covers at least 45% of the window height.
     */
    val BOX_IN_VIEWPORT_THRESHOLD = 0.8f
    val VIEWPORT_OCCUPIED_BY_BOX_THRESHOLD = 0.45f

    /**
     * Uses the threshold from the active remote config payload, storing that payload when the key
     * is found; otherwise takes the default payload, and if that lacks it too, reports the key
     * missing and uses 0, so any positive scroll offset sets scrolled10Headers.
     */
    init {
        val remoteConfigManager = AppComponentHolder.get().remoteConfigManager

        val configSource = remoteConfigManager.configSource
        val payload = configSource.payload()
        // getLong throws JSONException on a missing or non-numeric value, which becomes null so
        // the default source is tried.
        val remoteValue = try {
            payload?.let { it.json.getLong("native_hp_dop_vis_impress_threshold") }
        } catch (e: JSONException) {
            null
        }

        if (remoteValue != null) {
            remoteConfigManager.storePayload(
                "native_hp_dop_vis_impress_threshold",
                configSource.payload()
            )

            HEADER_THRESHOLD = remoteValue
        } else {
            HEADER_THRESHOLD = remoteConfigManager.defaultSource.payload()?.let {
                try {
                    it.json.getLong("native_hp_dop_vis_impress_threshold")
                } catch (e: JSONException) {
                    null
                }
            } ?: run {
                RemoteConfigManager.reportMissing(
                    "native_hp_dop_vis_impress_threshold", "Long"
                )
                0L
            }
        }
    }

    var scrolled10Headers = false
    var reachedFeed = false
    var loadedMore = false
    var openedArticle = false
    var allBoxesHit = false

    override fun isVisibleFractionInRange(fraction: Float): Boolean = fraction > 0.45f && fraction <= 1.00f

    private fun getViewportHeight(context: Context): Int {
        return (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .currentWindowMetrics.bounds.height()
    }

    override fun getVisibleSpentTimeModel(visibleViewHolder: RecyclerView.ViewHolder): SpentTimeModel? {
        return visibleViewHolder.itemView.run {
            val tag = getTag(R.id.view_holder_item_view_model)
            val visibleHeightPx = getVisibleHeight(this)
            val realHeightPx = getRealHeight(this)
            val visibleHeightFraction = getVisibleFraction(this)
            val key: String?
            val item: Any?
            val isBox: Boolean?
            val isBoxArticle: Boolean?
            when (tag) {
                is UserResponse.Box -> {
                    key = tag.typeId
                    item = tag.typeId
                    isBox = true
                    isBoxArticle = false
                    // -1 marks a box whose expected height is unknown; buildMapKeySpentTimeModels
                    // never lets such a box qualify.
                    boxExpectedHeights[tag.typeId] = getBoxExpectedHeight(tag) ?: -1
                    boxNameAndBox.putIfAbsent(tag.typeId, tag.copy())
                }
                is UserBoxArticle -> {
                    // Articles share their box's type id as key, so their visible heights add to
                    // the box's total.
                    key = tag.typeId
                    item = tag
                    isBox = true
                    isBoxArticle = false
                }
                else -> {
                    key = null
                    item = null
                    isBox = null
                    isBoxArticle = null
                }
            }

            if (key != null && item != null && isBox != null && isBoxArticle != null) {
                try {
                    SpentTimeModel(
                        key, item,
                        visibleHeightPx, realHeightPx, visibleHeightFraction,
                        isBox, isBoxArticle, 0, 0L, 0,
                        visibleViewHolder.bindingAdapterPosition
                    )
                } catch (e: IllegalStateException) {
                    // A failing SpentTimeModel constructor is reported to Crashlytics and the row
                    // is skipped rather than ending the scroll handling.
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    null
                }
            } else null
        }
    }


    /**
     * Eligibility is updated before the flags are checked, so a box that has just passed one
     * second can be reported in the same scroll.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val now = System.currentTimeMillis()
        buildMapKeySpentTimeModels(recyclerView, now)
        val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

        val lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
        val lastItem = recyclerView.findViewHolderForAdapterPosition(lastItemPosition)
        val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()
        if (reachedFeed.not()) {
            if (lastItem is Header.ViewHolder) reachedFeed = true
        }

        if (scrolled10Headers.not()) if (verticalScrollOffset > HEADER_THRESHOLD * title) scrolled10Headers =
            true

        // Any single engagement flag is enough; fireHit still skips boxes that are not yet
        // eligible.
        if (scrolled10Headers or reachedFeed or loadedMore or openedArticle) fireHit()

    }

    /**
     * Example: with a 2000 px window, a box whose rows show 900 px in total qualifies since 900 >=
     * 0.45 × 2000, and one expected at 1000 px qualifies once 800 px show. If first seen at 10,000
     * ms, it becomes eligible at a scroll at 11,500 ms with value 1500.
     */
    private fun buildMapKeySpentTimeModels(recyclerView: RecyclerView, now: Long) {
        val spentTimeModels =
            getVisibleSpentTimeModels(getVisibleViewHolders(getVisibleRange(recyclerView), recyclerView))
        val recyclerViewHeight = recyclerView.height

        val modelsByKey = spentTimeModels.filterNotNull().groupBy { it.key }
        val visibleHeightsByKey = modelsByKey.mapValues { it.value.sumOf { it.visibleHeightPx } }

        visibleHeightsByKey
            .mapValues { it.value.toFloat() / recyclerViewHeight }
            .filter {
                val expectedHeight = boxExpectedHeights.getValue(it.key)
                if (expectedHeight == -1) return@filter false

                val boxValueMaxHeight = visibleHeightsByKey.withDefault { 0 }.getValue(it.key).toFloat()
                val boxExpectedHeight = expectedHeight
                if (vpHeight == null) vpHeight = getViewportHeight(recyclerView.context)

                boxValueMaxHeight >= VIEWPORT_OCCUPIED_BY_BOX_THRESHOLD * vpHeight!!
                        || (boxValueMaxHeight / boxExpectedHeight) >= BOX_IN_VIEWPORT_THRESHOLD
            }
            .let { boxValues -> modelsByKey.filter { it.key in boxValues } }
            .keys
            .let { currentBoxNames ->
                currentBoxNames.forEach {
                    // First-seen time is set once and kept until reload, so the one-second wait
                    // counts from the first qualifying scroll, not from an unbroken stretch in
                    // view.
                    boxNameAndDate.putIfAbsent(it, now)
                }
                boxNameAndDate.filterKeys { it in currentBoxNames }
            }
            .filterKeys { it !in hitEligibleBoxNames }
            .mapValues { now - it.value }
            .filterValues { it > TimeUnit.SECONDS.toMillis(1) }
            .forEach { (k, v) -> hitEligibleBoxNames[k] = v }
    }

    /**
     * Reports in one batch every known box that is eligible and not yet reported, so each box is
     * sent at most once; once a batch completes the known set while reachedFeed is set, later
     * calls return at once.
     */
    private fun fireHit() {
        if (allBoxesHit) return

        boxNameAndBox
            .filterKeys { it !in boxNamesWhichWasFiredHit }
            .filterKeys { it in hitEligibleBoxNames.keys }
            .let {
                if (it.isNotEmpty()) {
                    boxNamesWhichWasFiredHit += it.keys
                    AnalyticsUtils.hitDopVisBoxImpress(it.values)

                    if (boxNameAndBox.keys.toSet() == boxNamesWhichWasFiredHit.toSet() && reachedFeed)
                        allBoxesHit = true
                }
            }
    }

    /**
     * Clears all tracking state and flags; vpHeight and HEADER_THRESHOLD keep their values.
     */
    fun reload() {
        boxNameAndBox.clear()
        boxNameAndDate.clear()
        boxNamesWhichWasFiredHit.clear()
        hitEligibleBoxNames.clear()
        openedArticle = false
        scrolled10Headers = false
        reachedFeed = false
        loadedMore = false
        allBoxesHit = false
    }

    /**
     * Sets loadedMore without calling fireHit, so box impressions tied to that flag wait for the
     * next scroll.
     */
    fun fireWhenLoadMore(model: UserResponse.Box, onLoaded: List<UserBoxArticle>) {
        loadedMore = true
        AnalyticsUtils.hitDopVisBoxImpressLoadedMoreArticles(
            model,
            onLoaded
        )
    }

    /**
     * Unlike loading more, opening an article reports eligible boxes right away.
     */
    fun fireWhenOpenBoxArticle() {
        openedArticle = true
        fireHit()
    }

    companion object {
        private const val TAG = "DopVisBoxImpress"
    }

}
