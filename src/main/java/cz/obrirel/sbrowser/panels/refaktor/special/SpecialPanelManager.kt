/*
 * Merges the current panel URL, the address bar query and its focus state into one LiveData and,
 * on each distinct change, lets the inherited showOrHide pick the special view to display. Panel
 * view model, notifier and recent-panels events are wired to refresh or reload
 * speedNavigationView, and a nested lifecycle observer forwards resume and pause to it. showView
 * and hideView also report the visibility change to the panel view model, and goBack adds its own
 * hide rule on top of the parent's back handling.
 */
package cz.obrirel.sbrowser.panels.refaktor.special

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import cz.obrirel.sbrowser.navigation.INavigationManager
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsViewModel
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.model.FocusState
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.special.suggestion.SuggestionView
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.distinctUntilChanged
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.IPanelViewModel

class SpecialPanelManager(val context: Context,
                          parent: SpecialViewContainer,
                          flowController: IPanelFlowHandler,
                          componentOpener: BrowserComponentOpener,
                          lifecycleOwner: LifecycleOwner) :
        SpecialLayoutManager(context, parent, componentOpener, flowController), BrowserComponent {

    // url, query and focus state of the address bar
    private val urlAndFocus = MediatorLiveData<Triple<String?, String?, FocusState?>>()

    private val addressBarViewModel = obtainAddressBarViewModel(context)

    private val lifecycleObserver = SpecialPanelLifecycleObserver()

    init {
        // MEDIATOR
        val notifier = obtainNotifier(context)
        // Ignores URL changes until the address bar has reported a focus state, so nothing is
        // emitted before focus is known.
        urlAndFocus.addSource(notifier.url) { url ->
            if (addressBarViewModel.focus.value == null) return@addSource
            urlAndFocus.value = Triple(url, addressBarViewModel.query.value, addressBarViewModel.focus.value)
        }
        // Waits for a known URL; when focus is gained with no query yet, the query becomes ""
        // rather than null. For example, focus gained on an untouched bar gives Triple(url, "",
        // state).
        urlAndFocus.addSource(addressBarViewModel.focus) { state ->
            if (notifier.url.value == null) return@addSource
            urlAndFocus.value = Triple(notifier.url.value,
                    addressBarViewModel.query.value ?: if (state.hasFocus) "" else null, state)
        }
        // Unlike the other two sources, query changes are always emitted, even while URL or focus
        // are still null.
        urlAndFocus.addSource(addressBarViewModel.query) { query ->
            urlAndFocus.value = Triple(notifier.url.value, query, addressBarViewModel.focus.value)
        }

        // The comparator reports a change when any of the three parts differs, and the mapper
        // passes on a copied FocusState.
        urlAndFocus.distinctUntilChanged({ oldState, newState -> checkStateChange(oldState, newState) }) {
            Triple(it.first, it.second, it.third?.copy())
        }.observe(lifecycleOwner, Observer { state ->
            val focus = state.third
            val input = focus?.input
            // Emissions without a focus state, which the query source can produce, are dropped
            // here.
            if (focus != null) {
                showOrHide(state.first, state.second, input, focus.hasFocus)
            }
        })
        // LAYOUT FLOW

        val viewModel = panelViewModel

        viewModel.configuration.observe(lifecycleOwner, Observer { speedNavigationView?.updateGUI() })

        viewModel.isNetworkAvailable().observe(lifecycleOwner, Observer { speedNavigationView?.reload(true) })

        viewModel.showPanelManager.observe(lifecycleOwner, Observer { pair ->
            val isShown = pair.first != -1
            speedNavigationView?.onOverlayStateChanged(isShown)
            if (!isShown) {
                speedNavigationView?.reload(false)
            }
        })

        notifier.currentPanel.observe(lifecycleOwner, Observer { panel ->
            if (panel != null && panel.url == "file:///android_asset/sn_page.html") {
                speedNavigationView?.setCurrentPanel(panel.id, panel.isAnonymous || panel.isTempAnonymous)
            }
        })

        RecentPanelsViewModel.obtain(context).getDelete().observe(lifecycleOwner, Observer { speedNavigationView?.reload(false) })

        lifecycleObserver.registerLifecycle(lifecycleOwner.lifecycle)
    }

    /**
     * Null parts compare equal to null, so two fully null states count as unchanged.
     */
    private fun checkStateChange(
            oldState: Triple<String?, String?, FocusState?>?,
            newState: Triple<String?, String?, FocusState?>?)
            = oldState?.first != newState?.first || oldState?.second != newState?.second || oldState?.third != newState?.third

    // BROWSER COMPONENT
    override fun obtainNotifier(context: Context)
            = super<BrowserComponent>.obtainNotifier(context)
    /**
     * Each of these overrides explicitly uses the BrowserComponent implementation.
     */
    override fun obtainFragment(context: Context)
            = super<BrowserComponent>.obtainFragment(context)
    override fun obtainFlowHandler(context: Context)
            = super<BrowserComponent>.obtainFlowHandler(context)
    override fun obtainAddressBarViewModel(context: Context)
            = super<BrowserComponent>.obtainAddressBarViewModel(context)
    override fun obtainPanelViewModel(context: Context)
            = super<BrowserComponent>.obtainPanelViewModel(context)
    override fun obtainStats(context: Context)
            = super<BrowserComponent>.obtainStats(context)

    /**
     * Resolved on every access; null when the hosting activity is not a NavigationActivity.
     */
    private val navigationManager: INavigationManager?
        get() = ((context.getActivity() as? NavigationActivity)?.navigationManager)

    private val panelViewModel: IPanelViewModel
        get() = obtainPanelViewModel(context)

    /**
     * Null until the address bar has published a focus state.
     */
    override val sourceId get() = addressBarViewModel.focus.value?.sourceId

    /**
     * The parent's handling takes priority; only if it declines is the hide rule below applied,
     * and true is returned only when something was hidden.
     */
    override fun goBack(): Boolean {
        if (super.goBack()) return true
        val snWithoutFocusAndOverNotEmptyPanelShown = isSpeedNavigationWithoutFocusAndOverNotEmptyPanelShown()
        if (snWithoutFocusAndOverNotEmptyPanelShown) {
            hide()
        }

        return snWithoutFocusAndOverNotEmptyPanelShown
    }

    /**
     * True only when the URL is set and is not the sn_page asset, the query is empty, the address
     * bar has no focus and the speed navigation view is visible. For example, a regular page URL,
     * a null query and hasFocus false with the view visible gives true.
     */
    private fun isSpeedNavigationWithoutFocusAndOverNotEmptyPanelShown(): Boolean {
        val url =
                if (urlAndFocus.value?.first != "file:///android_asset/sn_page.html" && urlAndFocus.value != null)
                    urlAndFocus.value?.first else null
        val query = if (urlAndFocus.value != null) urlAndFocus.value?.second else null

        val withoutFocus = urlAndFocus.value?.third?.hasFocus ?: false
        return !withoutFocus && TextUtils.isEmpty(query) && !TextUtils.isEmpty(url) && speedNavigationView?.visibility == View.VISIBLE
    }

    /**
     * The bottom bar is hidden only while a SuggestionView is returned; a null result shows it.
     */
    override fun showOrHide(url: String?, query: String?, input: String?, hasFocus: Boolean): View? {
        return super.showOrHide(url, query, input, hasFocus).let {
            navigationManager?.showBottomBar(it !is SuggestionView)
            it
        }
    }

    /**
     * Keeps the panel view model in step with the special content being hidden.
     */
    override fun hideView(view: View?) {
        super.hideView(view)
        panelViewModel.hideSpecialContent()
    }

    /**
     * Passing null hides whatever special view is currently shown.
     */
    fun hideSuggestion() { hideView(null) }

    /**
     * Keeps the panel view model in step with the special content being shown.
     */
    override fun showView(view: View) {
        super.showView(view)
        panelViewModel.showSpecialContent()
    }

    /**
     * Forwards ON_RESUME and ON_PAUSE of the owner's lifecycle to the speed navigation view, if
     * one exists.
     */
    inner class SpecialPanelLifecycleObserver : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            speedNavigationView?.onResume()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            speedNavigationView?.onPause()
        }

        fun registerLifecycle(lifecycle: Lifecycle) = lifecycle.addObserver(this)
    }
}
