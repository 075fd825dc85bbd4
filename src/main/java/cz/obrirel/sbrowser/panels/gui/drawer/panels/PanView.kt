/*
 * Shows the drawer's list of browser panels in a RecyclerView, with an empty-state layout, an undo
 * bar and buttons for the homepage, a new panel and a new anonymous panel. User actions go out
 * through panelViewListener. The owner pushes data in with submitPanels, redraw, removePanel and
 * showUndo, and requests scrolling with scrollToPanel or scrollToBottomIfNecessary. The adapter is
 * built lazily and attaches itself to the list on first access, with this view as its listener.
 * closeMethodName records which action last closed the drawer: show resets it to null, the buttons
 * and panel clicks overwrite it, and closeMethod exposes it.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.panels

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.gui.drawer.PanelView
import cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.view.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PansAdapter.PanelsAdapterListener, PanelView {

    // CallBack pro komunikaci
    var panelViewListener: PanelViewListener? = null

    // Private
    private val view: View
    private val panelsList: RecyclerView
    private val panelEmptyView: View

    // Dojebavac typ zavreni tabu
    private var closeMethodName: String ? = null

    // View
    private var undoView: UndoLinearLayout ? = null

    // Panels adapter
    private val panelAdapter: PansAdapter by lazy { createPanelAdapter() }

    // Ovladac do oblasti panelu
    var onScrolledListener: (() -> Unit)? = null

    // Inicializace pohledu
    init {
        // With this view passed as the root, the layout is attached to this FrameLayout and the
        // root is returned, so view refers to this PanView.
        view = View.inflate(context, R.layout.panels_view, this)

        // Rec view panelu (kontejner na tab)
        panelsList = view.findViewById(R.id.panels_list)
        panelsList.layoutManager = LinearLayoutManager(context)
        // Stops the list from passing its scroll deltas on to a nested-scrolling parent.
        panelsList.isNestedScrollingEnabled = false
        panelsList.itemAnimator = PanItemAnimator()
        // Every scroll pixel notifies onScrolledListener. The start of a finger drag also closes
        // the undo bar and commits any pending removal.
        panelsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrolledListener?.invoke()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    showUndo(null, show = false)
                    panelViewListener?.onPanelPermanentlyRemoved()
                }
            }

        })

        // Prazdne okno tabu
        panelEmptyView = view.findViewById(R.id.panels_empty_layout)

        // Undo okno
        undoView = view.findViewById<UndoLinearLayout>(R.id.panels_undo).apply {
            // Letting the undo bar dismiss itself commits the removal, the same as starting a drag
            // or calling hide.
            setListener(object : UndoLinearLayout.UndoLinearLayoutListener {
                override fun onDismissed() {
                    panelViewListener?.onPanelPermanentlyRemoved()
                }
            })

            setUndoListener(OnClickListener(this@PanView::onUndoClick))
        }

        // Listenery
        view.findViewById<ImageButton>(R.id.homepage).setOnClickListener { onHomepageClick(it) }
        view.findViewById<ImageButton>(R.id.new_panel_button)
            .setOnClickListener { onNewPanelClick(it) }
        rootView.findViewById<ImageButton>(R.id.new_anonymous_panel_button)
            .setOnClickListener { onNewAnonymousPanelClick(it) }

        // Swajpovani pro smazani tabu
        enableSwipeToDeleteAndUndo()
    }

    /**
     * Holds the last recorded close action, or null if none happened since show.
     */
    override val closeMethod
        get() = closeMethodName

    /**
     * Button - ikonka pro vytvoreni nove anonymni zalozky
     */
    private fun onNewAnonymousPanelClick(view: View) {
        // Dojebavac typ zavreni nastav trochu jinak
        closeMethodName = "tab-add"
        Analytics.logEvent(AnalyticsEvent.EVENT_NEW_ANONYM_PANEL_BTN)

        // onAddPanelButtonClicked is a suspend function, so it is launched in a coroutine. The
        // returned id is ignored for anonymous panels.
        CoroutineScope(Dispatchers.IO).launch {
            panelViewListener?.onAddPanelButtonClicked(null, isAnonymous = true);
        }
    }

    /**
     * Button - ikonka pro vytvoreni nove zalozky
     */
    private fun onNewPanelClick(view: View) {
        // Runs on the calling thread before the coroutine starts, because it changes view
        // visibility.
        setPlayerVisibility()
        // Dojebavac typ zavreni nastav trochu jinak
        closeMethodName = "tab-add"
        CoroutineScope(Dispatchers.IO).launch {
            // panelId is null when no listener is set, and it is logged that way together with the
            // non-anonymous panel count.
            val panelId = panelViewListener?.onAddPanelButtonClicked(null, isAnonymous = false);
            Analytics.logEvent(
                AnalyticsEvent.EVENT_NEW_PANEL_BTN.addParam("tabs-count",
                getNonAnonymousPanelsCount()).addParam("tab-id", panelId))
        }
    }

    /**
     * Button - otevre novou zalozku s domovskou strankou
     */
    private fun onHomepageClick(view: View) {
        // Dojebavac typ zavreni
        closeMethodName = "nativeHP-button"

        // Switches to Main only for the view change, then asks the listener for a new panel opened
        // on the homepage URL.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                setPlayerVisibility()
            }
            panelViewListener?.onAddPanelButtonClicked(SeznamSoftware.getHomePageUrl(context), isAnonymous = false)
        }
    }

    /**
     * Button - vratim pred
     */
    private fun onUndoClick(view: View) {
        panelViewListener?.onUndoClicked()
        Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_UNDO_CLICK)
    }

    /**
     * Swajpovani zalozky
     */
    private fun enableSwipeToDeleteAndUndo() {
        val swipeToDeleteCallback: SwipeToDeleteCallback = object : SwipeToDeleteCallback(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The position is NO_POSITION when the holder no longer maps to adapter data, and
                // then the swipe is ignored. The row is not removed here, which leaves removal to
                // the listener, tagged with the method "swipe".
                val adapterPosition = viewHolder.bindingAdapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) return

                panelViewListener?.onPanelRemoved(panelAdapter.items[adapterPosition], adapterPosition, "swipe")
            }
        }

        val itemTouchhelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchhelper.attachToRecyclerView(panelsList)
    }

    /**
     * Vypsani tabu
     */
    private fun createPanelAdapter(): PansAdapter
    {
        // The also block sets the list's adapter, so the list has no adapter until panelAdapter is
        // first read.
        return PansAdapter(PanelViewModel.obtain(context).panelStateNotifier, this).also {
            panelsList.adapter = it
        }
    }

    /**
     * Vraci pocet panelu nejsou anonymne
     */
    private fun getNonAnonymousPanelsCount(): Int {
        // Only isAnonymous is excluded here, so temporarily anonymous panels are still counted.
        return panelAdapter.items.filter { item -> !item.isAnonymous }.size
    }

    /**
     * Mini prehravac hudby
     */
    protected fun setPlayerVisibility() {
        // Only acts when hosted by MainActivity. It shows the mini player when a playback manager
        // exists and reports playing or paused, and it never hides it.
        val context = context
        if (context is MainActivity) {
            val mediaPlaybackManager = context.mediaPlaybackManager
            val isMusicPlaying = mediaPlaybackManager != null && mediaPlaybackManager.isPlayingOrPaused
            if (isMusicPlaying) {
                val miniPlayerControl = context.getMiniPlayerControl()
                if (miniPlayerControl != null) {
                    miniPlayerControl.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Prazdna obrazovka pokud tab je prazdny
     */
    private fun showEmptyScreen(isShow: Boolean) {
        if (isShow) {
            panelEmptyView.visibility = View.VISIBLE
        } else {
            panelEmptyView.visibility = View.GONE
        }
    }

    /**
     * Jakmile je zalozek 0, zobrazim prazdnou obrazovku
     */
    private fun updateEmptyScreen(items: List<Panel>) {
        // An empty list shows the empty layout, and any items hide it.
        showEmptyScreen(items.isEmpty());
    }

    /**
     * Srollovani pohledu na konec tabu
     */
    fun scrollToBottomIfNecessary(panelPosition: Int) {
        // Estimates how many 88dp rows fit in the list. For example, a 1760 px list at density 2
        // (176 px per row) gives 10.
        val approxSmallestVisibleItemCount =
            (panelsList.height / ViewUtils.convetrDpToPx(context, 88f))

        // Scrolls only when the list is longer than a screenful and the panel is among the last
        // rows. With 30 items and 10 rows, that means positions 21 to 29. The scroll is delayed 50
        // ms.
        if (panelPosition > panelAdapter.itemCount - approxSmallestVisibleItemCount
            && panelAdapter.itemCount > approxSmallestVisibleItemCount
        ) {
            panelsList.postDelayed(Runnable { scrollToBottomNow() }, 50)
        }
    }

    /**
     * Srollovani pohledu na konec tabu v praci
     */
    private fun scrollToBottomNow() {
        val position = panelAdapter.itemCount - 1
        panelsList.smoothScrollToPosition(position)
    }

    /**
     * Scrolovani pohledu na konkretni zalozku
     */
    fun scrollToPanel(panelPosition: Int?, animated: Boolean = true) {
        if (panelPosition == null) {
            return
        }

        // Posting defers the scroll until the list's pending work, such as a just-submitted
        // update, has run.
        panelsList.post {
            scrollToPanelNow(panelPosition.toInt(), animated)
        }
    }

    /**
     * Scrolovani pohledu na konkretni zalozku ve skutecnosti
     */

    private fun scrollToPanelNow(position: Int, animated: Boolean) {
        val layoutManager = panelsList.layoutManager as LinearLayoutManager? ?: return
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val visibleCount = lastVisibleItem - firstVisibleItem
        // For a target below the first visible row, it aims past the target so the target lands
        // above the bottom edge. For example, rows 0 to 5 visible and target 10 give 10 + 5 - 2 =
        // 13. Otherwise it aims one row above, so the previous panel stays in view.
        val offsetPosition = if ((firstVisibleItem < position)) {
            ((position + visibleCount - 2))
        } else {
            position - 1
        }
        castOffsetPosition(offsetPosition, animated)
    }

    /**
     * Omezeni pozice na rozsah seznamu a scrollovani na ni
     */
    private fun castOffsetPosition(offsetPosition: Int, value: Boolean) {
        // Clamps to 0 through itemCount - 1. With an empty list, min gives -1 and max then gives
        // 0. value selects a smooth or an instant scroll.
        val correctPosition = Math.min(panelAdapter.itemCount - 1, offsetPosition)
        val finalPosition = Math.max(correctPosition, 0)
        if (value) {
            panelsList.smoothScrollToPosition(finalPosition)
        } else {
            panelsList.scrollToPosition(finalPosition)
        }
    }

    /**
     * Vypis dat tabu, zbytek refreshnu
     */
    fun submitPanels(list: List<Panel>) {
        panelAdapter.submitItems(list)

        // The empty-state check is posted and uses the submitted list rather than the adapter's
        // items.
        panelsList.post {
            updateEmptyScreen(list)
        }
    }

    /**
     * Zobrazim UNDO View
     */
    fun showUndo(panel: Panel ?, show: Boolean) {

        // The panel title is shown only when both show is true and a panel is given. Otherwise the
        // bar is hidden.
        if (show && panel != null) {
            undoView?.show(visible = true, panel.title)
        } else {
            undoView?.show(visible = false, null)
        }
    }

    override fun show() {
     // Resetting here means a later hide with no button or panel click reports a null close
     // method.
     closeMethodName = null
    }

    fun redraw(panel: Panel? = null) {
        if (panel != null) {
            // A single panel is updated in place, while a null panel refreshes every row.
            panelAdapter.setItem(panel)
        } else {
            panelAdapter.notifyDataSetChanged()
        }
    }

    fun removePanel(panelPosition: Int) = panelAdapter.removeItem(panelPosition)

    override fun hide() {
        // Hiding the drawer commits any removal still waiting for undo.
        panelViewListener?.onPanelPermanentlyRemoved()
    }

    override fun onBackPressed(): Boolean {

        // Back presses are never consumed by this view.
        return false
    }

    /*
     * Vrati true, pokud aspon jeden panel v okne tabu a pohledu je anonymni.
     */
    fun isAnyAnonymousPanelVisible(): Boolean {
        val lm = panelsList.layoutManager as? LinearLayoutManager ?: return false
        val firstVisible = lm.findFirstVisibleItemPosition()
        val lastVisible = lm.findLastVisibleItemPosition()

        // Before layout, no positions are found, so every item is checked instead.
        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
            // Pokud nelze nic najit, projdu cely seznam i takhle
            return panelAdapter.items.any { it.isAnonymous || it.isTempAnonymous }
        }

        // Projdu viditelne itemy
        for (i in firstVisible..lastVisible) {
            // getOrNull skips indexes outside the adapter's list.
            val panel = panelAdapter.items.getOrNull(i)
            if (panel?.isAnonymous == true || panel?.isTempAnonymous == true) {
                return true
            }
        }
        return false
    }

    /**
     * Callbacky pro interakce
     */
    interface PanelViewListener {
        fun onUndoClicked()
        /**
         * Returns the id of the created panel, which onNewPanelClick logs.
         */
        suspend fun onAddPanelButtonClicked(url: String ?, isAnonymous: Boolean): Long
        fun onSwitchedPanelClicked(panel: Panel)
        fun onPanelRemoved(panel: Panel, position: Int, method: String)
        fun onPanelPermanentlyRemoved()
    }

    /*
     * Callback od adapteru
     */
    override fun onPanelClicked(panel: Panel) {
        setPlayerVisibility()
        // The close method is recorded before the listener switches panels.
        closeMethodName = "tab-click"
        panelViewListener?.onSwitchedPanelClicked(panel)
    }

    override fun onPanelRemoved(panel: Panel, position: Int, method: String) {
        // Forwards the adapter's removal, passing the method string through unchanged.
        panelViewListener?.onPanelRemoved(panel, position, method)
    }
}
