/*
 * PanelHostView is a full-screen host with three child screens: a handoff list, an overview of
 * open panels and a recent-panels history. A tab layout switches between them with a cross-fade,
 * and it also drives the toolbar menu, screen analytics and the secure-content flag. LiveData from
 * the handoff, panels and recent-panels view models is observed only once the view is attached,
 * because the lifecycle owner comes from the view tree. Clicks in the child views are forwarded to
 * panelActionListener, which adds, switches, revives or closes panels. A panel removal passes
 * through the panels view model and returns as a DeleteOrUndoEvent, which drives the undo bar
 * before the panel is finally closed.
 */
package cz.obrirel.sbrowser.panels.gui.drawer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.extentions.setSecuredContent
import cz.obrirel.sbrowser.favorites.FixedTabLayout
import cz.obrirel.sbrowser.favorites.views.SearchViewToolbar
import cz.obrirel.sbrowser.helper.KeyboardDetector
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffData
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffView
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsView
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsViewModel
import cz.obrirel.sbrowser.panels.gui.drawer.panels.PanView
import cz.obrirel.sbrowser.panels.gui.drawer.panels.PanelsViewModel
import cz.obrirel.sbrowser.panels.gui.drawer.panels.model.DeleteOrUndoEvent
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.dialog.BrowserDialogFacade
import cz.obrirel.sbrowser.panels.refaktor.manager.HandoffViewModel
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.view.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PanelHostView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), HandoffView.HandoffViewListener,
    TabLayout.OnTabSelectedListener, PanView.PanelViewListener,
    RecentPanelsView.RecentPanelsViewListener, PanelHost, PanelView,
    KeyboardDetector.KeyboardListener, BrowserComponent {

    /**
     * Selects the tab at position. With shouldLog the tab listener runs and logs the change;
     * without it the listener is bypassed and the UI is updated directly. If position has no tab
     * and shouldLog is false, only tabPosition changes.
     */
    fun selectTab(position: Int, shouldLog: Boolean = true) {
        val oldPosition = tabPosition
        tabPosition = position
        val tab = tabLayout?.getTabAt(position)
        if (shouldLog) {
            // When the tab is not yet selected, tabPosition is restored so that onTabSelected sees
            // the old and new positions differ and logs the screen view. When it is already
            // selected, select() only reaches onTabReselected, which does nothing, so tabPosition
            // keeps the new value.
            if (tab?.isSelected == false) tabPosition = oldPosition
            tab?.select()
            return
        }
        // Select without notifying the listener so that the change isn't logged
        tabLayout.removeOnTabSelectedListener(this)
        if (tab != null) {
            tab.select()
            onTabSelectedInternal(tab, false, oldPosition)
        }
        // The listener is re-added even when no tab was found, so it is never left detached.
        tabLayout.addOnTabSelectedListener(this)
    }

    override val baseView: View
    val toolbar: MaterialToolbar
    override val editBox: View
    private val tabLayout: FixedTabLayout
    private val panelsView: PanView
    private var currentView: View
    private val handoffView: HandoffView
    private val recentPanelsView: RecentPanelsView
    /**
     * The view models are obtained lazily from the context on first use, which happens no earlier
     * than init's listener setup and setUpObservers.
     */
    private val handoffViewModel by lazy { HandoffViewModel.obtain(context) }
    private val recentPanelsViewModel by lazy { RecentPanelsViewModel.obtain(context) }
    private val panelsViewModel by lazy { PanelsViewModel.obtain(context) }
    var panelActionListener: PanelActionListener? = null
    var panelHostListener: PanelHostListener? = null
    private val shortAnimationDuration: Int
    private var isTablet: Boolean

    private var searchView: SearchViewToolbar? = null
    private var keyboardDetector: KeyboardDetector? = null
    private var crossFadeAnimatorSet: MutableSet<ViewPropertyAnimator>? = null
    /**
     * Close method recorded by the toolbar close button ("cross"). It is cleared on each show()
     * and takes priority in close analytics and closeMethod.
     */
    private var pendingCloseMethod: String? = null

    /**
     * Stays false until the first tab selection completes, so the initial switch of child view
     * happens instantly and later switches fade.
     */
    private var useCrossFadeAnimation = false

    /**
     * Index of the selected tab: 0 handoff, 1 panels, 2 history, matching the INDEX_ constants.
     */
    private var tabPosition = 0
    var screen: String = "panel"

    private val currentPanel: Panel?
        get() = panelsViewModel.notifier.currentPanel.value

    init {
        // With a non-null root, View.inflate attaches the layout to this view and returns the
        // root, so baseView is this host itself.
        baseView = View.inflate(context, R.layout.view_panel_host, this)
        toolbar = baseView.findViewById<MaterialToolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_3_close)
            // The close button clears the status bar colour, records "cross" as the close method
            // before notifying the host listener, and restores the mini player if playback is
            // active.
            setNavigationOnClickListener {
                (this.context as Activity).window.statusBarColor =
                    this.context.getColor(android.R.color.transparent)
                pendingCloseMethod = "cross"
                panelHostListener?.onBackClick()
                setPlayerVisibility()
            }
            inflateMenu(R.menu.menu_search_view_toolbar)
            setOnMenuItemClickListener { item -> onToolbarMenuItemClicked(context, item) }
        }
        editBox = baseView.findViewById<View>(R.id.edit_box)
        tabLayout = baseView.findViewById<FixedTabLayout>(R.id.panel_host_tablayout).apply {
            addOnTabSelectedListener(this@PanelHostView)
        }
        panelsView = baseView.findViewById<PanView>(R.id.panels_view).apply {
            panelViewListener = this@PanelHostView
        }
        currentView = panelsView
        handoffView = baseView.findViewById<HandoffView>(R.id.hand_view).apply {
            setListener(this@PanelHostView)
        }
        recentPanelsView = baseView.findViewById<RecentPanelsView>(R.id.recent_panels_view).apply {
            setPanelHost(this@PanelHostView)
            setRecentPanelsViewListener(this@PanelHostView)
        }
        // Taken from the panel fragment found by tag. If that fragment is absent, the listener
        // stays null and every panelActionListener call below does nothing until it is assigned
        // from outside.
        panelActionListener = (context.getActivity()?.supportFragmentManager
            ?.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG) as? PanelFragment)?.flowHandler
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        isTablet = ActionBarConfig.isTablet(context)
        // Tablets open on the history tab and phones on the panels tab.
        tabPosition = if (isTablet) INDEX_HISTORY_PANEL else INDEX_PANEL_PANEL
        screen = PANEL_SCREEN

        searchView = findViewById(R.id.search_view_toolbar)
        searchView?.apply {
            setListener(object : SearchViewToolbar.InputViewListener {
                override fun onQueryChanged(query: String?) {
                }

                override fun onClearText() {
                }

                // Of the search toolbar callbacks only back acts: it hides the search bar and the
                // keyboard.
                override fun onBackClick() {
                    hideSearch()
                }
            })
        }

        // The lifecycle owner is found through the view tree, which exists only once attached, so
        // setup waits for attachment when needed. The listener removes itself so observers are
        // registered only once. If no owner is found, observers are skipped but the tab is still
        // selected.
        if (isAttachedToWindow) {
            lifecycleOwner?.let { setUpObservers(it) }
            selectTab(tabPosition, false)
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    lifecycleOwner?.let { setUpObservers(it) }
                    selectTab(tabPosition, false)
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    /**
     * Hides the undo bar and commits any pending removal, so every action that leaves the undo
     * window makes the deletion final.
     */
    private fun hideUndoIfNecessary() {
        panelsView.showUndo(null, false)
        panelsViewModel.removePanelPermanently()
    }

    /**
     * Returns true when the item was handled, which stops further menu handling.
     */
    private fun onToolbarMenuItemClicked(context: Context, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_menu -> {
                showDialog()
                Analytics.logEvent(AnalyticsEvent.HISTORY_SEARCH_CLICK.addParam("source", "menu"))
                return true
            }

            R.id.item_search -> {
                showSearch()
                return true
            }

            R.id.item_delete -> {
                // A pending removal is committed before the delete-all confirmation, so the dialog
                // acts on the final panel list.
                hideUndoIfNecessary()
                BrowserDialogFacade.showDeletePanelsDialog(context) {
                    panelActionListener?.closePanels(true)
                }
                Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_DELETE_ALL_CLICK)
                return true
            }

            else -> return false
        }
    }

    /**
     * which is the row index in whichever string array showDialog chose: 0 toggles recent-panels
     * edit mode, 1 opens search and 2 starts the delete-all prompt. Indices beyond the array's
     * items never arrive.
     */
    private fun onOptionDialogClicked(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> {
                val mode = recentPanelsViewModel.mode
                // Edit mode switches back to NORMAL, and any other mode switches to EDIT.
                recentPanelsViewModel.onModeChanged(
                    if (mode == RecentPanelsViewModel.Mode.EDIT) RecentPanelsViewModel.Mode.NORMAL
                    else RecentPanelsViewModel.Mode.EDIT, null
                )
            }

            1 -> showSearch()
            2 -> recentPanelsView.deleteAll2Prompt()
        }
    }

    private fun showDialog() {
        hideUndoIfNecessary()
        // The edit box being visible wins; otherwise a hidden toolbar gives the edit-only options,
        // and a visible toolbar gives the full recent-panels options.
        val arrayId: Int =
            if (PanelViewUtils.isVisible(editBox)) R.array.favorites_action_options_back
            else if (!PanelViewUtils.isVisible(toolbar)) R.array.favorites_action_options_only_edit
            else R.array.recent_panels_options

        MaterialAlertDialogBuilder(context).setItems(arrayId,
            ::onOptionDialogClicked
        ).setCancelable(true).show()
    }

    private fun onPanelIdUpdated(id: Long?) {
        // Because setUpObservers maps to the id and applies distinctUntilChanged, this runs only
        // when the current panel's identity changes, never for other property updates. A null id
        // does nothing.
        if (id != null) {
            panelsView.redraw()
            updateSecureFlag()
        }
    }

    private fun setUpObservers(owner: LifecycleOwner) {
        // Scrolling can reveal or hide anonymous panels, so the secure flag is re-evaluated on
        // every scroll.
        panelsView.onScrolledListener = { updateSecureFlag() }

        panelsViewModel.panelsList.observe(owner, this::onPanelsListChanged)
        panelsViewModel.notifier.currentPanel.map { it?.id }.distinctUntilChanged()
            .observe(owner, this::onPanelIdUpdated)
        panelsViewModel.notifier.screen.observe(owner) {
            redrawPanel(it)
        }
        panelsViewModel.removePanelOrUndoEvent.observe(owner) {
            // Null events are ignored.
            onPanelRemoveOrUndoEvent(it ?: return@observe)
        }
        handoffViewModel.handoff.observe(owner, this::updateHandoffView)
    }

    /**
     * Adds or removes a bottom margin on the recent-panels list equal to the delete button's slide
     * offset, so the list ends above the button while it shows.
     */
    private fun adjustRecyclerBottomMargin(withMargin: Boolean) {
        val recyclerView =
            recentPanelsView.findViewById<RecyclerView>(R.id.recent_panels_list)

        if (withMargin) {
            (recyclerView.layoutParams as LayoutParams)
                .bottomMargin = context.resources
                .getDimensionPixelSize(R.dimen.favorites_main_layout_margin_bottom)

            // Reassigning the same params object pushes the changed margin to the view.
            recyclerView.layoutParams = recyclerView.layoutParams

            recyclerView.requestLayout()
        } else {
            (recyclerView.layoutParams as LayoutParams).bottomMargin = 0
            recyclerView.layoutParams = recyclerView.layoutParams

            recyclerView.requestLayout()
        }
    }

    private fun redrawPanel(panel: Panel?) {
        panelsView.redraw(panel)
    }

    private fun onPanelsListChanged(panels: List<Panel>) {
        panelsView.submitPanels(panels)
        updateSecureFlag()
    }

    private fun updateHandoffView(handoff: HandoffData?) {
        handoffView.updateView(handoff)
    }

    private fun onPanelRemoveOrUndoEvent(event: DeleteOrUndoEvent) {
        onPanelRemovedInternal(event)
    }

    private fun showPanels() {
        // currentView is updated only after changeView, so changeView receives the previously
        // shown view as the one leaving.
        changeView(panelsView, currentView)
        currentView = panelsView
    }

    private fun showHistory() {
        changeView(recentPanelsView, currentView)
        currentView = recentPanelsView
    }

    private fun showHandoff() {
        changeView(handoffView, currentView)
        currentView = handoffView
    }

    /**
     * Cross-fades from exitingView to enteringView, over shortAnimationDuration or instantly on
     * the first switch. Cancelling running fades first fires their cancel callbacks, which snap
     * each view to its end state, and then detaches them. Without this, a late end callback could
     * hide a view that has just been shown again.
     */
    private fun changeView(enteringView: View, exitingView: View?) {
        val animationDuration =
            if (useCrossFadeAnimation) shortAnimationDuration.toLong() else 0L

        crossFadeAnimatorSet?.forEach {
            it.cancel()
            it.setListener(null)
        }
        crossFadeAnimatorSet = mutableSetOf<ViewPropertyAnimator>()

        (enteringView as PanelView).show()
        enteringView.setAlpha(0f)
        enteringView.setVisibility(VISIBLE)
        enteringView.animate().alpha(1f).setDuration(animationDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    enteringView.setAlpha(1f)
                }
            }).also { crossFadeAnimatorSet?.add(it) }
        // When the same view is re-selected it only fades in again and is never hidden.
        if (enteringView != exitingView) {
            (exitingView as? PanelView)?.hide()
            exitingView?.animate()?.alpha(0f)?.setDuration(animationDuration)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        exitingView.setAlpha(0f)
                        exitingView.setVisibility(GONE)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        exitingView.setVisibility(GONE)
                    }
                })?.also { crossFadeAnimatorSet?.add(it) }
        }
    }

    private fun showSearch() {
        searchView?.setVisibility(VISIBLE)
        // A pending removal is committed when search opens.
        hideUndoIfNecessary()
        ViewUtils.showKeyboardPostponed(context, searchView?.editText!!)
    }

    private fun hideSearch() {
        // Only acts while the search bar is visible, so tab changes without open search leave the
        // keyboard alone.
        if (searchView != null && searchView?.visibility == VISIBLE) {
            ViewUtils.hideKeyboard(context, searchView?.editText!!)
            searchView?.setVisibility(GONE)
        }
    }

    /**
     * Applies a tab change. It sets the title, shows the child for the tab, toggles the four
     * toolbar menu items by index and refreshes the secure flag. The screen-view log and the
     * screen field change only when oldPosition differs. Example: switching from 1 to 2 shows
     * items 2 and 3, fades in history, logs HISTORY_SCREEN and returns
     * HISTORY_PANEL_NAVIGATION_HISTORY.
     */
    private fun onTabSelectedInternal(tab: TabLayout.Tab, shouldLog: Boolean, oldPosition: Int) {
        toolbar.title = tab.text.toString()
        tabPosition = tab.position
        hideSearch()
        val event = when (tabPosition) {
            INDEX_PANELS_OVERVIEW -> {
                toolbar.menu?.getItem(0)?.isVisible = false
                toolbar.menu?.getItem(1)?.isVisible = false
                toolbar.menu?.getItem(2)?.isVisible = false
                toolbar.menu?.getItem(3)?.isVisible = false
                showHandoff()
                if (oldPosition != tabPosition) {
                    AnalyticsUtils.logScreenView(context, HANDOFF_SCREEN, BROWSER_SCREENS)
                    screen = HANDOFF_SCREEN
                }
                AnalyticsEvent.HISTORY_PANEL_NAVIGATION_HANDOFF
            }

            INDEX_PANEL_PANEL -> {
                toolbar.menu?.getItem(0)?.isVisible = false
                toolbar.menu?.getItem(1)?.isVisible = true
                toolbar.menu?.getItem(2)?.isVisible = false
                toolbar.menu?.getItem(3)?.isVisible = false
                showPanels()
                if (oldPosition != tabPosition) {
                    AnalyticsUtils.logScreenView(context, PANEL_SCREEN, BROWSER_SCREENS)
                    screen = PANEL_SCREEN
                }
                AnalyticsEvent.HISTORY_PANEL_NAVIGATION_PANELY
            }

            INDEX_HISTORY_PANEL -> {
                toolbar.menu?.getItem(0)?.isVisible = false
                toolbar.menu?.getItem(1)?.isVisible = false
                toolbar.menu?.getItem(2)?.isVisible = true
                toolbar.menu?.getItem(3)?.isVisible = true
                showHistory()
                if (oldPosition != tabPosition) {
                    AnalyticsUtils.logScreenView(context, HISTORY_SCREEN, BROWSER_SCREENS)
                    screen = HISTORY_SCREEN
                }
                AnalyticsEvent.HISTORY_PANEL_NAVIGATION_HISTORY
            }

            else -> null
        }

        useCrossFadeAnimation = true

        if (shouldLog && event != null) {
            Analytics.logEvent(event)
        }
        // This runs last because the flag depends on the tabPosition just set.
        updateSecureFlag()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // tabPosition still holds the previous index here, because onTabSelectedInternal
        // overwrites it only inside.
        onTabSelectedInternal(tab, true, tabPosition)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit

    /**
     * Panel-creation work switches to the main thread and returns the new panel id, or -1 when no
     * id was produced. Homepage URLs open the native homepage, first through the flow handler and
     * otherwise through the host listener when it reports outside navigation. Example: a homepage
     * URL with a flow-handler listener logs EVENT_NATIVE_HP_BB_CLICK and returns -1.
     */
    override suspend fun onAddPanelButtonClicked(url: String?, isAnonymous: Boolean): Long {
        // A pending removal is committed before any panel is added.
        withContext(Dispatchers.Main) { panelsViewModel.removePanelPermanently() }
        val event: AnalyticsEvent
        var panelId: Long? = null

        if (url != null) {
            when {
                Utils.isHomepage(url) && panelActionListener is IPanelFlowHandler -> {
                    withContext(Dispatchers.Main) {
                        (panelActionListener as? IPanelFlowHandler)?.openNativeHp()
                    }
                    event = AnalyticsEvent.EVENT_NATIVE_HP_BB_CLICK
                }

                // The elvis operator binds tighter than &&, so a null host listener counts as not
                // outside navigation.
                Utils.isHomepage(url) && panelHostListener?.isOutsideNavigation() ?: false -> {
                    withContext(Dispatchers.Main) {
                        panelHostListener?.openNativeHp()
                    }
                    event = AnalyticsEvent.EVENT_NATIVE_HP_BB_CLICK
                }

                else -> {
                    event = AnalyticsEvent.PANELS_OF_PANELS_PANEL_OPEN
                    panelId = withContext(Dispatchers.Main) {
                        panelActionListener?.addPanel(url, isAnonymous)
                    }
                }
            }
        } else {
            // A null URL always opens an empty panel.
            event = AnalyticsEvent.PANELS_OF_PANELS_PANEL_OPEN
            panelId = withContext(Dispatchers.Main) {
                panelActionListener?.addEmptyPanel(isAnonymous)
            }
        }
        Analytics.logEvent(event)
        return panelId ?: -1L

    }

    override fun show() {
        // Already visible returns early, so repeated calls log no duplicate screen views.
        if (visibility == VISIBLE) return
        AnalyticsUtils.logScreenView(context, screen, BROWSER_SCREENS)
        // Cleared so a close method from a previous session is not reused.
        this.pendingCloseMethod = null
        visibility = VISIBLE
        updateSecureFlag()
    }

    override fun hide() {
        if (visibility == GONE) return

        // The secure flag is set here from the current panel because updateSecureFlag does nothing
        // once the host is no longer visible. Each elvis applies before ||, so a missing panel
        // counts as not anonymous.
        val secure = currentPanel?.isAnonymous ?: false
                || currentPanel?.isTempAnonymous ?: false
        context.setSecuredContent(secure)

        visibility = GONE
        logCloseAnalytics()

        // While detached, the fragment's panel-hidden state is reset here directly.
        if (!isAttachedToWindow) {
            if (fragment?.isPanelHidden()?.value == true) {
                fragment?.setPanelHidden(false)
            }
        }
    }

    /**
     * Logs the close event for the current tab. The method parameter prefers pendingCloseMethod,
     * then the current child's closeMethod, then "back". Example: the close button on the panels
     * tab logs PANELS_OF_PANELS_CLOSE with method "cross".
     */
    fun logCloseAnalytics() {
        val event = when (tabPosition) {
            INDEX_PANELS_OVERVIEW -> AnalyticsEvent.PANELS_OF_PANELS_HANDOFF_CLOSE
            INDEX_PANEL_PANEL -> AnalyticsEvent.PANELS_OF_PANELS_CLOSE
            INDEX_HISTORY_PANEL -> AnalyticsEvent.HISTORY_PANEL_CLOSECLICK
            else -> null
        }

        if (event != null) {
            Analytics.logEvent(
                event.addParam("method",
                    pendingCloseMethod ?: (currentView as? PanelView)?.closeMethod ?: "back")
            )
        }
    }

    override fun onClosedPanelClicked(
        closedPanel: ClosedPanel, isAnonymous: Boolean, isBackground: Boolean
    ) {
        // A background reopen goes by URL alone, which must be non-null; otherwise the closed
        // panel is revived.
        if (isBackground) {
            panelActionListener?.addPanelBackground(closedPanel.url!!, isAnonymous)
        } else {
            panelActionListener?.reviveClosedPanel(closedPanel, isAnonymous)
        }
    }

    override fun onHistoryClicked(
        url: String, inNewPanel: Boolean, isAnonymous: Boolean, isBackground: Boolean
    ) {
        // Process the podcast URL if needed
        val activity = context.getActivity() as? MainActivity
        if (activity != null) {
            when (activity.processPodcastUrlBlocking(url)) {
                SznPodcastModule.PodcastUrlAction.SHOW_PODCAST_FRAGMENT -> {
                    panelActionListener?.addPanel(url, false)
                    return  // URL was processed, don't do anything else
                }
                SznPodcastModule.PodcastUrlAction.NONE -> return
                else -> {}  // URL was not processed, continue
            }
        }

        // Background opening takes precedence over a new panel, and a new panel over loading into
        // the current one.
        if (isBackground) {
            panelActionListener?.addPanelBackground(url)
        } else if (inNewPanel) {
            panelActionListener?.addPanel(url, isAnonymous, false, false, true)
        } else {
            panelActionListener?.loadUrl(url, true)
        }
    }

    fun setPlayerVisibility() {
        val activity = this.activity
        // The mini player is shown again only while playback is playing or paused.
        if (activity is MainActivity && activity.mediaPlaybackManager?.isPlayingOrPaused == true) {
            activity.getMiniPlayerControl()?.visibility = View.VISIBLE
        }
    }

    override fun onLoginAndSynchronize() {
        // Without an activity, login is skipped silently.
        val activity = context.getActivity() ?: return
        SbrowserAccountManager.getManager(activity).login(
            "web", activity, titleId = null, extras = LoginActivity.createLoginExtras()
        )
    }

    override fun onPanelRemoved(panel: Panel, position: Int, method: String) {
        // The removal result comes back as a DeleteOrUndoEvent through the observer registered in
        // setUpObservers.
        panelsViewModel.removePanel(panel, position, method)
    }

    /**
     * Three cases. An undo resubmits the list, scrolls to the restored position and hides the bar.
     * A soft removal drops the row and offers undo, committing at once if the row could not be
     * removed. A permanent removal closes the panel and logs it.
     */
    private fun onPanelRemovedInternal(it: DeleteOrUndoEvent) {
        if (it.isUndo) {
            panelsView.submitPanels(panelsViewModel.panelsList.value ?: emptyList())
            panelsView.scrollToBottomIfNecessary(it.adapterPosition)
            panelsView.showUndo(null, false)
        } else if (!it.permanentlyRemoved) {
            if (panelsView.removePanel(it.adapterPosition)) {
                panelsView.showUndo(it.panel, true)
            } else {
                panelsViewModel.removePanelPermanently()
            }
        } else {
            val panelId = it.panel.id
            panelActionListener?.closePanel(it.panel)
            Analytics.logEvent(
                AnalyticsEvent.PANELS_OF_PANELS_PANEL_CLOSE.addParam("method", it.method)
                    .addParam("index", it.adapterPosition).addParam("tab-id", panelId)
                    .addParam("anon", it.panel.isAnonymous)
            )
        }
    }

    override fun onPanelPermanentlyRemoved() {
        panelsViewModel.removePanelPermanently()
    }

    override fun onSwitchedPanelClicked(panel: Panel) {
        // A pending removal is committed before switching. tab-count falls back to 0 while the
        // list is unpublished.
        panelsViewModel.removePanelPermanently()
        panelActionListener?.switchPanel(panel, false, false, true)
        Analytics.logEvent(
            AnalyticsEvent.PANELS_OF_PANELS_PANEL_CLICK.addParam("tab-index", panel.panelNumber)
                .addParam("tab-count", panelsViewModel.panelsList.value?.size ?: 0)
                .addParam("tab-id", panel.id)
        )
    }

    override fun onHandoffChildClicked(url: String, isAnonymous: Boolean) {
        panelActionListener?.addPanel(url, isAnonymous)
    }

    /**
     * The fragment is looked up on each access rather than cached.
     */
    private val fragment
        get() = activity.supportFragmentManager.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG) as? PanelFragment

    private val activity get() = context.getActivity() as AppCompatActivity
    override val closeMethod: String? get() = pendingCloseMethod ?: (currentView as? PanelView)?.closeMethod

    /**
     * A new keyboard detector is created on each attach and destroyed on detach. On tablets it
     * watches this view and the tab strip's child at TAB_SEPARATOR_INDEX_TABET is hidden. On
     * phones it watches the parent when there is one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isTablet) {
            (this.tabLayout.getChildAt(0) as ViewGroup).getChildAt(TAB_SEPARATOR_INDEX_TABET)
                .visibility = GONE

            keyboardDetector = KeyboardDetector(baseView)
        } else {
            keyboardDetector = KeyboardDetector(
                if (baseView.parent == null) baseView else baseView.parent as View
            )
        }

        keyboardDetector?.setKeyboardListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keyboardDetector?.destroy()
    }

    /**
     * While the host is visible, the keyboard is allowed only in history search mode. Example: a
     * keyboard appearing on the panels tab is hidden at once.
     */
    override fun onKeyboardShown(isShown: Boolean) {
        if (visibility != VISIBLE) return
        val activity = context.getActivity() ?: return
        if (isShown && (!isCurrentHistoryView() || !recentPanelsView.isSearchMode)) {
            ViewUtils.hideKeyboard2(activity)
            ViewUtils.hideKeyboard(context, rootView)
        }
    }

    override val lifecycleOwner: LifecycleOwner? get() = findViewTreeLifecycleOwner()

    override fun onBackPressed(): Boolean {
        setPlayerVisibility()
        // The current child handles back first. A false result lets the caller close the host,
        // after a pending removal is committed.
        if ((currentView as PanelView).onBackPressed()) return true
        if (currentView is PanView) {
            hideUndoIfNecessary()
        }
        return false
    }

    override fun openHandoffUrlInNewPanelBackground(url: String) {
        panelActionListener?.addPanelBackground(url)
    }

    override fun openHandoffPanelsInBackground(urls: ArrayList<String>) {
        panelActionListener?.addMultiplePanels(urls, false)
    }

    override fun addPanels(urls: List<String>, isAnonymous: Boolean, isBackground: Boolean) {
        panelActionListener?.addMultiplePanels(urls, isAnonymous, isBackground)
    }

    override fun onHandoffSwipeRefreshed() {
        handoffViewModel.forceHandoffSync()
    }

    /**
     * Slides the delete button in or out by the bottom-margin dimension. Calls that ask for the
     * state already shown return early. Showing makes the button visible first and slides from
     * offset to 0; hiding slides from 0 to offset and hides the button at the end, when the list
     * margin also changes.
     */
    override fun showOrHideSaveButton(show: Boolean, animate: Boolean) {
        val deleteButton = recentPanelsView.findViewById<View>(R.id.delete_button_container)

        if ((show && PanelViewUtils.isVisible(deleteButton))
            || (!show && !PanelViewUtils.isVisible(deleteButton))
        ) return

        val offset =
            context.resources.getDimensionPixelSize(R.dimen.favorites_main_layout_margin_bottom)

        deleteButton.clearAnimation()

        val animator: ObjectAnimator

        if (show) {
            animator = ObjectAnimator.ofFloat(deleteButton, "translationY", offset.toFloat(), 0f)
            deleteButton.visibility = VISIBLE
        } else {
            animator = ObjectAnimator.ofFloat(deleteButton, "translationY", 0f, offset.toFloat())
        }

        // 250 ms when animated, otherwise 0 so the end callback runs almost at once.
        val durationMillis: Int = if (animate) 250 else 0

        animator.removeAllListeners()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                PanelViewUtils.showOrHide(deleteButton, show)
                this@PanelHostView.adjustRecyclerBottomMargin(show)
            }
        })
        animator.duration = durationMillis.toLong()
        animator.start()

    }

    override fun onUndoClicked() {
        panelsViewModel.undo()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only the host's own visibility counts, not that of an ancestor.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                // On showing, history is refreshed and the panels list scrolls to the current
                // panel. The fragment's panel-hidden state is true while the host is visible and
                // false otherwise.
                recentPanelsViewModel.refreshHistory()
                (currentView as? PanView)?.let { currentView ->
                    currentView.show()
                    currentView.scrollToPanel(currentPanel?.panelNumber, false)
                }

                fragment?.setPanelHidden(true)
            } else {
                (currentView as? PanView)?.hide()
                fragment?.setPanelHidden(false)
            }
        }
    }

    private fun isCurrentHistoryView(): Boolean {
        return currentView == recentPanelsView
    }

    /**
     * Secure only on the panels tab while an anonymous panel is on screen. It does nothing while
     * hidden, since hide() sets the flag itself.
     */
    private fun updateSecureFlag() {
        if (visibility != VISIBLE) return

        val secure =
            tabPosition == INDEX_PANEL_PANEL && panelsView.isAnyAnonymousPanelVisible()

        context.setSecuredContent(secure)
    }

    interface PanelHostListener {
        /**
         * The default false means the host-listener homepage branch in onAddPanelButtonClicked
         * runs only when an implementation overrides this.
         */
        fun isOutsideNavigation(): Boolean = false
        fun onBackClick()
        fun openNativeHp()
    }

    companion object {
        private const val PANEL_SCREEN = "panel"
        private const val HANDOFF_SCREEN = "handoff"
        private const val HISTORY_SCREEN = "history"
        /**
         * These indices are passed to getTabAt, so they must match the tab order of the tab
         * layout.
         */
        private const val INDEX_PANELS_OVERVIEW = 0
        private const val INDEX_PANEL_PANEL = 1
        private const val INDEX_HISTORY_PANEL = 2
        private const val TAB_SEPARATOR_INDEX_TABET = 1
        private const val BROWSER_SCREENS = "browser"
    }
}
