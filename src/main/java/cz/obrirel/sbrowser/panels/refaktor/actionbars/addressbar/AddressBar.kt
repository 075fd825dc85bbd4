/*
 * Provides the browser's collapsible address bar. It inflates the search field, the navigation
 * buttons, the mail, podcast and menu icons, a stop/reload button and an optional progress bar.
 * Once attached, it observes LiveData from the notifier and the panel and address-bar view models.
 * Each observer, and most setters, funnel into updateState, which rebuilds visibility and icons
 * from the current ActionBarConfig and panel state. The AppBarLayout offset listener cross-fades
 * the collapsed toolbar against the expanded bar, and focus requests wait until the search view is
 * attached and its lifecycle is resumed.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.doOnAttach
import androidx.core.view.doOnPreDraw
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.actionbar.MailWithIndicatorView
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.model.FocusState
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.AddressBarPacked
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.AddressBarUnPacked
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.DisableableAppBarLayout
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorSnackBar
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.model.PanelViewState
import cz.obrirel.sbrowser.panels.refaktor.tablet.PanelBar
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.translator.TranslatorState
import cz.obrirel.sbrowser.view.SmartOnClickListener
import cz.obrirel.sbrowser.view.ViewUtils

/**
 * Button clicks only forward to the flow handler obtained from the context; the view itself keeps
 * presentation state and reads panel state back from the notifier.
 */
class AddressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    DisableableAppBarLayout(context, attrs, defStyleAttr), BrowserComponent {
    /* Referenced views */
    private val view: View
    private val homepageButton: ImageButton
    private val backwardButton: ImageButton
    private val forwardButton: ImageButton
    /**
     * A single button does both jobs: at click time it stops loading if the current progress is
     * below 100, and reloads otherwise.
     */
    private val addressBarStopReloadButton: ImageButton

    /**
     * Holds the last vertical offset reported by the AppBarLayout. It is 0 when fully expanded and
     * negative while collapsing; isWrapped reads it.
     */
    private var currentOffset = 0

    val searchView: SearchView

    private val toolbarView: Toolbar
    private val addressBarUnpacked: AddressBarUnPacked
    private val mailWithIndicatorView: MailWithIndicatorView
    private val podcastsButton: ImageButton
    private val menuButton: ImageButton
    var addressBarListener: AddressBarListener? = null
    /**
     * The setter calls updateState so that a bar assigned after panel state has arrived shows the
     * current progress immediately.
     */
    var loadingProgressBar: ProgressBar? = null
        set(value) {
            field = value
            updateState()
        }
    /**
     * The page translation observer shows or hides this snackbar, and the focus observer sets
     * canShow to false while the search field has focus.
     */
    var loadingSnackBar: TranslatorSnackBar? = null

    /* Configuration */
    var abConfig: ActionBarConfig
    /**
     * Keeps the toolbar's collapsible flag in step with the layout's own wrap flag.
     */
    override var canBeWrapped: Boolean
        get() = super.canBeWrapped
        set(value) {
            toolbarView.setCollapsible(value)
            super.canBeWrapped = value
        }

    /**
     * Unchanged values return early to skip a redundant updateState. The value only reaches
     * mailWithIndicatorView when the bottom bar is off.
     */
    var mailEnabled = false
        set(value) {
            if (field == value) return
            field = value
            updateState()
        }
    var mailCount = 0
        set(value) {
            if (field == value) return
            field = value
            updateState()
        }

    var menuWithIndicator = false
        set(value) {
            if (field == value) return
            field = value
            updateState()
        }

    /* Init block */
    init {
        // Passing this as the root attaches the layout's children to the bar itself. The lookups
        // below and getChildAt(0) in checkAddressBarTouchEventArea depend on that.
        view = inflate(context, R.layout.address_bar, this)

        homepageButton = findViewById(R.id.address_bar_homepage)
        homepageButton.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                obtainFlowHandler(context).goToHomepage(context)
            }
        })

        backwardButton = findViewById(R.id.address_bar_backward)
        backwardButton.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                obtainFlowHandler(context).goBackward()
            }
        })

        forwardButton = findViewById(R.id.address_bar_forward)
        forwardButton.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                obtainFlowHandler(context).goForward()
            }
        })

        addressBarStopReloadButton = findViewById(R.id.address_bar_stop_reload_btn)
        addressBarStopReloadButton.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                // Progress is read at click time. With no current panel it is 0, so the click
                // stops loading.
                val progress = loadingProgress
                if (progress < 100) {
                    obtainFlowHandler(context).stopLoading()
                } else {
                    obtainFlowHandler(context).reload()
                }
            }
        })

        searchView = findViewById(R.id.search_view)

        toolbarView = findViewById(R.id.toolbar_address_bar)
        toolbarView.collapseActionView()

        addressBarUnpacked = findViewById(R.id.unpacked_address_bar)

        mailWithIndicatorView = findViewById(R.id.address_bar_mail)
        mailWithIndicatorView.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                obtainFlowHandler(context).openNativeEmail()
            }
        })

        podcastsButton = findViewById(R.id.address_bar_favorites)
        podcastsButton.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                obtainFlowHandler(context).openPodcast()
            }
        })

        menuButton = findViewById(R.id.address_bar_menu)
        menuButton.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                obtainFlowHandler(context).openMenu()
            }
        })

        // Initial config comes from the resources; the configuration observer later replaces it
        // through configure. On tablets canBeWrapped is false, so the bar cannot collapse there.
        abConfig = ActionBarConfig.getConfig(context.resources.configuration)
        canBeWrapped = !abConfig.isTablet

        val wrapped = findViewById<AddressBarPacked>(R.id.wrapped_address_bar)
        // Tapping the packed bar expands this bar and asks the listener to show the other bars
        // too.
        wrapped.setOnClickListener {
            showBar()
            addressBarListener?.showBars()
        }

        // address bar is not draggable
        canBeDragged = false
        // Example with height 200 and toolbar height 56, giving a 144px range: offset -72 gives
        // percentHiding 0.5, toolbar alpha 0.5 and visible, unpacked alpha 2.5. The unpacked alpha
        // only drops below 1 once more than 80% is hidden, and the toolbar becomes visible past
        // 10%.
        addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            currentOffset = verticalOffset
            val percentHiding = -currentOffset.toFloat() / (height - toolbarView.height)
            toolbarView.alpha = percentHiding
            toolbarView.visibility = if (percentHiding > 0.1) View.VISIBLE else View.INVISIBLE
            addressBarUnpacked.alpha = 5 * (1 - percentHiding)
        })
        // The lifecycle owner is looked up only after attach. If none is found, no observers are
        // registered and the bar never receives panel state.
        this.doOnAttach {
            val stats = obtainStats(context)

            this@AddressBar.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                val notifier = obtainNotifier(context)
                // Listen for state changes
                notifier.currentPanelWithState.observe(
                    lifecycleOwner,
                    Observer<Pair<Panel, PanelViewState>> { (panel, panelState) ->
                        updateState(panel, panelState)

                        // Every panel update is also reported to the stats object, with a nullable
                        // url and the translation state.
                        stats.logKrastyAssistenShown(panel.urlOrNull, panelState.pageTranslationState)
                        Timber.d("AddressBar " + panel.url + ", " + panelState.progress)
                    })
                notifier.pageTranslationState.observe(
                    lifecycleOwner,
                    Observer<PageTranslationState> { translatorState ->
                        if (translatorState.showSnackBar) {
                            loadingSnackBar?.show()
                        } else {
                            loadingSnackBar?.hide()
                        }
                        // Preloading only when translation is both available and enabled warms the
                        // image cache before the animation is needed.
                        if (translatorState.state == TranslatorState.AVAILABLE && translatorState.translatorEnabled) {
                            // preload the animation shown when translation is available
                            Glide.with(context)
                                .load(R.drawable.krasty_loop_looking_over_the_wall)
                                .preload()
                        }
                    })

                // Listen for configuration changes (tablet .. phone)
                val viewModel = obtainPanelViewModel(context)
                // A new configuration, such as a switch between tablet and phone layouts,
                // re-derives abConfig and reapplies it through configure.
                viewModel.configuration.observe(
                    lifecycleOwner, Observer<Configuration> { newConfig ->
                        abConfig = ActionBarConfig.getConfig(newConfig)
                        configure(abConfig)
                    })

                // On tablets, switching panels drops focus from the search field.
                viewModel.selectPanelEvent.observe(lifecycleOwner, {
                    if (abConfig.isTablet) {
                        clearInputFocus()
                    }
                })

                // Listen for address bar view model (clearFocus button)
                obtainAddressBarViewModel(context).focus.observe(
                    lifecycleOwner, Observer<FocusState> { focusState ->
                        val hasFocus = focusState.hasFocus
                        // While the search field has focus, the snackbar is suppressed and the bar
                        // cannot wrap, so it stays expanded. The listener is told about the
                        // change, and updateState may hide the navigation buttons.
                        loadingSnackBar?.canShow = !hasFocus
                        canBeWrapped = !hasFocus && !abConfig.isTablet
                        addressBarListener?.onAddressBarClicked(hasFocus)
                        updateState()
                    })
            }
        }
    }

    /**
     * Returns false only on tablets, for a touch whose y (relative to this view) lies within the
     * height of a PanelBar first child. dispatchTouchEvent then skips clearing focus and stopping
     * loading.
     */
    private fun checkAddressBarTouchEventArea(event: MotionEvent): Boolean {
        if (!abConfig.isTablet) {
            return true
        }
        val firstChild = getChildAt(0)
        if (firstChild is PanelBar) {
            val panelBar = firstChild as PanelBar
            if (event.y < panelBar.height) {
                return false
            }
        }
        return true
    }

    /**
     * Only mode configuration changes
     */
    private fun configure(config: ActionBarConfig) {
        // Only mode configuration changes reach here.
        abConfig = config

        // Create address bar with appropriate height
        val height = config.getAddressBarHeight(context)
        val oldHeight = addressBarUnpacked.height
        val currentHeight = ViewUtils.getHeight(addressBarUnpacked)
        // The bar is resized when it has never been laid out (height 0) or its height differs from
        // the configured one. It is expanded first so the new height is visible.
        if (oldHeight == 0 || currentHeight != height) {
            showBar()
            ViewUtils.setHeight(addressBarUnpacked, height)
        }

        // visible/gone button which stops loading/reloads page
        if (!abConfig.isTablet) {
            // The updateState call below recomputes this button's visibility again, from the
            // search text and the bottom-bar setting.
            addressBarStopReloadButton.visibility = View.GONE
        } else {
            canBeWrapped = false
            addressBarStopReloadButton.visibility = View.VISIBLE
        }
        updateState()
    }

    /**
     * This accessory function doesn't know if view has a parent or not
     *
     * @param view view
     * @return the hit rectangle of specified view
     */
    private fun getHitRect(view: View): Rect {
        // Uses screen coordinates with measured sizes, so it works whether or not the view has a
        // parent.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(
            location[0],
            location[1],
            location[0] + view.measuredWidth,
            location[1] + view.measuredHeight
        )
    }

    private fun isHomepage(url: String?): Boolean {
        // Null or empty urls are treated as not the homepage without calling Utils.
        return if (url == null || url.length == 0) {
            false
        } else Utils.isHomepage(url)
    }

    private val loadingProgress: Int
        get() {
            // Returns 0 when no panel or state is available yet.
            val currentPanel = obtainNotifier(context).currentPanelWithState.value
            return currentPanel?.second?.progress ?: 0
        }

    fun hide() {
        // Inside a CoordinatorLayout the bar is collapsed to height 0 but kept in layout;
        // elsewhere it becomes GONE. show reverses each case.
        if (parent is CoordinatorLayout) {
            val params = layoutParams as? CoordinatorLayout.LayoutParams
            params?.height = 0
            layoutParams = params
        } else {
            visibility = View.GONE
        }
    }

    private fun requestInputFocusInternal(trigger: Int, sourceId: String? = null) {
        // The request runs only once the lifecycle is resumed. Without a lifecycle owner it is
        // dropped.
        searchView.findViewTreeLifecycleOwner()?.launchWhenResumed {
            searchView.requestInputFocus(true, trigger, sourceId)
        }
    }

    fun requestInputFocus(trigger: Int, sourceId: String? = null) {
        // Widget-triggered requests wait for the next pre-draw. Others run now if attached,
        // otherwise on attach; either way they end in the resumed-only path.
        if (sourceId == "Widget") {
            // Wait for the next draw before requesting focus
            searchView.doOnPreDraw {
                requestInputFocusInternal(trigger, sourceId)
            }
        } else {
            // Request focus now if attached, otherwise wait until attached
            if (searchView.isAttachedToWindow) {
                requestInputFocusInternal(trigger, sourceId)
            } else {
                searchView.doOnAttach {
                    requestInputFocusInternal(trigger, sourceId)
                }
            }
        }
    }

    /**
     * Follows the same attach-then-resumed deferral as requestInputFocus; clearOnlyCursor is
     * passed through unchanged.
     */
    fun clearInputFocus(clearOnlyCursor: Boolean = false) {
        if (searchView.isAttachedToWindow) {
            searchView.findViewTreeLifecycleOwner()?.launchWhenResumed {
                searchView.clearInputFocus(clearOnlyCursor)
            }
        } else {
            searchView.doOnAttach {
                searchView.findViewTreeLifecycleOwner()?.launchWhenResumed {
                    searchView.clearInputFocus(clearOnlyCursor)
                }
            }
        }
    }

    private fun showOrHideStopReloadButton(show: Boolean) {
        // The button appears only when it is requested and the bottom bar is off.
        addressBarStopReloadButton.visibility =
            if (!abConfig.abUseBottomBar && show) View.VISIBLE else View.GONE
    }

    private fun updateState() {
        // Re-reads the current panel and state from the notifier, for callers such as setters and
        // observers that do not carry a panel.
        val currentPanel = obtainNotifier(context).currentPanelWithState.value
        updateState(currentPanel?.first, currentPanel?.second)
    }

    private fun updateState(panel: Panel?, viewState: PanelViewState?) {
        val url = panel?.urlOrNull
        val isHomepage = isHomepage(url)
        // The navigation buttons are rebuilt unless the search field has focus and abClearFocusBtn
        // is set. In that case all three are hidden.
        if (!searchView.hasFocus || !abConfig.abClearFocusBtn) {
            // homepage button visibility
            val isBottomBar = abConfig.abUseBottomBar
            // Without the bottom bar this is always true. With it, back and forward are hidden on
            // the homepage.
            val showHomeButton = !isBottomBar || !isHomepage
            if (!isBottomBar) {
                homepageButton.visibility = View.VISIBLE
                homepageButton.setImageResource(R.drawable.ic_3_address_bar_homepage)
                homepageButton.setBackgroundResource(R.drawable.background_address_bar_homepage)
                // The selected state marks that the homepage is already shown.
                homepageButton.isSelected = isHomepage
            } else {
                homepageButton.visibility = View.GONE
            }
            val navigationState = viewState?.navigationState
            // back button visibility
            if (abConfig.abBackwardBtn && showHomeButton) {
                backwardButton.visibility = View.VISIBLE
                if (navigationState != null && navigationState.canGoBack) {
                    backwardButton.setImageResource(R.drawable.ic_3_address_bar_back)
                    backwardButton.isEnabled = true
                } else {
                    // Only tablets disable the button. On phones it stays clickable and just shows
                    // the disabled icon. The check reads the context, not abConfig.
                    if (ActionBarConfig.isTablet(context)) {
                        backwardButton.isEnabled = false
                    }
                    backwardButton.setImageResource(R.drawable.ic_3_address_bar_back_disabled)
                }
            } else {
                backwardButton.visibility = View.GONE
            }

            // forward button visibility
            if (abConfig.abForwardBtn && showHomeButton) {
                forwardButton.visibility = View.VISIBLE
                // Forward only swaps its icon; isEnabled is never changed here.
                if (navigationState != null && navigationState.canGoForward) {
                    forwardButton.setImageResource(R.drawable.ic_3_address_bar_forward)
                } else {
                    forwardButton.setImageResource(R.drawable.ic_3_address_bar_disabled)
                }
            } else {
                forwardButton.visibility = View.GONE
            }
        } else {
            homepageButton.visibility = View.GONE
            backwardButton.visibility = View.GONE
            forwardButton.visibility = View.GONE
        }

        // right side icons
        if (abConfig.abUseBottomBar) {
            mailWithIndicatorView.visibility = View.GONE
            podcastsButton.visibility = View.GONE
            menuButton.visibility = View.GONE
        } else {
            mailWithIndicatorView.visibility = View.VISIBLE
            mailWithIndicatorView.updateView(mailEnabled, mailCount)
            podcastsButton.visibility = View.VISIBLE
            podcastsButton.setImageResource(R.drawable.ic_3_address_bar_podcast)
            menuButton.visibility = View.VISIBLE
            menuButton.setImageResource(R.drawable.ic_3_address_bar_menu)
        }

        // stop/reload button
        val progress = viewState?.progress ?: 0
        val isLoading = progress < 100
        // Empty search text hides the button whatever the progress. Otherwise it shows close while
        // below 100 and refresh at 100 or more.
        if (TextUtils.isEmpty(searchView.text)) {
            showOrHideStopReloadButton(false)
        } else {
            if (isLoading) {
                showOrHideStopReloadButton(true)
                addressBarStopReloadButton.setImageResource(R.drawable.ic_3_address_bar_close)
            } else {
                showOrHideStopReloadButton(true)
                addressBarStopReloadButton.setImageResource(R.drawable.ic_3_address_bar_refresh)
            }
        }
        // The bar is only shown with the bottom bar. Example: progress 2 with a state displays 5
        // so a sliver stays visible; 60 displays 60; above 100 the bar is hidden and set to 100.
        // With no state at all, 0 is displayed.
        loadingProgressBar?.let {
            if (abConfig.abUseBottomBar) {
                var displayProgress = 100
                if (progress > 100) {
                    it.visibility = View.GONE
                } else {
                    if (progress < 5 && viewState != null) {
                        displayProgress = 5
                    } else {
                        displayProgress = progress
                    }

                    it.visibility = View.VISIBLE
                }

                it.progress = displayProgress
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Children get the event first. Only a down event that no child handled, inside the bar's
     * area, clears search focus and stops loading.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // we only care about down events
        val result = super.dispatchTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            // ignore touches on the tablet panel bar
            if (checkAddressBarTouchEventArea(event)) {
                // clear input focus from address bar when the touch was not handled by its children
                if (!result && searchView.hasFocus) {
                    searchView.clearInputFocus()
                }
                // A down event inside the bar area that no child handled stops loading.
                if (!result) {
                    obtainFlowHandler(context).stopLoading()
                }
            }
        }
        return result
    }


    /**
     * Becomes true as soon as the bar is collapsed at all, because any negative offset counts.
     */
    val isWrapped: Boolean
        get() = currentOffset < 0

    fun show() {
        if (parent is CoordinatorLayout) {
            val params = layoutParams as? CoordinatorLayout.LayoutParams
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
        } else {
            visibility = View.VISIBLE
        }
    }

    /**
     * Expands the app bar fully; the offset listener then restores the expanded bar's alpha.
     */
    fun showBar() {
        setExpanded(true)
    }
}
