/*
 * Shows speed navigation or search suggestions inside a container, or hides them, depending on the
 * page URL, the query, the input text, focus and whether a user is present. showOrHide picks
 * exactly one outcome per call. The two views are created lazily, added to the container once, and
 * then reused. A keyboard detector is created on the first showOrHide and destroyed by hide; it
 * toggles the mini speed navigation inside the suggestion view. Both inner handlers forward taps
 * to the browser listener and opener, and each change of screen is logged once.
 */
package cz.obrirel.sbrowser.panels.refaktor.special

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.helper.KeyboardDetector
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.panels.refaktor.special.suggestion.SuggestionView
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigationListener
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationView
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionClickListener
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.ViewUtils

/**
 * Handles speedNavigation and suggestion
 */
open class SpecialLayoutManager(
    private val context: Context,
    private val parent: SpecialViewContainer,
    private val browserOpener: BrowserComponentOpener,
    private val browserAction: BrowserActionListener
) : LayoutManager, KeyboardDetector.KeyboardListener {

    /**
     * Set only by createSpeedNavigation; once set, the view stays in the container and is reused
     * by every later show.
     */
    var speedNavigationView: SpeedNavigationView? = null
        private set

    var suggestionView: SuggestionView? = null
        private set

    /**
     * Lazily created by showOrHide and destroyed and nulled by hide, so a later showOrHide
     * attaches a fresh detector.
     */
    private var keyboardDetector: KeyboardDetector? = null

    open val sourceId: String? = null
    var loadArticles: Boolean = true
    /**
     * While false, every showOrHide overwrites lastQuery. When true, the previous query is kept
     * and the focus-loss branch that hides everything is skipped.
     */
    private var clearedOnScroll = false
    private val speedNavigationInternalHandler: SpeedNavigationInternalHandler =
        SpeedNavigationInternalHandler()
    private val suggestionHandler = SuggestionHandler()
    /**
     * Query from the latest showOrHide. Null is required for speed navigation to show, and
     * onKeyboardShown reads it.
     */
    private var lastQuery: String? = null
    /**
     * Evaluated once at construction and used by speedNavItemClicked; the focus-loss check queries
     * ActionBarConfig again on each call.
     */
    private val isTablet = ActionBarConfig.isTablet(context)

    /**
     * True only on a phone while speed navigation already exists and is visible and a user is
     * present.
     */
    private fun canShowSpeedNavigationAfterFocusLoss(context: Context): Boolean {
        return (!ActionBarConfig.isTablet(context)
                && speedNavigationView != null
                && speedNavigationView?.visibility == View.VISIBLE
                && UserProvider.getUserProvider(context).isUser)
    }

    /**
     * alreadyExist is captured before any creation, so a brand-new view gets reload(true) and a
     * reused one reload(false). reload runs at once if the view is attached; otherwise it is
     * deferred until attachment.
     */
    private fun createSpeedNavigation(): SpeedNavigationView {
        val alreadyExist = speedNavigationView != null

        return speedNavigationView?.apply {
            if (isAttachedToWindow) {
                reload(!alreadyExist)
            } else addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(view: View?) {}

                override fun onViewAttachedToWindow(view: View?) {
                    // Removing itself makes the listener one-shot, so each pending attach triggers
                    // exactly one reload.
                    speedNavigationView?.removeOnAttachStateChangeListener(this)
                    reload(!alreadyExist)
                }
            })
        } ?: SpeedNavigationView(context, browserOpener).apply {
            loadArticles = loadArticles
            listener = speedNavigationInternalHandler
            // The field is stored before addView, so the attach listener below finds this same
            // view through speedNavigationView.
            speedNavigationView = this
            // The qualifier is required: inside apply, a bare parent would resolve to the new
            // view's own parent, which is null before addView.
            this@SpecialLayoutManager.parent.addView(this)
            if (isAttachedToWindow) {
                reload(!alreadyExist)
            } else addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(view: View?) {}

                override fun onViewAttachedToWindow(view: View?) {
                    speedNavigationView?.removeOnAttachStateChangeListener(this)
                    reload(!alreadyExist)
                }
            })
        }
    }

    /**
     * Works like createSpeedNavigation, but reload takes no argument. The same speed navigation
     * handler is wired in, so mini speed navigation taps take the same path as the full view.
     */
    private fun createSuggestion(): SuggestionView {

        return suggestionView?.apply {
            if (isAttachedToWindow) {
                reload()
            } else addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(view: View?) {}

                override fun onViewAttachedToWindow(view: View?) {
                    suggestionView?.removeOnAttachStateChangeListener(this)
                    reload()
                }
            })
        } ?: SuggestionView(context).apply {
            suggestionListener = suggestionHandler
            speedNavListener = speedNavigationInternalHandler
            opener = browserOpener
            suggestionView = this
            this@SpecialLayoutManager.parent.addView(this)
            if (isAttachedToWindow) {
                reload()
            } else addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(view: View?) {}

                override fun onViewAttachedToWindow(view: View?) {
                    suggestionView?.removeOnAttachStateChangeListener(this)
                    reload()
                }
            })
        }
    }

    /**
     * Never consumes the back press.
     */
    override fun goBack(): Boolean {
        return false
    }

    /**
     * With a null query and no focus, showOrHide skips the first three branches (the URL is null
     * and hasFocus is false), so the fourth hides everything and logs "browser". The detector it
     * may create is destroyed right after.
     */
    override fun hide() {
        showOrHide(null, null, null, false)
        keyboardDetector?.let {
            it.destroy()
        }
        keyboardDetector = null
    }

    /**
     * Hides every child of the view's FrameLayout parent, or of the container when no view is
     * given. In the initializer, the trailing parent still refers to the property. The suggestion
     * view is also reset so that stale results are not shown next time.
     */
    open fun hideView(view: View? = null) {
        val parent = view?.parent as? FrameLayout ?: parent
        parent.children.forEach {
            it.visibility = View.GONE
        }
        parent.visibility = View.GONE
        suggestionView?.let { view ->
            view.showMiniSpeedNavigation(false)
            view.clearSuggestion()
        }
    }

    /**
     * Both checks return false while the view has never been created.
     */
    override fun isSpeedNavigationVisible() = speedNavigationView?.visibility == View.VISIBLE

    override fun isSuggestionVisible(): Boolean = suggestionView?.visibility == View.VISIBLE

    /**
     * Mini speed navigation shows only with the keyboard up and a null or blank query. For
     * example, " " shows it and "a" hides it.
     */
    override fun onKeyboardShown(isShown: Boolean) {
        suggestionView?.apply {
            val emptyQuery =
                isShown && (lastQuery == null || lastQuery?.isBlank() == true)
            showMiniSpeedNavigation(emptyQuery)
        }
    }

    /**
     * With a null query, input is non-empty and showSpeedNavigation is true, so the first branch
     * shows speed navigation. With "abc", the suggestion branch runs with term "abc".
     */
    override fun show(query: String?) {
        showOrHide(
            "file:///android_asset/sn_page.html",
            query,
            "file:///android_asset/sn_page.html",
            true
        )
    }

    /**
     * The when branches are checked in order, and earlier ones win. Only the first and last
     * branches return a view; the others return null.
     */
    open fun showOrHide(url: String?, query: String?, input: String?, hasFocus: Boolean): View? {
        if (keyboardDetector == null) {
            // The detector watches the container's parent view and reports keyboard changes back
            // through onKeyboardShown.
            keyboardDetector = KeyboardDetector(parent.parent as View).apply {
                setKeyboardListener(this@SpecialLayoutManager)
            }
        }

        if (!clearedOnScroll) lastQuery = query

        // Needs no query plus one of these: no focus, no user, or non-empty input. For example,
        // with focus, a user and input "", it is false, so the last branch shows suggestions for
        // "".
        val showSpeedNavigation = lastQuery == null && (!hasFocus
                || !UserProvider.getUserProvider(context).isUser
                || (input != null && input.isNotEmpty()))

        return when {
            "file:///android_asset/sn_page.html" == url && showSpeedNavigation -> {
                showView(createSpeedNavigation())
                (context as? MainActivity)?.navigationManager?.showBottomBar(true)
                // Comparing with screen means repeated calls log a screen view only on a change.
                if (screen != "speeddial") {
                    AnalyticsUtils.logScreenView(
                        context,
                        "speeddial",
                        "browser"
                    )
                    screen = "speeddial"
                }
                return speedNavigationView
            }
            // On a phone, losing focus while speed navigation is visible, with empty input and a
            // non-empty URL, hides everything. Unlike the fourth branch, this happens even when
            // clearedOnScroll is true.
            !hasFocus && canShowSpeedNavigationAfterFocusLoss(context) && TextUtils.isEmpty(input) && !TextUtils.isEmpty(
                url
            ) -> {
                if (screen != "browser") {
                    AnalyticsUtils.logScreenView(
                        context,
                        "browser",
                        "browser"
                    )
                    screen = "browser"
                }
                hideView()
                return null
            }
            // Reached with focus and any URL other than the speed navigation page. It shows speed
            // navigation without the bottom bar and returns null.
            showSpeedNavigation && hasFocus -> {
                showView(createSpeedNavigation())
                if (screen != "speeddial") {
                    AnalyticsUtils.logScreenView(
                        context,
                        "speeddial",
                        "browser"
                    )
                    screen = "speeddial"
                }
                return null
            }
            // Any other loss of focus hides both views.
            !hasFocus && !clearedOnScroll -> {
                hideView()
                if (screen != "browser") {
                    AnalyticsUtils.logScreenView(
                        context,
                        "browser",
                        "browser"
                    )
                    screen = "browser"
                }
                return null
            }
            else -> {
                // A missing query becomes an empty term, so suggest always gets a string.
                val term = lastQuery ?: ""
                showView(createSuggestion()) // never null
                if (keyboardDetector?.isKeyboardShown() == true) {
                    // Adjusted only while the keyboard is up. Here a null lastQuery gives false,
                    // so only an empty string shows the mini speed navigation.
                    suggestionView?.showMiniSpeedNavigation(lastQuery?.isEmpty() == true)
                }
                suggestionView?.suggest(term)
                if (screen != "search") {
                    AnalyticsUtils.logScreenView(
                        context,
                        "search",
                        "browser"
                    )
                    screen = "search"
                }
                return suggestionView
            }
        }
    }

    /**
     * Last screen name logged: "browser", "speeddial" or "search". Starting at "browser" means the
     * first hide logs nothing.
     */
    var screen = "browser"

    /** Shows only the given view and hides its siblings.
     */
    open fun showView(view: View) {
        (view.parent as FrameLayout).apply {
            // The view must already sit in a FrameLayout; both create methods guarantee this
            // through addView. The container is made visible last.
            children.forEach {
                if (it != view) it.visibility = View.GONE
            }
            view.visibility = View.VISIBLE
            this.visibility = View.VISIBLE
        }
    }

    /**
     * Forwards taps in the suggestion view to the browser listener or opener.
     */
    inner class SuggestionHandler : SuggestionClickListener {
        override fun onMicClicked(source: String) {
            browserAction.showSTTDialog(source)
        }

        override fun onQrClicked(source: String) {
            browserOpener.openQrReader(source)
        }

        /**
         * Touching the list clears focus on the input.
         */
        override fun onSuggestionListTouch() {
            browserAction.clearFocus(true)
        }

        override fun onSuggestionClick(
            id: String?,
            text: String,
            suggestionType: Int,
            oq: String?,
            position: Int,
            aq: Int
        ) {
            // Text that parses as a URI opens directly, except for TYPE_SEZNAM suggestions, which
            // always search. A missing oq is sent as "".
            if (suggestionType != Suggestion.TYPE_SEZNAM && Utils.isUri(text)) {
                browserAction.goToUrl(text, true)
            } else {
                browserAction.goToSearch(
                    text,
                    id,
                    SearchChangeUtils.SeznamSearchInfo.Thru.SUG,
                    oq ?: "",
                    aq,
                    SearchChangeUtils.SeznamSearchInfo.Su.D,
                    sourceId
                )
            }
            // Logged after navigation, with the suggestion type and its list position.
            AnalyticsEvent.EVENT_SUGGEST_CLICK.addParam("type", suggestionType)
                .addParam("index", position).apply {
                    Analytics.logEvent(this)
                }
        }

    } // end inner class SuggestionHandler

    /**
     * Shared by the full speed navigation view and the mini one inside the suggestion view.
     */
    inner class SpeedNavigationInternalHandler : SpeedNavigationListener {

        override fun onSpeedNavArticleClicked(url: String) {
            browserAction.goToUrl(url, false)
        }

        override fun onSpeedNavTextChanged(text: String?) {
            // The text itself is ignored; any change only requests focus.
            browserAction.requestFocus(1)
        }

        override fun speedNavLoadUrl(url: String) {
            browserAction.goToUrl(url, false)
        }

        override fun speedNavSearch(query: String, aq: Int) {
            browserAction.goToSearch(
                query,
                null,
                SearchChangeUtils.SeznamSearchInfo.Thru.PROMO,
                "",
                aq,
                null,
            )
        }

        override fun speedNavItemClicked(item: SpeedNavigationItem?, position: Int) {
            if (item != null) {
                val url = item.url
                // Homepage URLs on phones open with false, and every other URL with true.
                if (Utils.isHomepage(url) && !isTablet) {
                    browserAction.goToUrl(url!!, false)
                } else {
                    browserAction.goToUrl(url!!, true)
                }
                // Logged directly, without updating screen, so the next browser-state showOrHide
                // may log "browser" again.
                AnalyticsUtils.logScreenView(context, "browser", "browser")

                (context.getActivity())?.let { activity -> ViewUtils.hideKeyboard2(activity) }
            } else {
                // A null item only hides the suggestion view and its siblings, and only when it is
                // visible.
                if (isSuggestionVisible()) {
                    hideView(suggestionView)
                }
            }
        }
    } // end inner class SpeedNavigationInternalHandler
}
