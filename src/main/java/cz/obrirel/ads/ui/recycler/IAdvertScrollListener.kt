package cz.obrirel.ads.ui.recycler

import android.view.View
import cz.obrirel.exo2.widget.Exo2PlayerView

/**
 * An interface to allow listing the [RecyclerView] custom
 * scroll listener [AdvertVisibilityScrollListener]
 *
 */
interface IAdvertScrollListener : IAdvertAttachableListener {

    /*** [View] representing the advertisement (View used to measure the visibility) */
    var advertContainerView: View?

    /*** [AdvertVisibilityScrollListener] custom [RecyclerView.OnScrollListener] instance */
    var advertVisibilityScrollListener: AdvertVisibilityScrollListener?
    
    /*** List of [IAdvertScrollListener] nested in this instance */
    val advertNestedScrollListeners: MutableList<IAdvertScrollListener>

    /**
     * Method for linking the [IAdvertScrollListener]
     * for nested ads to their parent
     * [IAdvertScrollListener] instance
     *
     * @param parentAdvertScrollListener [IAdvertScrollListener] parent instance to be linked with the nested ad
     * this call is executed from
     */
    fun linkParentAdvertScrollListener(parentAdvertScrollListener: IAdvertScrollListener) {
        // The parent now forwards every event to this instance.
        addNestedAdvertScrollListener(parentAdvertScrollListener,this)
        // Clearing the scroll listener makes this instance's attach and detach skip registerCB and
        // unregisterCB. That avoids a direct registration alongside the parent's forwarding.
        advertVisibilityScrollListener = null
        advertContainerView = null
    }

    /**
     * Method for notifying the UI
     * the ad being its container view is
     * completely in the screen bounds
     *
     */
    fun onAdvertCompletelyVisible() {
        // The default implementations only forward to nested listeners, so an override that skips
        // super stops delivery to them.
        advertNestedScrollListeners.forEach { it.onAdvertCompletelyVisible() }
    }

    /**
     * Method for notifying the UI
     * its container view is visible
     * for the given [percentage] of its area
     *
     * @param percentage visible area percentage (0 to 1)
     */
    fun onAdvertPartiallyVisible(percentage: Float) {
        advertNestedScrollListeners.forEach { it.onAdvertPartiallyVisible(percentage) }
    }

    /**
     * Registers this instance with the scroll listener, if one is set, and then cascades
     * attachment to each nested listener.
     */
    override fun onAdvertViewAttachedToWindow() {
        advertVisibilityScrollListener?.registerCB(this)
        advertNestedScrollListeners.forEach { it.onAdvertViewAttachedToWindow() }
    }

    override fun onAdvertViewDetachedFromWindow() {
        // Unregistering relies on advertContainerView still holding the view that was registered.
        advertVisibilityScrollListener?.unregisterCB(this)
        advertNestedScrollListeners.forEach { it.onAdvertViewDetachedFromWindow() }
    }

    /**
     * Method for notifying the UI
     * its container [player] is visible
     * for the given [percentage] of its area
     *
     * @param player [Exo2PlayerView] of exo2 framework
     * @param percentage visible area percentage (0 to 1)
     */
    fun onPlayerPartiallyVisible(player: Exo2PlayerView, percentage: Float) {
        advertNestedScrollListeners.forEach { it.onPlayerPartiallyVisible(player,percentage) }
    }

    /**
     * Method for notifying the UI
     * of [RecyclerView] scrolling events
     *
     * @param view [RecyclerView] object of views
     * @param dx horizontal scroll vector
     * @param dy vertical scroll vector
     */
    fun onScrolled(view: View, dx: Int, dy: Int){
        advertNestedScrollListeners.forEach { it.onScrolled(view, dx, dy) }
    }

    /**
     * Method used to add nested [IAdvertScrollListener] instances to the the stored nestedListeners list
     *
     * @param parent [IAdvertScrollListener] instance as the parent to be one to catch the visibility events
     * @param child [IAdvertScrollListener] instance to be added to the [parent] instance
     */
    private fun addNestedAdvertScrollListener(parent: IAdvertScrollListener, child: IAdvertScrollListener) {
        //Make sure we are not adding the instance into the list twice
        if (parent.advertNestedScrollListeners.contains(child).not()) {
            // Duplicates are skipped so that linking twice does not deliver each event twice.
            parent.advertNestedScrollListeners.add(child)
        }
    }
}
