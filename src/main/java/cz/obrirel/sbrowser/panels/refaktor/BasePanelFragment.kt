/*
 * Hosts browser panel views in one FrameLayout and carries out the panel actions and navigation
 * events published by a PanelViewModel. Observers set up in onViewCreated send close, select and
 * background-add actions to methods that create, reuse, show or remove PanelView children, which
 * are found by panel id through allChilds. When the view is destroyed, the panel views are
 * soft-closed and kept in panelViewsState, then re-added to the next view; onDestroy closes them
 * fully. Back presses go to goBackward, which pops the fragment back stack when the current panel
 * cannot go back.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.actions.PanelAction
import cz.obrirel.sbrowser.panels.refaktor.actions.PanelAddAction
import cz.obrirel.sbrowser.panels.refaktor.actions.PanelCloseAction
import cz.obrirel.sbrowser.panels.refaktor.actions.PanelSelectAction
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateRepository
import cz.obrirel.sbrowser.panels.refaktor.stats.BrowserStats
import cz.obrirel.sbrowser.panels.refaktor.stats.BrowserStatsImpl
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.panels.refaktor.view.PanelView
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.persistance.PersistentConfig
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope

open class BasePanelFragment : Fragment() {

    companion object {
        val PANEL_BASE_FRAGMENT_TAG: String = BasePanelFragment::class.java.name

        private fun newInstance() = BasePanelFragment()

        /**
         * If an instance is already added under the tag, it is shown; otherwise a new one is added
         * to the navigation container and a back stack entry is pushed, so popping the back stack
         * removes it again.
         */
        fun openFragment(activity: AppCompatActivity): BasePanelFragment {
            activity.supportFragmentManager.beginTransaction().apply {
                val fragment: BasePanelFragment
                val instance = activity.supportFragmentManager.findFragmentByTag(PANEL_BASE_FRAGMENT_TAG) as? BasePanelFragment
                if (instance != null && instance.isAdded) {
                    fragment = instance
                    show(instance)
                } else {
                    fragment = newInstance()

                    add(R.id.navigation_container, fragment, PANEL_BASE_FRAGMENT_TAG)
                    addToBackStack(PANEL_BASE_FRAGMENT_TAG)
                }

                // While the activity is finishing or destroyed, nothing is committed, yet the
                // fragment is still returned to the caller without being attached.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    commitAllowingStateLoss()
                }

                return fragment
            }
        }
    }

    open var panelContainer: FrameLayout? = null

    /**
     * Created on first access. The cast of context fails if the fragment is not attached yet, so
     * this must not be read before attachment.
     */
    val panelViewModel: PanelViewModel by lazy { initViewModels() }

    private lateinit var currentConfiguration: Configuration

    /**
     * Holds the panel views between onDestroyView and the next onViewCreated, and is emptied in
     * onDestroy.
     */
    private var panelViewsState = mapOf<Long, PanelView>()

    val stats: BrowserStats = BrowserStatsImpl()

    val config: PersistentConfig = PersistentConfig.getInstance(Application.getAppContext())

    /**
     * Looks up the current panel id from the repository; yields null when there is no current
     * panel or no child with that id.
     */
    val currentPanelView
        get() = findViewById(panelViewModel.currentPanelRepository.currentPanel.value?.id)

    private fun initViewModels(): PanelViewModel {
        return PanelViewModel.obtain(context as FragmentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.panel_fragment_base, container, false)
        panelContainer = view.findViewById(R.id.panel_fragment_view_container)
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configure(newConfig)
    }

    private fun configure(config: Configuration) {
        currentConfiguration = config
        panelViewModel.onConfigurationChanged(config)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (item in panelViewsState.values) {
            // re-add panel views kept from the destroyed view back into the container
            panelContainer?.addView(item)
            item.init()
        }
        initObservers()
        // onConfigurationChanged only reports later changes, so the starting configuration is read
        // from resources here.
        currentConfiguration = requireContext().resources.configuration
        configure(currentConfiguration)

        // The callback is bound to viewLifecycleOwner, so it is removed with the view. Because it
        // stays enabled, a back press with no current panel is taken and does nothing.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val panelView = currentPanelView ?: return
                    goBackward(panelView)
                }
            }
        )
    }

    private fun initObservers() {
        panelViewModel.sharedPanelAction.observe(viewLifecycleOwner) {
            // An add action that is not marked background is ignored here.
            when (it) {
                is PanelCloseAction -> closePanel(it.panelsToClose, it.type)
                is PanelSelectAction -> showPanel(it)
                is PanelAddAction -> if (it.isBackground) addPanelBackground(it)
            }
        }
        panelViewModel.hibernatePanelEvent.observe(viewLifecycleOwner) { panel ->
            closePanel(listOf(panel), PanelStateRepository.Type.HIBERNATE)
        }
        panelViewModel.goBackward.observe(viewLifecycleOwner) { panelId ->
            goBackward(findViewById(panelId))
        }
        panelViewModel.goForward.observe(viewLifecycleOwner) { panelId ->
            goForward(findViewById(panelId))
        }
        panelViewModel.goBackOrForward.observe(viewLifecycleOwner) {
            (findViewById(it.first) as BrowserView?)?.goBackOrForward(it.second)
        }

    }

    private fun addPanelBackground(action: PanelAddAction) {
        createPanelView(action)
    }

    /**
     * Each view is closed with the given type before it leaves the container, so the close reason
     * reaches the panel.
     */
    private fun closePanel(panels: List<Panel>, type: PanelStateRepository.Type) {
        for (panel in panels) {
            val panelView = findViewById(panel.id)
            panelView?.close(type)
            panelContainer?.removeView(panelView)
        }
    }

    internal fun findViewById(panelId: Long?): PanelView? {
        if (panelId == null) {
            return null
        }
        // allChilds scans the container and builds a new map on every call.
        return allChilds[panelId]
    }

    private fun showPanel(action: PanelSelectAction) {
        val panelContainer = panelContainer ?: return
        // Every child is hidden first, so only the selected panel ends up visible.
        for (i in 0 until panelContainer.childCount) {
            panelContainer.getChildAt(i)?.visibility = View.GONE
        }

        createPanelView(action, action.savedState).apply {
            bind(action.shouldExitWhenPressedBack, action.panel.isAutoclosable)
            visibility = View.VISIBLE
        }
    }

    private fun createPanelView(
        panelAction: PanelAction,
        savedState: Bundle? = null,
    ): PanelView {
        val panel = panelAction.panel
        // Popup and add actions always get a new hidden view and never reuse one. A
        // background-added view stays hidden until a later select action finds it through the
        // reuse path below.
        if (panelAction is PanelSelectAction && panelAction.isPopupPanel) {
            return PanelView(requireContext()).apply {
                visibility = View.GONE
                initPopUp(panel, panelAction.resultMsg)
                this@BasePanelFragment.panelContainer?.addView(this)
            }
        } else if (panelAction is PanelAddAction) {
            return PanelView(requireContext()).apply {
                visibility = View.GONE
                init(panel, true, null)
                this@BasePanelFragment.panelContainer?.addView(this)
            }
        }

        // reuse the panel view that is already in the container
        val cachedPanelView = findViewById(panel.id)
        // For a reused view, a reload by the error handler takes priority; otherwise the panel URL
        // is loaded (an empty string when the URL is null) or only the navigation state is
        // refreshed.
        if (cachedPanelView != null) {
            if (!cachedPanelView.errorHandler.reloadWhenRestored()) {
                if (panel.shouldLoadUrlAfterRestore) {
                    cachedPanelView.loadUrl(panel.url ?: "")
                } else {
                    cachedPanelView.updateNavigationState()
                }
            }
            return cachedPanelView
        }

        // The second init argument is true only for select actions, and only showPanel passes a
        // saved state.
        return PanelView(requireContext()).apply {
            visibility = View.GONE

            init(panel, panelAction is PanelSelectAction, savedState)

            this@BasePanelFragment.panelContainer?.addView(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // When the activity is finishing, cached states are not saved.
        if (requireActivity().isFinishing) {
            return
        }
        panelViewModel.panelStateRepository.saveCachedStates(panelViewModel.viewModelScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The snapshot must be taken before removeAllViews, because allChilds reads the
        // container's current children.
        panelViewsState = allChilds
        for ((_, childView) in panelViewsState) {
            childView.softClose()
        }
        panelContainer?.removeAllViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Views already removed by closePanel are not in panelViewsState, so they are not closed
        // twice here.
        panelViewModel.onDestroyView()
        for ((_, childView) in panelViewsState) {
            childView.close()
        }
        panelViewsState = mapOf()
    }

    val allChilds: Map<Long, PanelView>
        get() {
            val panelContainer = panelContainer ?: return mapOf()
            // If two children share a panelId, associateBy keeps the later child.
            return panelContainer.children.filterIsInstance<PanelView>().associateBy { it.panelId }
        }

    private fun isFullscreenVideo(): Boolean {
        // Returns false when there is no current panel.
        return (currentPanelView as BrowserView?)?.isFullscreenPlayback() ?: false
    }

    /**
     * Returns true when the panel consumed the back step. Otherwise, including for a null view,
     * loading is stopped, the activity back stack is popped, and false is returned.
     */
    open fun goBackward(currentView: PanelView?): Boolean {

        var consumed: Boolean = currentView?.goBackward() ?: false

        if (!consumed) {
            currentView?.stopLoading()

            with(requireActivity()) {
                supportFragmentManager.popBackStack()
            }
        }

        return consumed
    }

    open fun goForward(currentView: PanelView?) {
        // Does nothing when the view is null.
        currentView?.goForward()
    }

}
