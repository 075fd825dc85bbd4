package cz.obrirel.sbrowser.nativehp.manager

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import java.lang.ref.WeakReference
import androidx.recyclerview.widget.RecyclerView.OnScrollListener as ScrollListener

internal abstract class BaseSpentTimeManager(context: Context) : ScrollListener() {

    /**
     * Keys held here count as visible in isVisible, whatever their current visible fraction.
     */
    val keySpentTimes: MutableMap<String, Long> = mutableMapOf()

    /**
     * Held weakly so the manager does not keep the Context alive; the dimensions below are read
     * once, at construction.
     */
    val context: WeakReference<Context> = WeakReference<Context>(context)
    val large = context.resources.getDimensionPixelSize(R.dimen.nhp_spent_time_large)
    val medium = context.resources.getDimensionPixelSize(R.dimen.nhp_spent_time_medium)
    val small = context.resources.getDimensionPixelSize(R.dimen.nhp_spent_time_small)
    val title = context.resources.getDimensionPixelSize(R.dimen.nhp_spent_time_title)
    val loadMore = context.resources.getDimensionPixelSize(R.dimen.nhp_spent_time_load_more)

    // unknown keys resolve to -1
    val boxExpectedHeights: MutableMap<String, Int> = mutableMapOf<String, Int>().withDefault { -1 }


    abstract fun getVisibleSpentTimeModel(visibleViewHolder: RecyclerView.ViewHolder): SpentTimeModel
    abstract fun isVisibleFractionInRange(fraction: Float): Boolean

    /**
     * # visible view holders
     *
     * @param recyclerView passed in scroll listener
     * @return visible view holders
     */
    fun getVisibleViewHolders(visibleRange: IntRange, recyclerView: RecyclerView): List<RecyclerView.ViewHolder> {
        return ArrayList<RecyclerView.ViewHolder>().apply {
            visibleRange.forEach {
                // Positions with no bound view holder are skipped, so the list can be shorter than
                // the range.
                @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                recyclerView.findViewHolderForAdapterPosition(it)?.also(::add)
            }
        }
    }

    /**
     * # visible range
     *
     * @param recyclerView passed in scroll listener
     * @return visible range, 0..0 if the layout manager is not linear
     */
    fun getVisibleRange(recyclerView: RecyclerView): IntRange {
        // A non-linear layout manager yields 0..0, so only position 0 is ever looked up.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return IntRange(0, 0)
        // Both calls return RecyclerView.NO_POSITION (-1) when nothing is laid out, giving the
        // range -1..-1.
        val firstIndex = layoutManager.findFirstVisibleItemPosition()
        val lastIndex = layoutManager.findLastVisibleItemPosition()
        return firstIndex..lastIndex
    }

    /**
     * # visible spent time models
     *
     * @param visibleViewHolders view holders
     * @return visible spent time models
     */
    fun getVisibleSpentTimeModels(visibleViewHolders: List<RecyclerView.ViewHolder>): List<SpentTimeModel> =
        visibleViewHolders.map(::getVisibleSpentTimeModel)

    /**
     * # is box visible in screen
     *
     * @param i spent time model
     * @return true if view is visible
     */
    fun isVisible(model: SpentTimeModel): Boolean = model.visibleFraction.let(::isVisibleFractionInRange) || model.key in keySpentTimes

    ///////////////////////////////////////////////////////////////////////////
    // Utils
    ///////////////////////////////////////////////////////////////////////////
    /**
     * # visible height
     *
     * @param itemView view
     * @return view visible height
     */
    fun getVisibleHeight(itemView: View): Int = Rect().run {
        // Fully hidden or detached views report 0. For an unmeasured view (height 0),
        // getVisibleFraction then divides 0f by 0 and gets NaN rather than throwing.
        if (itemView.getGlobalVisibleRect(this)) height() else 0
    }

    /**
     * # visible fraction
     *
     * @param itemView view
     * @return view visible fraction counted as visible_height / real_height
     */
    fun getVisibleFraction(itemView: View): Float = getVisibleHeight(itemView).toFloat() / getRealHeight(itemView)

    /**
     * # real height
     *
     * @param itemView view which has to be measured before use it
     * @return real height
     */
    fun getRealHeight(itemView: View): Int = itemView.height

    ///////////////////////////////////////////////////////////////////////////
    // Box
    ///////////////////////////////////////////////////////////////////////////
    /**
     * # box expected height
     *
     * Counted from the box layout cfg and the article count, plus the title height
     * and the load more height when more articles can be loaded.
     * @return expected box height in pixels, null if the context is gone or the layout cfg is unknown
     */
    fun getBoxExpectedHeight(box: UserResponse.Box): Int? {
        // Only the liveness of the context is checked; the pixel sizes were already cached.
        if (context.get() == null) return null
        val rows = box.apiArticlesCount
        val cursor = box.cursor
        // The load more height is added only while fewer than 60 articles are held and a non-empty
        // cursor remains.
        val paging = if (box.articles.size < 60 && !cursor.isNullOrEmpty()) loadMore else 0
        // a missing layout cfg is measured like "big"
        return when (box.boxLayoutCfg) {
            // Example for "smallest": small 80, rows 4, title 40, no paging gives 80 * 4 + 40 =
            // 360.
            null, "big" -> medium * (rows - 1) + large
            "standard" -> small * (rows - 1) + large
            "small" -> medium * rows
            "smallest" -> small * rows
            else -> null
        }?.let{ height ->
            height + title + paging
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Subclasses
    ///////////////////////////////////////////////////////////////////////////
    /**
     * # spent time model
     *
     * @property key model key
     * @property model instance of model
     * @property visibleHeightPx visible height
     * @property realHeightPx real height - the view has to be measured before use
     * @property visibleFraction visible fraction counted as [visibleHeightPx] / [realHeightPx]
     */
    data class SpentTimeModel @JvmOverloads constructor(
        val key: String = "",
        val model: Any = Any(),
        val visibleHeightPx: Int = 0,
        val realHeightPx: Int = 0,
        val visibleFraction: Float = 0f,
        val isBox: Boolean = false,
        val isAd: Boolean = false,
        val clickCount: Int = 0,
        val spentUnderPreviewCard: Long = 0,
        val showedCount: Int = 0,
        val adapterIndex: Int = 0,
    ) {
        /**
         * Leaves out the flags, counters and adapterIndex.
         */
        override fun toString(): String =
            "SpentTimeModel(key='$key', model=$model, visibleHeightPx=$visibleHeightPx, visibleFraction=$visibleFraction, realHeightPx=$realHeightPx)"
    }
}
