/*
 * Extends LinearLayoutManager to lay out extra off-screen space, prefetch items, smooth-scroll at
 * a fixed fast speed and report exact scroll offsets. Each completed layout records the height and
 * width of every attached child by adapter position. The offset methods add up these cached sizes
 * for all positions before the first visible one, and fall back to the base estimate when a size
 * is missing. Every constructor runs initDefault, which builds the shared smooth scroller, and the
 * display-based constructors size the extra space from the screen height.
 */
package cz.obrirel.common.recycler

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Helps to pre cache more layouts for recyclerview for scrolling smoothness
 */
open class PreCachingLayoutManager : LinearLayoutManager {
    /**
     * Created in initDefault, which every constructor reaches, so it is set before any smooth
     * scroll.
     */
    private lateinit var smoothScroller: LinearSmoothScroller
    private var extraLayoutSpace = DEFAULT_EXTRA_LAYOUT_SPACE
    /**
     * Keyed by adapter position; entries are only added or overwritten, never removed.
     */
    private val childSizesMap = mutableMapOf<Int, Int>()
    private val childWidthsMap = mutableMapOf<Int, Int>()

    @Suppress("UNUSED")
    constructor(activity: Activity) : super(activity) {
        this.initDefault(activity)
    }

    @Suppress("UNUSED")
    constructor(context: Context) : this(context, null)

    @Suppress("UNUSED")
    constructor(context: Context, activity: Activity?) : super(context) {
        this.initDefault(context)
        this.setExtraLayoutSpaceByDisplay(activity)
    }

    @Suppress("UNUSED")
    constructor(context: Context, orientation: Int, reverseLayout: Boolean, activity: Activity?) : super(context, orientation, reverseLayout) {
        this.initDefault(context)
        this.setExtraLayoutSpaceByDisplay(activity)
    }

    private fun createScroller(context: Context) {
        smoothScroller = object : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // At 480 dpi this gives 10 / 480, about 0.021 ms per pixel.
                val millisecondsPerInch = 10f
                return millisecondsPerInch / displayMetrics.densityDpi
            }
        }
    }

    private fun initDefault(context: Context) {
        this.createScroller(context)
        isItemPrefetchEnabled = true
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }

        val firstVisibleChild = findFirstVisibleItemPosition()
        val child = findViewByPosition(firstVisibleChild) ?: return super.computeVerticalScrollOffset(state)

        // Starts from how far the first visible child's top sits above the parent, so y = -30
        // gives 30; with cached heights 100 and 150 for positions 0 and 1, the result is 280.
        var lastKnownFirstChildTop = -child.y.toInt()

        for (i in 0 until firstVisibleChild) {
            val potentialChildHeight = childSizesMap[i] ?: return super.computeVerticalScrollOffset(state)
            lastKnownFirstChildTop += potentialChildHeight
        }

        return lastKnownFirstChildTop
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }

        val firstVisibleChild = findFirstVisibleItemPosition()
        val child = findViewByPosition(firstVisibleChild) ?: return super.computeHorizontalScrollOffset(state)

        var lastKnownFirstChildLeft = -child.x.toInt()

        // Uses a cache of widths and falls back the same way as the vertical case.
        for (i in 0 until firstVisibleChild) {
            val potentialChildWidth = childWidthsMap[i] ?: return super.computeHorizontalScrollOffset(state)
            lastKnownFirstChildLeft += potentialChildWidth
        }

        return lastKnownFirstChildLeft
    }

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        // Values of zero or less, such as the 0 stored when no activity is given, return the -1
        // default instead.
        return if (extraLayoutSpace > 0) {
            extraLayoutSpace
        } else DEFAULT_EXTRA_LAYOUT_SPACE
    }

    fun getExtraLayoutSpace(): Int {
        return extraLayoutSpace
    }

    @Suppress("UNUSED")
    fun setExtraLayoutSpace(extraLayoutSpace: Int) {
        this.extraLayoutSpace = extraLayoutSpace
    }

    fun getChildHeight(position: Int): Int? {
        return childSizesMap[position]
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        val n = childCount
        for (i in 0 until n) {
            val childView = getChildAt(i)

            if (childView != null) {
                // Only children attached at this moment are recorded, so positions never laid out
                // stay missing and force the base offset estimate.
                childSizesMap[getPosition(childView)] = childView.height
                childWidthsMap[getPosition(childView)] = childView.width
            }
        }
    }

    @Suppress("DEPRECATION")
    fun setExtraLayoutSpaceByDisplay(activity: Activity?) {
        val size = Point()
        activity?.windowManager?.defaultDisplay?.getSize(size)
        // Twice the display height, so a 1200 px display gives 2400; a null activity leaves size
        // at 0,0 and stores 0.
        this.setExtraLayoutSpace(size.y * 2)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        // Retargets the single shared scroller; the recyclerView and state arguments are not used.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    companion object {
        private const val DEFAULT_EXTRA_LAYOUT_SPACE = -1
    }
}
