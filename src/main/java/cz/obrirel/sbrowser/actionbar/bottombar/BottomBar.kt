/*
 * A FrameLayout that inflates the bottom navigation bar, wires clicks for mail, podcast, homepage,
 * panels, menu, back and forward, and keeps the buttons in sync with app state through LiveData.
 * Clicks look up the hosting MainActivity each time and route to its flow handler, its navigation
 * manager or the panel fragment's flow handler. Observers tied to the view tree lifecycle owner
 * drive the selected module, bar visibility, back and forward state, the panel count and anonymous
 * mode. abConfig, panelsCount and the mail and anonymous flags are shared state, and each change
 * ends in updateState, which redraws only when the config uses a bottom bar. configure runs after
 * the observers are wired and is what creates hidingHandler.
 */
package cz.obrirel.sbrowser.actionbar.bottombar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.actionbar.MailWithIndicatorView
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.navigation.INavigationManager
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.uiflow.external.ComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.uiflow.IFlowHandler
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.SmartOnClickListener
import cz.obrirel.sbrowser.view.ViewUtils
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/**
 * Bottom bar with navigation icons.
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes), BrowserComponent {

    /**
     * Holds what inflate returns. With this as the parent root, inflate attaches the layout and
     * returns this same BottomBar, so lookups search the inflated children.
     */
    private val view: View
    /**
     * Replaced on every configure call. It decides whether the bottom bar is used at all and how
     * tall it is.
     */
    private var abConfig: ActionBarConfig
    /**
     * The container handed to HidingHandler. updateState makes it INVISIBLE rather than GONE when
     * the bar is unused, so it keeps its space.
     */
    private val placeholder: ViewGroup
    private val layout: ViewGroup
    internal val mailWithIndicatorView: MailWithIndicatorView
    internal val podcastButton: ImageButton
    internal val forward: ImageButton
    /**
     * Kept in a field so the navigationState observer can put it back on the back button once
     * canGoBack is true again, after that observer has swapped in another listener.
     */
    internal val defaultBackListener: View.OnClickListener
    internal val back: ImageButton
    internal val panelsIcon: ImageView
    private val panelsLayout: ViewGroup
    /**
     * The TextSwitcher gets two TextViews, one shown and one to animate in, so it can switch
     * between them.
     */
    private val panelsCountSwitcherTextView1: TextView
    private val panelsCountSwitcherTextView2: TextView
    private val panelsCountSwitcher: TextSwitcher
    internal val menu: ImageButton
    internal val homepageButton: ImageButton
    /**
     * The raw count last passed to setPanelsCount, not capped at 99. select and the early return
     * in setPanelsCount compare against it.
     */
    private var panelsCount: Int = 0
    private var isAnonymous: Boolean = false
    /**
     * Each of these setters redraws only on an actual change. Setting mailCount to 3 twice calls
     * updateState once.
     */
    var mailEnabled: Boolean = false
        set(value) {
            val old = field
            field = value
            if (old != value) updateState()
        }

    var mailCount: Int = 0
        set(value) {
            val old = field
            field = value
            if (old != value) updateState()
        }

    var menuWithIndicator: Boolean = false
        set(value) {
            val old = field
            field = value
            if (old != value) updateState()
        }

    init {
        view = inflate(context, R.layout.bottom_bar, this)
        // The starting config, read from the current resources. configure replaces it.
        abConfig = ActionBarConfig.getConfig(context.getResources().getConfiguration())

        placeholder = view.findViewById<View>(R.id.bottom_bar_placeholder) as ViewGroup
        layout = view.findViewById<View>(R.id.bottom_bar_layout) as ViewGroup

        mailWithIndicatorView = view.findViewById<View>(R.id.bottom_bar_mail) as MailWithIndicatorView
        mailWithIndicatorView.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                // Makes the status bar transparent before leaving for the mail screen. The
                // setStatusBarColor body needs a MainActivity host.
                setStatusBarColor()
                val flowHandler = getFlowHandler()
                if (flowHandler != null) {
                    (flowHandler as ComponentOpener).openNativeEmail(UserProvider.getUserProvider(context).currentUser)
                }

                Analytics.logEmailBottomBarClick()
            }
        })

        podcastButton = view.findViewById<View>(R.id.bottom_bar_podcast) as ImageButton
        podcastButton.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                val flowHandler = getFlowHandler()
                if (flowHandler != null) {
                    (flowHandler as ComponentOpener).openPodcast()
                }
                Analytics.logPodcastsBottomBarClick()
            }
        })

        forward = view.findViewById<View>(R.id.bottom_bar_forward) as ImageButton
        // Goes forward through the flow handler of the fragment found by PANEL_FRAGMENT_TAG. With
        // no such fragment, only the event is logged.
        forward.setOnClickListener {
            Analytics.logEvent(AnalyticsEvent.EVENT_MENU_GO_FORWARD)
            getPanelFragment()?.flowHandler?.goForward()
        }
        forward.setOnLongClickListener { v ->
            getPanelFragment()?.flowHandler?.showBrowserHistory(v, false)
            true
        }
        // Back and forward stay hidden until navigationState emits, which switches the bar to
        // browser controls.
        forward.visibility = View.GONE

        defaultBackListener = View.OnClickListener { v ->
            Analytics.logEvent(AnalyticsEvent.EVENT_MENU_GO_BACK)
            getPanelFragment()?.flowHandler?.goBackward()
        }

        back = view.findViewById<View>(R.id.bottom_bar_back) as ImageButton
        back.setOnClickListener(defaultBackListener)
        back.setOnLongClickListener { v ->
            getPanelFragment()?.flowHandler?.showBrowserHistory(v)
            true
        }
        back.visibility = View.GONE

        panelsIcon = view.findViewById<View>(R.id.bottom_bar_panels) as ImageView
        panelsLayout = view.findViewById<View>(R.id.bottom_bar_panels_layout) as ViewGroup

        panelsCountSwitcherTextView1 = createPanelsCountSwitcherTextView()
        panelsCountSwitcherTextView2 = createPanelsCountSwitcherTextView()
        panelsCountSwitcher = view.findViewById<View>(R.id.bottom_bar_panels_count) as TextSwitcher
        panelsCountSwitcher.addView(panelsCountSwitcherTextView1)
        panelsCountSwitcher.addView(panelsCountSwitcherTextView2)

        // These animations play only through TextSwitcher.setText. setCurrentText in
        // updatePanelsState changes the text without them.
        panelsCountSwitcher.setInAnimation(AnimationUtils.loadAnimation(panelsCountSwitcher.getContext(), R.anim.panels_count_in))
        panelsCountSwitcher.setOutAnimation(AnimationUtils.loadAnimation(panelsCountSwitcher.getContext(), R.anim.panels_count_out))

        menu = view.findViewById<View>(R.id.bottom_bar_menu) as ImageButton
        menu.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                // Logs the screen view even when no flow handler is available to open the menu.
                AnalyticsUtils.logScreenView(context, "settings", "settings")
                val flowHandler = getFlowHandler()
                flowHandler?.openMenu()
            }
        })

        homepageButton = view.findViewById<View>(R.id.bottom_bar_homepage) as ImageButton
        homepageButton.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                setStatusBarColor()
                val flowHandler = getFlowHandler()
                flowHandler?.openNativeHp()

                Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_BB_CLICK)

                // Switches to the non-browser controls right away instead of waiting for the
                // module observer to do it.
                mailWithIndicatorView.visibility = View.VISIBLE
                podcastButton.visibility = View.VISIBLE
                forward.visibility = View.GONE
                back.visibility = View.GONE
            }
        })

        panelsLayout.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                // A mini player that is playing or paused is hidden before the panels open.
                setPlayerVisibility()
                setStatusBarColor()
                val flowHandler = getFlowHandler()
                flowHandler?.openPanels(true)

                Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_CLICK)
            }
        })

        // The observers need the value from this.findViewTreeLifecycleOwner(), so they are wired here only when the view
        // is already attached. Otherwise the same wiring runs on the first attach, in the listener
        // below.
        if (isAttachedToWindow()) {
            val lo = this.findViewTreeLifecycleOwner()
            if (lo != null) {
                // Every navigation emission puts the bar into browser mode: mail and podcast are
                // hidden and back and forward are shown. Back stays enabled even when canGoBack is
                // false. In that case it calls the navigation manager's back instead of the flow
                // handler.
                val state = obtainNotifier(context).navigationState
                state.observe(lo, { pair ->
                    if (pair.canGoBack) {
                        back.setOnClickListener(defaultBackListener)
                    } else {
                        back.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                setPlayerVisibility()
                                getNavigationManager()?.back()
                            }
                        })
                    }
                    setBackwardEnabled(true)
                    setForwardEnabled(pair.canGoForward)

                    mailWithIndicatorView.visibility = View.GONE
                    podcastButton.visibility = View.GONE
                    forward.visibility = View.VISIBLE
                    back.visibility = View.VISIBLE
                })

                // Clears every selection, then selects the emitted module. The !! throws if a null
                // module is emitted. The invalidates redraw the icons with their new selected
                // state.
                getNavigationManager()?.currentAppComponent?.observe(lo, { appModule ->
                    deselectAll()
                    select(appModule!!)
                    menu.invalidate()
                    homepageButton.invalidate()
                    podcastButton.invalidate()
                    mailWithIndicatorView.invalidate()
                    panelsIcon.invalidate()
                })

                getNavigationManager()?.showBottomBar?.observe(lo, { show ->
                    val visibility: Int
                    if (show) {
                        // Showing the bar also asks the activity's hidingHandler to show the bars.
                        // Hiding only sets this view to GONE.
                        getActivity()?.hidingHandler?.showBars()
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }

                    setVisibility(visibility)
                })

                val stateNotifier = PanelViewModel.obtain(context).panelStateNotifier
                // distinctUntilChanged passes a list only when it differs from the last by equals.
                // Only its size reaches setPanelsCount, with animation on.
                stateNotifier.panels.distinctUntilChanged().observe(lo, { panels ->
                    setPanelsCount(panels!!.size, true)
                })

                // Combines the anonymous pair with the current module so a change in either
                // recomputes the result. A missing anonymous value counts as (false, false).
                val media = MediatorLiveData<Pair<Pair<Boolean, Boolean>, AppModule?>>()
                val manager = getNavigationManager()
                if (manager != null) {
                    media.addSource(manager.currentAppComponent, { module ->
                        media.setValue(
                            Pair(
                                stateNotifier.isAnonymous.value ?: Pair(false, false),
                                module
                            )
                        )
                    })
                }

                media.addSource(stateNotifier.isAnonymous, { pair ->
                    media.setValue(
                        Pair(pair, getNavigationManager()?.currentAppComponent?.value))
                })
                media.distinctUntilChanged().observe(lo, { pair ->
                    setAnonymous(pair.second == AppModule.BROWSER && (pair.first.first || pair.first.second))
                    // Leaving the browser brings back mail and podcast and hides back and forward.
                    // This undoes what the navigationState observer set.
                    if (pair.second != AppModule.BROWSER) {
                        mailWithIndicatorView.visibility = View.VISIBLE
                        podcastButton.visibility = View.VISIBLE
                        forward.visibility = View.GONE
                        back.visibility = View.GONE
                    }
                })

                // Runs after the observers are wired, which sizes the bar and creates
                // hidingHandler.
                configure(context.getResources().getConfiguration())
            }
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // view is this BottomBar, so this removes the listener from the view it was
                    // added to, and the wiring runs on the first attach only.
                    view.removeOnAttachStateChangeListener(this)

                    // The listener is already removed at this point. With no lifecycle owner on
                    // the first attach, no observers are ever registered for this instance.
                    val lo = this@BottomBar.findViewTreeLifecycleOwner() ?: return

                    val state = obtainNotifier(context).navigationState
                    // Same navigation handling as the attached branch: browser controls are shown,
                    // back is always enabled, and forward follows canGoForward.
                    state.observe(lo, { pair ->
                        if (pair.canGoBack) {
                            back.setOnClickListener(defaultBackListener)
                        } else {
                            back.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    setPlayerVisibility()
                                    getNavigationManager()?.back()
                                }
                            })
                        }
                        setBackwardEnabled(true)
                        setForwardEnabled(pair.canGoForward)

                        mailWithIndicatorView.visibility = View.GONE
                        podcastButton.visibility = View.GONE
                        forward.visibility = View.VISIBLE
                        back.visibility = View.VISIBLE
                    })

                    // Resets the selection and selects the new module, as in the attached branch.
                    getNavigationManager()?.currentAppComponent?.observe(lo, { appModule ->
                        deselectAll()
                        select(appModule!!)
                        menu.invalidate()
                        homepageButton.invalidate()
                        podcastButton.invalidate()
                        mailWithIndicatorView.invalidate()
                        panelsIcon.invalidate()
                    })

                    getNavigationManager()?.showBottomBar?.observe(lo, { show ->
                        val visibility: Int
                        if (show) {
                            getActivity()?.hidingHandler?.showBars()
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }

                        setVisibility(visibility)
                    })

                    val stateNotifier = PanelViewModel.obtain(context).panelStateNotifier
                    // Animated count updates, filtered to changed lists.
                    stateNotifier.panels.distinctUntilChanged().observe(lo, { panels ->
                        setPanelsCount(panels!!.size, true)
                    })

                    // Joins anonymous flags and module, defaulting the flags to (false, false).
                    val media = MediatorLiveData<Pair<Pair<Boolean, Boolean>, AppModule?>>()
                    val manager = getNavigationManager()
                    if (manager != null) {
                        media.addSource(manager.currentAppComponent, { module ->
                            media.setValue(
                                Pair(
                                    stateNotifier.isAnonymous.value ?: Pair(false, false),
                                    module
                                )
                            )
                        })
                    }

                    media.addSource(stateNotifier.isAnonymous, { pair ->
                        media.setValue(
                            Pair(
                                pair,
                                getNavigationManager()?.currentAppComponent?.value
                            )
                        )
                    })
                    media.distinctUntilChanged().observe(lo, { pair ->
                        setAnonymous(pair.second == AppModule.BROWSER && (pair.first.first || pair.first.second))
                        if (pair.second != AppModule.BROWSER) {
                            mailWithIndicatorView.visibility = View.VISIBLE
                            podcastButton.visibility = View.VISIBLE
                            forward.visibility = View.GONE
                            back.visibility = View.GONE
                        }
                    })

                    // Sizes the bar and builds hidingHandler now that the view is attached.
                    configure(context.getResources().getConfiguration())
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    /**
     * Lets the host pass in a new configuration, which may change the bar height or whether the
     * bar is used.
     */
    fun onCustomConfigurationChanged(config: Configuration) {
        configure(config)
    }

    //region HidingView
    var hidingHandler: HidingHandler? = null

    /**
     * Forwards the ratio to hidingHandler. Before configure has created one, the call does
     * nothing.
     */
    fun setHiding(ratio: Float) {
        val handler = hidingHandler
        handler?.setHiding(ratio)
    }

    //endregion
    //region Internal
    private fun createPanelsCountSwitcherTextView(): TextView {
        val textView = TextView(getContext())
        textView.setGravity(Gravity.CENTER)
        textView.setTextAppearance(R.style.Mini_Bold)
        return textView
    }

    /**
     * Rebuilds hidingHandler when the layout has no height yet or its measured height differs from
     * the config height. For example, on the first pass lHeight is 0, so a handler is always
     * created. The old handler gets ratio 1f before it is dropped.
     */
    internal fun configure(config: Configuration) {
        abConfig = ActionBarConfig.getConfig(config)
        val height = abConfig.getBottomBarHeight(getContext())
        val lHeight = layout.height
        val vHeight = ViewUtils.getHeight(layout)
        if (lHeight == 0 || vHeight != height) {
            hidingHandler?.let { it.setHiding(1f); hidingHandler = null }
            resetHiding()
        }

        updateState()
    }

    /**
     * Clears every selectable item, so select can then mark exactly one module.
     */
    internal fun deselectAll() {
        homepageButton.setSelected(false)
        podcastButton.setSelected(false)
        mailWithIndicatorView.setSelected(false)
        panelsIcon.setSelected(false)
        panelsCountSwitcherTextView1.setSelected(false)
        panelsCountSwitcherTextView2.setSelected(false)
    }

    internal fun getActivity(): MainActivity? {
        // The safe cast yields null for any host that is not a MainActivity, and every caller then
        // skips its action.
        return context.getActivity() as? MainActivity
    }

    internal fun getFlowHandler(): IFlowHandler? {
        return getActivity()?.flowHandler
    }

    /**
     * Returns the same height configure compares against, so a handler built here matches the
     * check there.
     */
    private fun getHeightWithBump(): Int {
        return abConfig.getBottomBarHeight(getContext())
    }

    internal fun getNavigationManager(): INavigationManager? {
        return getActivity()?.navigationManager
    }

    private fun getPanelFragment(): PanelFragment? {
        val activity = getActivity()
        return (activity?.supportFragmentManager?.findFragmentByTag(PanelFragment.PANEL_FRAGMENT_TAG) as? PanelFragment?)
    }

    /**
     * Returns the shown text, or an empty string, so updatePanelsState can tell whether the count
     * text actually changes.
     */
    private fun getPanelsCountSwitcherText(): String {
        return when (val view = panelsCountSwitcher.currentView) {
            is TextView -> view.text?.toString() ?: ""
            else -> ""
        }
    }

    private fun refreshHiding() {
        val handler = hidingHandler
        handler?.refreshHiding()
    }

    private fun resetHiding() {
        // A new handler is created on each reset. The previous one is not reused.
        hidingHandler = HidingHandler(placeholder, getHeightWithBump())
        refreshHiding()
    }

    internal fun select(appModule: AppModule) {
        when (appModule) {
            AppModule.BROWSER -> {
                // The panels button is selected in the browser only while at least one panel
                // exists.
                val selected = panelsCount > 0
                panelsIcon.setSelected(selected)
                panelsCountSwitcherTextView1.setSelected(selected)
                panelsCountSwitcherTextView2.setSelected(selected)
            }

            AppModule.EMAIL -> mailWithIndicatorView.setSelected(true)
            AppModule.PODCAST -> podcastButton.setSelected(true)
            AppModule.HP -> homepageButton.setSelected(true)
        }
    }

    /**
     * Redraws only on a change, the same as the public flag setters.
     */
    internal fun setAnonymous(anonymous: Boolean) {
        val old = isAnonymous
        isAnonymous = anonymous
        if (old != anonymous) {
            updateState()
        }
    }

    /**
     * Disabling makes the button neither clickable nor focusable and swaps to the disabled
     * drawable instead of using setEnabled.
     */
    internal fun setBackwardEnabled(enabled: Boolean) {
        back.setClickable(enabled);
        back.setFocusable(enabled);
        if (enabled) {
            back.setImageResource(R.drawable.selector_bottom_bar_item_back)
        } else {
            back.setImageResource(R.drawable.ic_3_bottom_bar_item_back_disabled)
        }
    }

    internal fun setForwardEnabled(enabled: Boolean) {
        forward.setClickable(enabled);
        forward.setFocusable(enabled);
        if (enabled) {
            forward.setImageResource(R.drawable.selector_bottom_bar_item_forward)
        } else {
            forward.setImageResource(R.drawable.ic_3_bottom_bar_item_forward_disabled)
        }
    }

    internal fun setPanelsCount(panelsCount: Int, animate: Boolean) {
        // An equal count returns early, so repeated emissions neither redraw nor animate.
        if (this.panelsCount == panelsCount) {
            return
        }

        this.panelsCount = panelsCount

        // The animated path refreshes only the panels part. The other path also refreshes the mail
        // view through updateState.
        if (animate) {
            updatePanelsState(true)
        } else {
            updateState()
        }
    }

    internal fun setPlayerVisibility() {
        if (getActivity()?.mediaPlaybackManager?.isPlayingOrPaused == true) {
            // Hides the mini player only when playback is playing or paused. Otherwise its
            // visibility is left as is.
            getActivity()?.getMiniPlayerControl()?.visibility = GONE
        }
    }

    private fun updatePanelsState(animate: Boolean) {
        // Without a bottom bar, the count and selection are not refreshed at all.
        if (!abConfig.abUseBottomBar) {
            return
        }

        // The shown count is capped at 99 and is empty for zero. For example, 120 shows "99" and 0
        // shows "".
        val count = Math.min(99, panelsCount)
        menu.invalidate()
        homepageButton.invalidate()
        podcastButton.invalidate()
        mailWithIndicatorView.invalidate()
        panelsIcon.invalidate()
        val oldText = getPanelsCountSwitcherText()
        val text = if (count > 0) Integer.toString(count) else ""
        val color = AppCompatResources.getColorStateList(context, R.color.selector_bottom_bar_item_icon)
        panelsCountSwitcherTextView1.setTextColor(color)
        panelsCountSwitcherTextView2.setTextColor(color)

        // Another selected module wins. Otherwise the panels items are selected only when the
        // count is positive.
        if (homepageButton.isSelected || podcastButton.isSelected || mailWithIndicatorView.isSelected) {
            panelsIcon.setSelected(false)
            panelsCountSwitcherTextView1.setSelected(false)
            panelsCountSwitcherTextView2.setSelected(false)
        } else {
            val selected = count > 0
            panelsIcon.setSelected(selected)
            panelsCountSwitcherTextView1.setSelected(selected)
            panelsCountSwitcherTextView2.setSelected(selected)
        }

        // Animates only when the text changes. Going from 3 to 4 slides in "4", but going from 120
        // to 150 keeps "99" and plays nothing.
        if (animate && !text.equals(oldText)) {
            panelsCountSwitcher.setText(text)
            panelsIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.panels_icon))
        } else {
            panelsCountSwitcher.setCurrentText(text)
        }
    }

    private fun updateState() {
        // The mail view and the panel state refresh only when the bar is used. Otherwise the
        // placeholder just becomes INVISIBLE.
        if (abConfig.abUseBottomBar) {
            placeholder.setVisibility(VISIBLE)

            mailWithIndicatorView.updateView(mailEnabled, mailCount)
            updatePanelsState(false)
        } else {
            placeholder.setVisibility(INVISIBLE)
        }
    }

    fun setStatusBarColor() {
        // The !! on the window throws when the host is not a MainActivity.
        getActivity()?.window!!.statusBarColor = getActivity()!!.getColor(android.R.color.transparent)
    }

    //endregion
}
