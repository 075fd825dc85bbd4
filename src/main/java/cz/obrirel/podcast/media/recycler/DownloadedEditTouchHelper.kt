/*
 * Drives drag-to-reorder in a RecyclerView whose adapter is a DownloadedAdapter, with swiping off.
 * onSelectedChanged marks the dragged row selected, each onMove shifts the item and keeps where
 * the drag began, and clearView reports start and end positions to the holder before resetting the
 * start. While the row overhangs the list's edge, interpolateOutOfBoundsScroll sets auto-scroll
 * speed from overhang size and elapsed time.
 */
package cz.obrirel.podcast.media.recycler

import android.graphics.Canvas
import android.view.animation.Interpolator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.DownloadedAdapter
import cz.obrirel.podcast.adapter.viewholders.ITouchHelperViewHolder
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sign

open class DownloadedEditTouchHelper(
    dragDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, 0) {
    /**
     * Adapter position where the current drag started; -1 means no move has happened yet in this
     * drag.
     */
    var originalPosition = -1
    private var lastSelectedHolder: RecyclerView.ViewHolder? = null
    /**
     * Fifth-power curve: speed grows slowly at first and rises sharply near the end of the
     * acceleration window.
     */
    private val dragScrollInterpolator = Interpolator { t -> t * t * t * t * t }

    /**
     * Ease-out curve on the overhang ratio: 0.5 already yields about 0.97 of the cap, 1 yields the
     * full cap.
     */
    private val dragViewScrollCapInterpolator = Interpolator { t ->
        val t1 = t - 1.0f
        t1 * t1 * t1 * t1 * t1 + 1.0f
    }
    /**
     * Cap in pixels per frame, read from resources once; -1 means not loaded yet.
     */
    private var cachedMaxScrollSpeed = -1

    private fun getMaxDragScroll(recyclerView: RecyclerView): Int {
        if (cachedMaxScrollSpeed == -1) {
            cachedMaxScrollSpeed =
                recyclerView.resources.getDimensionPixelSize(R.dimen.item_touch_helper_max_drag_scroll_per_frame)
        }
        return cachedMaxScrollSpeed
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ITouchHelperViewHolder) {
            // Must run before originalPosition is reset below; after moves 2→3→4 it reports (2,
            // 4), and a row never moved gets -1 as its start.
            viewHolder.onDragFinished(originalPosition, viewHolder.bindingAdapterPosition)
        }
        // Only the holder this class marked as selected gets unselected.
        if (lastSelectedHolder == viewHolder) {
            viewHolder.itemView.isSelected = false
        }
        originalPosition = -1

        val view = viewHolder.itemView

        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(view)
    }

    override fun interpolateOutOfBoundsScroll(
        recyclerView: RecyclerView,
        viewSize: Int,
        viewSizeOutOfBounds: Int,
        totalSize: Int,
        msSinceStartScroll: Long
    ): Int {
        val maxScroll = getMaxDragScroll(recyclerView)
        val absOutOfBounds = abs(viewSizeOutOfBounds)
        val direction = sign(viewSizeOutOfBounds.toFloat()).toInt()
        // With a 20 px cap, a 50 px overhang on a 100 px view gives ratio 0.5 and capped speed 19;
        // after 300 ms timeRatio 0.5 scales that by 0.03125 to 0, so the fallback below returns 1.
        val outOfBoundsRatio = min(1f, absOutOfBounds * 1f / viewSize)
        val cappedScrollSpeed = (direction * maxScroll * dragViewScrollCapInterpolator
            .getInterpolation(outOfBoundsRatio)).toInt()
        val timeRatio = if (msSinceStartScroll > DRAG_SCROLL_ACCELERATION_LIMIT_TIME_MS) {
            1f
        } else {
            msSinceStartScroll * 1f / DRAG_SCROLL_ACCELERATION_LIMIT_TIME_MS
        }
        val value =
            (cappedScrollSpeed * dragScrollInterpolator.getInterpolation(timeRatio)).toInt()
        // A zero step would stall scrolling, so at least one pixel is returned in the overhang's
        // direction.
        return if (value == 0) {
            if (viewSizeOutOfBounds > 0) 1 else -1
        } else value
    }

    /**
     * Drags begin only when code calls ItemTouchHelper.startDrag, not on long press.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val view = viewHolder.itemView

            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
                c,
                recyclerView,
                view,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

    override fun onChildDrawOver(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val view = viewHolder.itemView

            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
                c,
                recyclerView,
                view,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Any other adapter type refuses the move.
        val adapter = recyclerView.adapter as? DownloadedAdapter ?: return false

        val fromPos = viewHolder.absoluteAdapterPosition
        val toPos = target.absoluteAdapterPosition

        // Only the first move of a drag records the start, so later moves keep it.
        if (originalPosition == -1)
            originalPosition = fromPos

        adapter.moveItem(fromPos, toPos)

        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // ItemTouchHelper passes null when the selection ends; clearView handles that case.
        if (viewHolder == null)
            return

        // Records the holder only when this call selects it, so clearView won't unselect a row
        // that was already selected.
        if (!viewHolder.itemView.isSelected) {
            viewHolder.itemView.isSelected = true
            lastSelectedHolder = viewHolder
        }

        ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(viewHolder.itemView)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    companion object {
        private const val DRAG_SCROLL_ACCELERATION_LIMIT_TIME_MS = 600L
    }
}
