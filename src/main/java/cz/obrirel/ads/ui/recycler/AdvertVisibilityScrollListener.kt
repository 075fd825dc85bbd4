package cz.obrirel.ads.ui.recycler

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.exo2.widget.Exo2PlayerView

/**
 * [RecyclerView.OnScrollListener] implementation with
 * ability to capture the visibility state and informing
 * the UI of the captured [IAdvertScrollListener] instance.
 *
 */
open class AdvertVisibilityScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Keyed by each ad's container view, so registering again with the same view replaces the
     * earlier callback.
     */
    private val visibilityCb = HashMap<View, IAdvertScrollListener>()

    /**
     * Returns the visible fraction of the view's height, from 0 to 1. If the view reaches past the
     * list's bottom edge (rv bottom 1000, view top 800, height 400), the result is 200/400 = 0.5.
     * Otherwise it is measured from the list's top edge.
     */
    private fun calculateVisibilityPercentage(recyclerView: RecyclerView, view: View?): Float {
        val rvRect = Rect()
        val viewRect = Rect()

        recyclerView.getGlobalVisibleRect(rvRect)

        // The zero-height check prevents a division by zero. A null view, or one with no visible
        // part, counts as 0.
        if (view != null && view.height > 0 && view.getGlobalVisibleRect(viewRect)) {
            return when {
                viewRect.bottom >= rvRect.bottom -> {
                    var r = (rvRect.bottom - viewRect.top).toFloat() / view.height
                    // The fraction is capped at 1 when the whole view fits inside the list bounds.
                    if (r > 1) r = 1f

                    r
                }
                else -> {
                    var r = (viewRect.bottom - rvRect.top).toFloat() / view.height
                    if (r > 1) r = 1f

                    r
                }
            }
        }

        return 0f
    }

    /**
     * Measures every Exo2PlayerView anywhere inside the item, so each player gets its own
     * fraction. A view that is not a ViewGroup yields an empty list.
     */
    private fun calculateVisibilityPercentageForPlayer(
        recyclerView: RecyclerView,
        view: View?
    ): List<Pair<Exo2PlayerView,Float>> =
        mutableListOf<Pair<Exo2PlayerView,Float>>().also { result->
            (view as? ViewGroup)?.descendants?.toList()?.filterIsInstance<Exo2PlayerView>()
                ?.forEach { playerView->
                    val percentage = calculateVisibilityPercentage(recyclerView, playerView)
                    result.add(playerView to percentage)
                }
        }

    /**
     * Returns the callback of the first position in the range whose view is registered. When start
     * is greater than endInclusive, the range is empty and the result is null.
     */
    private fun checkRangeForCb(
        layoutManager: LinearLayoutManager,
        start: Int,
        endInclusive: Int
    ): IAdvertScrollListener? {
        return (start..endInclusive).firstOrNull {
            visibilityCb.containsKey(layoutManager.findViewByPosition(it))
        }?.let {
            // The view is looked up again only to read the map entry for the matched position.
            visibilityCb[layoutManager.findViewByPosition(it)]
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Get "top" and "bottom" visible item indices
        val linearLayoutManager = (recyclerView.layoutManager as? LinearLayoutManager)

        linearLayoutManager?.let { layoutManager ->
            val start = layoutManager.findFirstVisibleItemPosition()
            val end = layoutManager.findLastVisibleItemPosition()

            // Get registered callback for item in given range if available
            val cb = checkRangeForCb(layoutManager, start, end)
            if (cb != null) {
                cb.onScrolled(recyclerView, dx, dy)
            } else {
                // Check if advert is completely visible
                val completelyVisibleCb = checkRangeForCb(
                    layoutManager,
                    layoutManager.findFirstCompletelyVisibleItemPosition(),
                    layoutManager.findLastCompletelyVisibleItemPosition()
                )
                // This branch runs only when completelyVisibleCb is null, because a non-null call
                // returns Unit.
                completelyVisibleCb?.onAdvertCompletelyVisible() ?: apply {
                    //Advert is not completely visible, find out the visibility percentage on last/first registered advert callback
                    // Check if callback exists on one of the 2 indexes (bottom and top visible), bottom first
                    val bottomVisiblePartCb = checkRangeForCb(
                        layoutManager,
                        layoutManager.findLastCompletelyVisibleItemPosition() + 1,
                        end
                    )
                    bottomVisiblePartCb?.let {
                        //Advert is partialy visible at the bottom
                        val percentage = calculateVisibilityPercentage(recyclerView, layoutManager.findViewByPosition(end))
                        it.onAdvertPartiallyVisible(percentage)
                        calculateVisibilityPercentageForPlayer(recyclerView, layoutManager.findViewByPosition(end)).forEach {(view,percentage)->
                            it.onPlayerPartiallyVisible(view,percentage)
                        }
                    } ?: apply {
                        //Advert is partialy visible at the top
                        val topVisiblePartCb = checkRangeForCb(
                            layoutManager,
                            start,
                            layoutManager.findFirstCompletelyVisibleItemPosition() - 1
                        )
                        topVisiblePartCb?.let {
                            val percentage = calculateVisibilityPercentage(recyclerView, layoutManager.findViewByPosition(start))
                            it.onAdvertPartiallyVisible(percentage)
                            calculateVisibilityPercentageForPlayer(recyclerView, layoutManager.findViewByPosition(start)).forEach {(view,percentage)->
                                it.onPlayerPartiallyVisible(view,percentage)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method for registering [IAdvertScrollListener] instances to be reported UI visibilty state
     * @param cb [IAdvertScrollListener] instance to register
     * @throws Exception exception in case advertisement [View] container not set in case its null
     */
    fun registerCB(cb: IAdvertScrollListener) {
        // Requires a container view, because that view is the map key used for visibility lookups.
        visibilityCb[cb.advertContainerView ?: throw Exception("Advert container view is null")] =
            cb
    }

    /**
     * Method for unregistering [IAdvertScrollListener] instances from the inner list
     * @param cb [IAdvertScrollListener] instance to unregister
     */
    fun unregisterCB(cb: IAdvertScrollListener) {
        // Removes the entry for the container view as it is at call time. If that view is null,
        // nothing is removed.
        cb.advertContainerView?.let { visibilityCb.remove(it) }
    }
}
