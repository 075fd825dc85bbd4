/*
 * Hosts the games web pages in a WebView inside a fragment. startGamesFragment either reuses an
 * added instance found by tag or creates a new one with the target URL in its arguments.
 * onViewCreated enables JavaScript, exposes a GamesInterface as sbrowser_games with the listener
 * set at that moment, and loads the target. Back and close requests go through
 * NavigationActivity's navigation manager, and each screenName change is logged as a screen view.
 */
package cz.obrirel.sbrowser.games

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.navigation.INavigationFragment
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.view.SmartOnClickListener
import kotlinx.coroutines.launch

class GamesFragment : androidx.fragment.app.Fragment(), INavigationFragment {
    companion object {
        @JvmStatic
        val TAG: String = GamesFragment::class.java.name

        @JvmStatic
        fun newInstance(target: String) =
            GamesFragment().apply {
                arguments = bundleOf(KEY_TARGET to target)
            }

        /**
         * Does its work in one transaction. If a fragment with TAG is already added, it is shown
         * and target is ignored. Otherwise a new fragment for target is added to
         * native_content_placeholder and to the back stack under TAG.
         */
        @JvmStatic
        fun startGamesFragment(fragmentManager: FragmentManager, target: String = Games.Url.MENU): GamesFragment? {
            var fragment: GamesFragment? = null
            fragmentManager.beginTransaction().run {
                fragment = fragmentManager.findFragmentByTag(TAG)
                    ?.run { this as GamesFragment }
                if (fragment?.isAdded == true)
                    show(fragment!!)
                else {
                    fragment = newInstance(target)
                    addToBackStack(TAG)
                    add(R.id.native_content_placeholder, fragment!!, TAG)
                }
                commit()
            }

            return fragment
        }

        private const val KEY_TARGET = "games_target"
    }

    interface OnGamesListener {
        fun onGamesExit()
        fun onGamesPlay(url: String, screenName: String)
        fun onTerminateApp()
    }

    private var rootView: View? = null
    private var gamesWebView: WebView? = null
    private var closeClickListener : SmartOnClickListener? = null
    private var gamesListener: OnGamesListener? = null
    var screenName: String = "games"
        set(value) {
            field = value
            AnalyticsUtils.logScreenView(requireContext(), value, "games")
        }

    fun setGamesListener(listener: OnGamesListener?) {
        gamesListener = listener
    }

    override fun getCanShowAppBottomBar(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_games, container, false)
        return rootView
    }

    override fun onResume() {
        // Logs the current screenName on every resume, so coming back counts as a new view of
        // whichever page was set last.
        AnalyticsUtils.logScreenView(requireContext(), screenName, "games")

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        gamesWebView = view.findViewById(R.id.games_webview)
        gamesWebView?.settings?.javaScriptEnabled = true

        // A plain WebViewClient makes link navigation load inside this WebView rather than being
        // handed to another app.
        gamesWebView?.webViewClient = WebViewClient()
        // The bridge captures the listener here, so setGamesListener must run before the view is
        // created; a later call never reaches the page bridge.
        val gi = GamesInterface(view.context, gamesListener)
        gamesWebView?.addJavascriptInterface(gi, "sbrowser_games")

        // Falls back to the menu when the fragment has no arguments or no target key.
        val url = arguments?.getString(KEY_TARGET) ?: Games.Url.MENU
        gamesWebView?.loadUrl(url)
    }

    /**
     * Always reports the press as handled. On tablets it closes the fragment. On phones it closes
     * only from the menu page (case-sensitive match); elsewhere it steps back in WebView history,
     * or does nothing if there is no history.
     */
    override fun onBackPressed(): Boolean {
        if (ActionBarConfig.isTablet(context))
            onCloseTablet()
        else
            if (gamesWebView?.url.equals(Games.Url.MENU, false))
                onCloseMobile()
            else if (gamesWebView?.canGoBack()!!)
                gamesWebView?.goBack()

        return true
    }

    /**
     * Also false while the WebView has not been created.
     */
    fun canGoBack(): Boolean = gamesWebView?.canGoBack() == true

    fun goBack() {
        gamesWebView?.goBack()
    }

    fun reload() {
        gamesWebView?.reload()
    }

    fun loadUrl(gameUrl: String) {
        // Runs in the activity's lifecycleScope, so the load happens on the main thread even when
        // requested from a JavaScript bridge thread. Nothing loads if the fragment has no
        // activity.
        activity?.lifecycleScope?.launch { gamesWebView?.loadUrl(gameUrl) }
    }

    fun onCloseMobile() {
        (activity as? NavigationActivity)?.navigationManager?.close(this, true)
    }

    fun onCloseTablet() {
        // Uses closeClickListener when one is set, otherwise falls back to the phone close path.
        closeClickListener?.onClick(gamesWebView) ?: onCloseMobile()
    }
}
