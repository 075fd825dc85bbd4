/*
 * Builds the horizontal strip of panels that is sized to full height only on tablet
 * configurations. When the view is attached, it subscribes to a notifier and a panel view model,
 * both found from the context. These observers refill the list, redraw single rows, hide the bar
 * during full-screen video and scroll the selected panel into view. Clicks from the adapter and
 * the add button go to the same view model as add, switch and close actions. The visibility check
 * and the scroll math both use the screen width minus the handoff icon width, which depends on
 * isHandoffAvailable.
 */
package cz.obrirel.sbrowser.panels.refaktor.tablet

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.doOnAttach
import androidx.lifecycle.findViewTreeLifecycleOwner
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.gui.bar.PanelAdapter
import cz.obrirel.sbrowser.panels.gui.bar.PanelAddViewHolder
import cz.obrirel.sbrowser.panels.gui.bar.PanelRecyclerView
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffData
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.view.BrowserFrameLayout
import cz.obrirel.sbrowser.view.ViewUtils

/**
 * Implements PanelAdapterListener, so taps on rows in the adapter arrive in the three override
 * methods at the bottom.
 */
class PanelBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BrowserFrameLayout(context, attrs, defStyleAttr), BrowserComponent,
    PanelAdapter.PanelAdapterListener {
    /**
     * The layout is inflated with this view as its parent, so every findViewById below searches
     * the children of this frame.
     */
    private val view = inflate(context, R.layout.panel_bar, this)
    private val containerLayout = view.findViewById<ViewGroup>(R.id.panel_bar_container)
    private val contentLayout = view.findViewById<ViewGroup>(R.id.panel_bar_content)

    private val buffer = contentLayout.findViewById<View>(R.id.panel_bar_buffer)

    private val panelAdapter: PanelAdapter = PanelAdapter(context, this)
    private val panelRecycler: PanelRecyclerView =
        view.findViewById<PanelRecyclerView>(R.id.panel_bar_recycler).apply {
            layoutManager = PanelBarLayoutManager(context)
            adapter = panelAdapter
        }

    /**
     * The add button sits outside the recycler. It starts hidden, and setData shows it only when
     * the panels overflow the screen.
     */
    private val addPanelHolder: PanelAddViewHolder = PanelAddViewHolder(
        view.findViewById(R.id.panel_bar_add_item)
    ) {
        Analytics.logEvent(AnalyticsEvent.EVENT_NEW_PANEL_BAR_CLICK)
        panelAction.addEmptyPanel(false)
    }.apply {
        itemView.visibility = View.GONE
    }

    private val handoffFrameLayout = view.findViewById<ImageView>(R.id.panel_bar_handoff)

    var handoffData: HandoffData? = null
    private var isHandoffAvailable = false
    private var isAnonymous: Boolean = false

    init {
        // Observers need the lifecycle owner of the view tree, which can be found only after
        // attach. If no owner is found, no observer is registered and the bar never receives data.
        doOnAttach {
            findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                val notifier = obtainNotifier(context)
                notifier.panels.observe(lifecycleOwner) {
                    setData(it)
                }
                notifier.currentPanel.observe(lifecycleOwner) {
                    setPanelBarColors(it)
                }
                notifier.screen.observe(lifecycleOwner) {
                    // Redraws only the row of the screen's panel. A null screen, or one with no
                    // panel number, redraws row 0.
                    panelAdapter.notifyItemChanged(it?.panelNumber ?: 0)
                }
                notifier.isFullScreenVideo.observe(lifecycleOwner) {
                    setFullscreen(it)
                }

                val panelViewModel = obtainPanelViewModel(context)
                panelViewModel.selectPanelEvent.observe(lifecycleOwner) {
                    // Every row is rebound so the selected state moves. Scrolling happens only
                    // when the event asks for it.
                    panelAdapter.notifyDataSetChanged()
                    if (it.scrollToCurrent) {
                        scrollToPanel(panel = it.panel)
                    }
                }
                panelViewModel.configuration.observe(lifecycleOwner) { config ->
                    configure(config)
                }
            }
        }
    }

    /**
     * Phones get a zero-height container, which hides the bar while keeping it attached. Tablets
     * get the fixed bar height from resources.
     */
    private fun configure(config: Configuration) {
        val actionBarConfig = ActionBarConfig.getConfig(config)
        if (!actionBarConfig.isTablet) {
            ViewUtils.setHeight(containerLayout, 0)
        } else {
            val height =
                context.resources.getDimensionPixelSize(R.dimen.panel_bar_height)
            ViewUtils.setHeight(containerLayout, height)
        }
    }

    /**
     * These getters look up the handler and the view model from the context on each access instead
     * of caching them.
     */
    private val flowHandler: IPanelFlowHandler
        get() = obtainFlowHandler(context)

    private val panelAction: PanelActionListener
        get() = obtainPanelViewModel(context)

    /**
     * Reads the notifier's current value on each call without observing it.
     */
    override fun getCurrentPanel(): Panel? = obtainNotifier(context).currentPanel.value

    /**
     * A panel counts as visible only if its holder is laid out and both of its edges fall within
     * the margins of the usable width.
     */
    private fun isPanelVisible(panel: Panel): Boolean {
        val panelNumber = panel.panelNumber
        // Numbers out of range are rejected. A null number passes this check and is then looked up
        // as position 0.
        if (panelNumber != null && (panelNumber < 0 || panelNumber >= panelAdapter.dataCount)) return false

        // If there is no holder, the row is not laid out. It is treated as not visible, so the
        // caller goes on to scroll.
        val panelHolder = panelRecycler.findViewHolderForLayoutPosition(panelNumber ?: 0)
            ?: return false
        val panelX: Int = panelHolder.itemView.left
        val panelWidth: Int = panelHolder.itemView.width
        val screenWidth = ViewUtils.getScreenWidth(context) - getShouldShowHandoff()
        val leftMargin = resources.getDimensionPixelSize(R.dimen.panel_bar_scroll_margin_left)
        val rightMargin = resources.getDimensionPixelSize(R.dimen.panel_bar_scroll_margin_right)

        // Example: with margins of 16 and a usable width of 1000, a 200 px item at left 700 ends
        // at 900 and is visible. One at left 800 ends at 1000, which is past 984, so it is not.
        return panelX >= leftMargin && (panelX + panelWidth) <= (screenWidth - rightMargin)
    }

    /**
     * Returns early when the panel already fits. Otherwise the scroll is posted to the recycler's
     * queue, so it runs after the current pass rather than inside the observer.
     */
    private fun scrollToPanel(panel: Panel?, animate: Boolean = true) {
        panel ?: return
        if (isPanelVisible(panel))
            return

        val panelPosition = panel.panelNumber

        panelRecycler.post {
            if (panelPosition != null) {
                scrollToPanelImpl(panelPosition, animate)
            }
        }
    }

    /**
     * Turns the item's absolute x position into a relative scroll, assuming every item has the
     * width from calculateItemWidth.
     */
    private fun scrollToPanelImpl(panelPosition: Int, animate: Boolean) {
        if (panelPosition < 0 || panelPosition >= panelAdapter.dataCount) return

        val screenWidth = (ViewUtils.getScreenWidth(context) - getShouldShowHandoff()).toFloat()

        val halfScreenWidth = Math.round(screenWidth / 2.0f)

        val itemWidth = panelRecycler.calculateItemWidth()

        val panelPositionAbsolutePX = Math.round(panelPosition * itemWidth).toFloat()

        val anchorX = panelRecycler.computeHorizontalScrollOffset().toFloat()

        // Calculating scroll for given position
        // And that we need to take into account if we are scrolling from right side or left side
        var scrollByPx = panelPositionAbsolutePX - when {
            // When we are scrolling from right, we count from offset (anchorX)
            panelRecycler.numberOfInvisibleItemsOnRightSide > 0 -> anchorX

            // When we are scrolling from left we count from 0
            // so we need to take into account the items hidden on the left
            else -> itemWidth * panelRecycler.numberOfInvisibleItemsOnLeftSide
        }

        val leftMargin = resources.getDimensionPixelSize(R.dimen.panel_bar_scroll_margin_left)
        val rightMargin = resources.getDimensionPixelSize(R.dimen.panel_bar_scroll_margin_right)

        // A panel past the middle of the screen is aligned to the right edge,
        // otherwise it is aligned to the left margin
        scrollByPx = if (scrollByPx >= 0f && scrollByPx > halfScreenWidth) {
            // Example: screen 1000, item width 200 and panel 7 at 1400 px. An offset of 600 gives
            // 800, which is past 500. So 800 - 1000 + 200 + rightMargin puts the item's right edge
            // rightMargin inside the screen edge.
            scrollByPx - screenWidth + itemWidth + rightMargin
        } else {
            // Otherwise the item's left edge lands at leftMargin. A negative result scrolls left.
            scrollByPx - leftMargin
        }

        // scrollToPanel passes the default true here, so selection events scroll smoothly, while
        // scrollBy jumps at once.
        if (animate) {
            panelRecycler.smoothScrollBy(scrollByPx.toInt(), 0)
        } else {
            panelRecycler.scrollBy(scrollByPx.toInt(), 0)
        }
    }

    private fun setData(panels: List<Panel>) {
        panelAdapter.setData(panels)
        // For example, with room for 5 panels, a sixth panel shows both the buffer and the add
        // button. Dropping back to 5 hides both together.
        if (panels.size > panelRecycler.getMaxPanelCountOnScreen()) {
            buffer.visibility = View.VISIBLE
            addPanelHolder.itemView.visibility = View.VISIBLE
        } else {
            buffer.visibility = View.GONE
            addPanelHolder.itemView.visibility = View.GONE
        }
    }

    /**
     * Hides the whole bar during full-screen video and shows it again afterwards.
     */
    private fun setFullscreen(isFullscreen: Boolean) {
        visibility = if (isFullscreen) View.GONE else View.VISIBLE
    }

    private fun setPanelBarColors(panel: Panel?) {
        panel ?: return
        if ((panel.isAnonymous || panel.isTempAnonymous) && isAnonymous) {
            return
        }

        if (panel.isAnonymous) {
            return
        }

        if (panel.isTempAnonymous) {
            return
        }

    }

    /**
     * Acts only when availability changes, so the listener, the recycler offset and the analytics
     * event are set once per switch. The icon uses the add-item width.
     */
    private fun shouldShowHandoff(isAvailable: Boolean) {
        if (this.isHandoffAvailable != isAvailable) {
            this.isHandoffAvailable = isAvailable

            if (isAvailable) {
                handoffFrameLayout.visibility = View.VISIBLE

                handoffFrameLayout.setOnClickListener {
                    flowHandler.openHandoff()
                }
                // The recycler receives the same width that getShouldShowHandoff subtracts in this
                // class.
                panelRecycler.setScreenWidthOffset(
                    resources.getDimensionPixelSize(R.dimen.panel_bar_add_item_width).toFloat()
                )
            } else {
                handoffFrameLayout.visibility = View.GONE
                panelRecycler.setScreenWidthOffset(0f)
            }

            if (isAvailable) {
                Analytics.logEvent(AnalyticsEvent.HANDOFF_ICON_SHOW)
            }
        }
    }

    // Width taken by the handoff icon when it is shown
    private fun getShouldShowHandoff() =
        if (isHandoffAvailable) resources.getDimensionPixelSize(R.dimen.panel_bar_add_item_width) else 0

    override fun onPanelAddClick() {
        panelAction.addEmptyPanel(false)
    }

    override fun onPanelClick(panel: Panel) {
        setPanelBarColors(panel)
        panelAction.switchPanel(panel, true)
    }

    override fun onPanelCloseClick(panel: Panel) {
        panelAction.closePanel(panel)
    }
}
