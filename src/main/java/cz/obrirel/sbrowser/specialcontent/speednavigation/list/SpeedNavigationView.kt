/*
 * A LinearLayout that shows a grid of saved speed-navigation tiles followed by feed articles in
 * one RecyclerView, bound to a view model scoped to the hosting activity. When attached, it
 * fetches that view model and observes its LiveData, and each state it delivers is pushed into
 * SpeedNavigationAdapter. Adapter callbacks arrive through IOnItemActionSpeedNavigationListener
 * and become view model calls, analytics events or calls to the external SpeedNavigationListener.
 * A touch interceptor on the outer layout hides the keyboard, leaves edit mode and reports taps on
 * empty space. Android visibility, onResume/onPause and overlay changes combine into one
 * visible-by-user flag that drives viewport tracking of article impressions.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.analytics.BaseViewportTimeListener
import cz.obrirel.sbrowser.nativehp.analytics.ViewPortManager
import cz.obrirel.sbrowser.nativehp.model.FeedResponse.Item
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigationListener
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.AddSpeedNavigationActivity
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.AddSpeedNavigationDialogFragment
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.ArticleState
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.SpeedNavigationFinalState
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.SpeedNavigationFinalState.State
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.SpeedNavigationState
import cz.obrirel.sbrowser.view.TouchInterceptorLayout
import cz.obrirel.sbrowser.view.ViewUtils

import java.lang.ref.WeakReference

import org.json.JSONException

class SpeedNavigationView(
    context: Context,
    browserOpener: BrowserComponentOpener
) : LinearLayout(context), IOnItemActionSpeedNavigationListener {

    companion object {
        /**
         * actionMode switches between these two values in showEditMode; in edit mode the next
         * finger-up or cancel only leaves edit mode.
         */
        const val ACTION_MODE_TYPE_NOTHING: Int = -1
        const val ACTION_MODE_TYPE_EDIT: Int = 0

        /**
         * Lives in the companion object, so it is shared by every instance in the process and the
         * state event in logSpeedNavigationState is sent at most once per process.
         */
        private var alreadyInitiated = false

        /**
         * Builds a rectangle in screen coordinates from getLocationOnScreen and the measured size;
         * a view at (10, 200) measured 100 by 50 gives Rect(10, 200, 110, 250).
         */
        private fun getHitRect(view: View): Rect {
            val position = IntArray(2)
            view.getLocationOnScreen(position)
            return Rect(position[0],
                    position[1],
                    position[0] + view.measuredWidth,
                    position[1] + view.measuredHeight)
        }
    }

    /**
     * Held weakly, so getBrowserOpener returns null once the opener has been garbage collected.
     */
    private val browserOpener = WeakReference(browserOpener)
    /**
     * Records how long feed items stay in the viewport; speedTimeListener, dopClick and
     * dopVisImpress all read the same instance.
     */
    private val viewPortManager = ViewPortManager<Item>()

    @Suppress("MemberVisibilityCanBePrivate") internal val recycler: SpeedNavigationRecyclerView
    private var actionMode = ACTION_MODE_TYPE_NOTHING
    private val isTablet = ActionBarConfig.isTablet(context)
    /**
     * Starts true, so updateUserVisibility treats the view as foreground until onPause is called.
     */
    private var isResumed = true

    private var speedView: View = View.inflate(context, R.layout.view_speed_navigation, this)
    private val gridLayout: DynamicGridLayoutManager = DynamicGridLayoutManager(context)
    private val adapter: SpeedNavigationAdapter = SpeedNavigationAdapter(this, isTablet)
    private val speedTimeListener: BaseViewportTimeListener
    private val recyclerRoot: FrameLayout
    private var isAnonymousPanel: Boolean = false
    /**
     * Last value of the combined visibility; updateUserVisibility only acts when it changes.
     */
    private var isVisibleByUser: Boolean = false

    var listener: SpeedNavigationListener? = null
    private var model: SpeedNavigationViewModel? = null

    init {
        // Feed items come from the latest final state, or an empty list if none has arrived yet.
        // Articles follow all non-article adapter items, so with 9 such items the first article
        // sits at adapter position 9.
        speedTimeListener = object : BaseViewportTimeListener(viewPortManager) {
            override fun getFeedItems(recyclerView: RecyclerView): List<Item> {
                return (model?.observeFinalState()?.value as? SpeedNavigationFinalState)?.articleState?.hpfeed
                    ?: emptyList()
            }

            override fun getFirstFeedItem(recyclerView: RecyclerView): Int {
                return adapter.getNonArticleAdapterItems().size
            }
        }

        // Articles and the anonymous banner return spanCount and fill a whole row, while every
        // other view type takes one cell; with spanCount 4, four tiles share a row and each
        // article gets its own row.
        gridLayout.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = adapter.getItemViewType(position)
                // View types 3 and 4 take the whole row
                val isContent = itemViewType == SpeedNavigationAdapter.VIEW_TYPE_ARTICLE
                        || itemViewType == SpeedNavigationAdapter.VIEW_TYPE_ANONYMOUS_BANNER

                if (isContent)
                    return gridLayout.spanCount
                else
                    return 1
            }
        })

        recyclerRoot = speedView.findViewById(R.id.recycler_root)
        recycler = speedView.findViewById(R.id.recycler_speed_navigation)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = gridLayout
        recycler.addItemDecoration(SpeedItemDecorator())
        recycler.adapter = adapter
        // The item count changes with every state update, so the RecyclerView is not told that its
        // size is fixed.
        recycler.setHasFixedSize(false)

        val layout = findViewById<TouchInterceptorLayout>(R.id.lay_speed_navigation_outer)
        // The listener returns true only for finger-up or cancel in edit mode; every other event
        // returns false.
        layout.setInterceptTouchEventListener { event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // On finger-down the keyboard is asked to hide. If hideKeyboard returns false,
                    // recycler touches are enabled at once. Otherwise the receiver decides: when
                    // the keyboard was actually hidden and the finger is over a tile, recycler
                    // touches are turned off so the tap that closed the keyboard does not also
                    // open the tile.
                    if (ViewUtils.hideKeyboard(context, layout, object : ResultReceiver(handler) {
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                super.onReceiveResult(resultCode, resultData)

                                if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                                    val isInSpeedNavigation = recycler.findChildViewUnder(event.x, event.y) != null
                                    recycler.setTouchEventsEnabled2(isInSpeedNavigation.not())
                                } else {
                                    recycler.setTouchEventsEnabled2(true)
                                }
                            }
                        }).not()) {
                        recycler.setTouchEventsEnabled2(true)
                    }
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // Re-enabling here means touches blocked on finger-down stay blocked for one
                    // gesture only.
                    recycler.setTouchEventsEnabled2(true)
                    val viewUnder = recycler.findChildViewUnder(event.x, event.y)
                    // Edit mode
                    if (actionMode == ACTION_MODE_TYPE_EDIT) {
                        model?.edit(false)
                        return@setInterceptTouchEventListener true
                    }

                    // A release outside every child is reported as a null item with position -1.
                    if (viewUnder == null) {
                        listener?.speedNavItemClicked(null, -1)
                    }
                }

                else -> {
                }
            }

            return@setInterceptTouchEventListener false
        }

        recycler.addOnScrollListener(speedTimeListener)
        // On tablets the absolute vertical offset goes to scroll(); on every device the per-event
        // delta dy goes to saveOffset.
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (isTablet) {
                    model?.scroll(recyclerView.computeVerticalScrollOffset())
                }

                model?.saveOffset(dy)
            }
        })
    }

    /**
     * Called from onAttachedToWindow; must run after model is set, since every call is skipped
     * while model is null.
     */
    private fun initObservers(lifecycleOwner: LifecycleOwner) {
        model?.observeSpeedNavigationState()?.observe(lifecycleOwner) { onSpeedNavigationStateChanged(it) }
        model?.observeFinalState()?.observe(lifecycleOwner) { onFinalStateChanged(it) }
        model?.observePanelId()?.observe(lifecycleOwner) { onScrollMapChanged(it) }
    }

    private fun onFinalStateChanged(state: SpeedNavigationFinalState) {
        showArticles(state.articleState)
        logSpeedNavigationState(state)
    }

    /**
     * Waits until the item list is non-null, then logs once; if serialization throws
     * JSONException, the event is logged with an empty state string.
     */
    private fun logSpeedNavigationState(finalState: SpeedNavigationFinalState) {
        if (!alreadyInitiated) {
            val speedNavigationState = finalState.speedNavigationState
            if (speedNavigationState.speedNavigationItems != null) {
                alreadyInitiated = true
                var serializedSpeedNavigation = ""
                try {
                    serializedSpeedNavigation = speedNavigationState.itemsToString()
                } catch (ignore: JSONException) {
                }

                Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_NAVIGATION_STATE
                    .addParam("state", serializedSpeedNavigation))
            }
        }
    }

    /**
     * Only a FINISH state reaches the adapter; ERROR logs a non-fatal exception and other states
     * are ignored. The visibility check is posted so it runs after the new article rows have been
     * laid out.
     */
    private fun showArticles(mergeList: ArticleState?) {
        if (mergeList?.hpfeed == null) return

        when {
            mergeList.hpfeed == null -> Analytics.logNonFatalException(NullPointerException("HP Article Feed is null"))
            mergeList.state == State.ERROR -> Analytics.logNonFatalException(Exception("HP Article Feed other error"))
            mergeList.state == State.FINISH -> {
                adapter.setSpeedNavigationArticleItems(mergeList)
                recycler.post(::checkVisibleArticles)
            }
        }
    }

    private fun onSpeedNavigationStateChanged(it: SpeedNavigationState) {
        showSpeedNavigation(it)
        showEditMode(it.editMode)
    }

    private fun showEditMode(isEditMode: Boolean) {
        actionMode = if (isEditMode) ACTION_MODE_TYPE_EDIT else ACTION_MODE_TYPE_NOTHING
    }

    private fun showSpeedNavigation(it: SpeedNavigationState) {
        // Cleared before every update, so item changes are applied without RecyclerView item
        // animations.
        recycler.itemAnimator = null
        adapter.setSpeedNavigationItems(it.speedNavigationItems, isAnonymousPanel)
    }

    override fun onEditModeChanged(enabled: Boolean) {
        model?.edit(enabled)
    }

    /**
     * Does nothing unless both a listener and an article state exist. When the feed is present,
     * the click is recorded and the A/B variant and request id lead the query. With variant A,
     * request r1 and id 7 the query becomes
     * dop_ab_variant=A&dop_req_id=r1&dop_source_zone_name=hpfeed.sbrowser.box&dop_id=7.
     * encodedQuery replaces any query already in the link and uses the string exactly as given.
     */
    override fun onArticleClicked(speedNavigationArticleItem: Item, position: Int) {
        val articleState = (model?.observeFinalState()?.value as? SpeedNavigationFinalState)?.articleState

        if (listener != null && articleState != null) {
            val encodedQueryBuilder = StringBuilder()
            articleState.hpfeed?.let {
                AnalyticsUtils.dopClick(
                    position,
                    it,
                    viewPortManager
                )

                encodedQueryBuilder.append("dop_ab_variant=")
                    .append(speedNavigationArticleItem.abVariant)
                    .append("&dop_req_id=")
                    .append(speedNavigationArticleItem.requestId)
                    .append("&")
            }

            encodedQueryBuilder.append("dop_source_zone_name=hpfeed.sbrowser.box&dop_id=")
                .append(speedNavigationArticleItem.id)

            val finalUrl = Uri.parse(speedNavigationArticleItem.link)
                .buildUpon()
                .encodedQuery(encodedQueryBuilder.toString())
                .build().toString()

            listener?.onSpeedNavArticleClicked(finalUrl)
        }
    }

    override fun getBrowserOpener(): BrowserComponentOpener? {
        return browserOpener.get()
    }

    override fun onSpeedNavClicked(item: SpeedNavigationItem, position: Int) {
        // Leaves edit mode before logging the click and passing it to the listener.
        model?.edit(false)

        Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_DIAL_ITEM_CLICK
            .addParam("domain", item.url)
            .addParam("index", position)
            .addParam("pinned", item.isPinned)
            .addParam("type", "default"))
        listener?.speedNavItemClicked(item, position)
    }

    override fun onSpeedNavMovedEnd(itemFrom: SpeedNavigationItem, itemTo: SpeedNavigationItem, from: Int, to: Int) {
        // A drop at the same position is neither logged nor saved.
        if (from != to) {
            Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_DIAL_ITEM_MOVE)
            model?.moveItem(itemFrom, itemTo, from, to)
        }
    }

    override fun onSpeedNavRemoved(item: SpeedNavigationItem, position: Int) {
        model?.removeItem(item, position)
    }

    override fun onSpeedNavigationUndoRemove(item: SpeedNavigationItem, position: Int) {
        model?.undoRemove(item, position)
    }

    override fun onSpeedNavAddClicked() {
        Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_DIAL_ELEMENT_CLICKED
            .addParam("type", "add-item"))
        model?.edit(false)
        val context = context

        // Tablets get a dialog fragment and phones a separate activity; both paths need the view's
        // context to be an AppCompatActivity.
        if (isTablet) {
            AddSpeedNavigationDialogFragment.showDialog(getContext() as AppCompatActivity)
        } else {
            context.startActivity(Intent(context, AddSpeedNavigationActivity::class.java))
        }
    }

    override fun onTryMigrate(action: Runnable) {
        model?.onTryMigrate(action)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Scoped to the activity, so every SpeedNavigationView in that activity shares one view
        // model. Observers are registered only when a lifecycle owner is found in the view tree.
        model = ViewModelProvider(context as AppCompatActivity, SpeedNavigationViewModel.Factory()).get(SpeedNavigationViewModel::class.java)
        findViewTreeLifecycleOwner()?.let { initObservers(it) }
    }

    /**
     * Margins are re-read from resources so a configuration-specific speednav_padding applies
     * after rotation; assigning layoutParams again triggers a new layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        (recyclerRoot.layoutParams as ViewGroup.MarginLayoutParams).also {
            it.marginStart = context.resources.getDimensionPixelSize(R.dimen.speednav_padding)
            it.marginEnd = context.resources.getDimensionPixelSize(R.dimen.speednav_padding)
        }.also {
            recyclerRoot.layoutParams = it
        }
    }

    /**
     * Removes every observer the activity owns on these LiveData, including the scroll LiveData,
     * which this class never observes.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val lifecycleOwner = context as LifecycleOwner

        model?.also {
            it.observeSpeedNavigationState()?.removeObservers(lifecycleOwner)
            it.observeFinalState()?.removeObservers(lifecycleOwner)
            it.observeSpeedNavigationScroll()?.removeObservers(lifecycleOwner)
            it.observePanelId()?.removeObservers(lifecycleOwner)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Visibility changes of ancestors are ignored; only this view's own visibility updates
        // tracking.
        if (changedView == this) {
            updateUserVisibility()
        }
    }

    fun onResume() {
        isResumed = true
        updateUserVisibility(isForeground = true)
        // Rebinds every item on resume, so tiles show data that may have changed while paused.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    fun onPause() {
        isResumed = false
        updateUserVisibility(isForeground = false)
    }

    override fun onQueryChanged(text: String) {
        listener?.onSpeedNavTextChanged(text)
    }

    override fun onMicClicked(source: String) {
    }

    override fun onQRClicked(source: String) {
    }

    fun onOverlayStateChanged(isHiddenUnderOverlay: Boolean) {
        updateUserVisibility(isHiddenUnderOverlay = isHiddenUnderOverlay)
    }

    /**
     * Each default reads the current value, so callers pass only the factor that changed. After
     * onPause, isForeground is false and newVal is false; if the view was visible, the tracker is
     * checked one last time and the impressions are sent through dopVisImpress.
     */
    private fun updateUserVisibility(
        isVisibleInAndroid: Boolean = visibility == VISIBLE,
        isForeground: Boolean = isResumed,
        isHiddenUnderOverlay: Boolean = !viewPortManager.isNotHidden
    ) {
        viewPortManager.onForegroundStateChanged(isVisibleInAndroid && isForeground)
        viewPortManager.onOverlayStateChanged(isHiddenUnderOverlay)

        val newVal = isVisibleInAndroid && isForeground && !isHiddenUnderOverlay

        if (isVisibleByUser != newVal) {
            isVisibleByUser = newVal

            // Runs on both transitions, so time in the viewport starts counting when the view
            // appears and stops when it hides.
            speedTimeListener.check(recycler)
            if (!newVal) {
                val pCheckedList: List<Item> = (model?.observeFinalState()?.value as? SpeedNavigationFinalState)?.articleState?.hpfeed ?: emptyList()
                AnalyticsUtils.dopVisImpress(pCheckedList, viewPortManager)
            }
        }
    }

    /**
     * Skipped while hidden, so articles delivered in the background are not counted as seen.
     */
    private fun checkVisibleArticles() {
        if (isVisibleByUser) {
            speedTimeListener.check(recycler)
        }
    }

    /**
     * Recomputes the column count, then requests a new layout and redraw so the rows reflow.
     */
    fun updateGUI() {
        gridLayout.resetSpanCount()
        recycler.requestLayout()
        recycler.invalidate()
    }

    fun reload(forceRefreshData: Boolean) {
        model?.reload(forceRefreshData)
    }

    /**
     * Restores the saved scroll for the panel, or the top when none is stored. The stored value is
     * a distance already scrolled, so it is negated: 300 puts item 0 with its top 300 px above the
     * list.
     */
    private fun onScrollMapChanged(panelId: Long?) {
        val spaceOffset = model?.scrollMap?.get(panelId) ?: 0

        gridLayout.scrollToPositionWithOffset(0, spaceOffset.unaryMinus())
    }

    /**
     * isAnonymousPanel is read only in showSpeedNavigation, so the new value takes effect on the
     * next speed-navigation state delivered to this view.
     */
    fun setCurrentPanel(id: Long, isAnonymous: Boolean) {
        model?.changePanel(id)
        isAnonymousPanel = isAnonymous

    }
}
