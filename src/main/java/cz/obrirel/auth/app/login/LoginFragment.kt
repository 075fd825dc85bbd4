/*
 * Hosts an OAuth login form in a WebView and turns the final redirect into a token request on the
 * view model. loadLoginForm builds the login URL from view model values and loads it with an
 * instance header, or shows a no-internet error when offline. CustomWebViewClient handles every
 * navigation: redirect URLs are parsed for a code, non-login URLs go to an external opener, and
 * login URLs are reloaded with the header. Two shared flags, lastRequestedUrlFailed and
 * pageLoaded, coordinate the error callbacks, page completion and the connectivity subscription
 * that reloads the form. The back-key callback and the connectivity subscription are active only
 * between onResume and onPause.
 */
package cz.obrirel.auth.app.login

import android.content.res.Configuration
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import cz.obrirel.auth.R
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.app.IBackKeyCallback
import cz.obrirel.auth.app.IBackKeyHandler
import cz.obrirel.auth.app.login.di.LoginComponents
import cz.obrirel.auth.app.login.viewmodel.ILoginViewModel
import cz.obrirel.auth.app.web.IWebUrlHandler
import cz.obrirel.auth.connectivity.IConnectivityService
import cz.obrirel.auth.databinding.FragmentLoginBinding
import cz.obrirel.auth.dimodule.ActivityComponents
import cz.obrirel.auth.token.oauth.CodeParseException
import cz.obrirel.auth.token.oauth.CodeParser
import cz.obrirel.auth.token.oauth.OAuthUrlBuilder
import cz.obrirel.auth.utils.TintUtils

import io.reactivex.disposables.Disposable

import java.net.URI

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class LoginFragment: Fragment(), IBackKeyCallback {

    /**
     * Created per fragment instance, so every provider call below goes through this one holder.
     */
    private val components: LoginComponents = LoginComponents()

    /**
     * Lazy because it needs requireContext(), so the first access must happen while the fragment
     * is attached.
     */
    private val viewModel: ILoginViewModel by lazy { components.provideLoginViewModel(requireContext()) }

    /**
     * Depends on viewModel, so creating it also forces the view model.
     */
    val urlBuilder: OAuthUrlBuilder by lazy { OAuthUrlBuilder(viewModel.authorizationInfo.environment) }

    /**
     * Resolved from components on every access rather than cached, so each use needs an attached
     * context.
     */
    private val backKeyHandler: IBackKeyHandler
        get() = components.provideBackKeyHandler(requireContext())

    private val webUrlOpener: IWebUrlHandler
        get() = components.provideWebUrlOpener(requireContext())
    /**
     * A new map on each access, carrying the view model's instance id with every loadUrl call made
     * here.
     */
    val httpHeaders: Map<String, String>
        get() = mapOf(
            "X-Instance-Id" to viewModel.instanceId
        )

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every UI update goes
     * through a null check.
     */
    private var uiBind: FragmentLoginBinding? = null
    /**
     * Set by the error callbacks so that onPageFinished, which can still fire for a failed load,
     * does not reveal the WebView over the error layout.
     */
    private var lastRequestedUrlFailed = false
    /**
     * True once a page finished without error; the connectivity subscription reloads only while
     * this is false.
     */
    private var pageLoaded = false

    private var connectivityService: IConnectivityService? = null
    private var connectivityDisposable: Disposable? = null

    /**
     * Resets both flags before each attempt, so a retry starts from a clean state.
     */
    private fun loadLoginForm() {
        val uiBind = this.uiBind ?: return

        pageLoaded = false
        lastRequestedUrlFailed = false

        // A null service compares unequal to true and is treated as offline.
        if (connectivityService?.isConnected == true) {
            showLoadingIndicator()
            val url = urlBuilder.buildLoginUrl(viewModel.scopes, 
                viewModel.clientId, viewModel.state, viewModel.accountName,
                viewModel.authorizationInfo.sznOauthRedirect, viewModel.titleId, viewModel.language)
            Log.d("LoginUrl", url)
            uiBind.webView.loadUrl(url, httpHeaders)
        } else {
            uiBind.errorLayout.visibility = View.VISIBLE
            uiBind.errorMessage.setText(R.string.sznauth_notification_no_internet)
            uiBind.progressIndicator.visibility = View.GONE
            uiBind.webView.visibility = View.INVISIBLE
        }
    }

    /**
     * Hides the page during the token exchange; a code that cannot be parsed is handed to the view
     * model as an error rather than thrown.
     */
    private fun onRedirect(url: String) {
        uiBind?.let {
            it.webView.visibility = View.INVISIBLE
            it.progressIndicator.visibility = View.VISIBLE
        }

        try {
            val code = CodeParser().parseCodeFromUrl(url)
            viewModel.loadTokenForCode(code)
        } catch (e: CodeParseException) {
            viewModel.dispatchError(e)
        }
    }

    private fun showLoadingIndicator() {
        uiBind?.let {
            it.progressIndicator.visibility = View.VISIBLE
            it.errorLayout.visibility = View.GONE
            it.webView.visibility = View.INVISIBLE
        }
    }

    /**
     * Only the night bits of uiMode are compared, so unrelated flags in the same field do not
     * affect the result.
     */
    fun isNightModeActive(): Boolean {
        val inNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return inNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Returning true means the WebView consumed the key by going back in its own history; false
     * leaves back handling to the caller.
     */
    override fun onBackKeyClicked(): Boolean {
        val webView = uiBind?.webView ?: return false
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    // region Fragment lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtained once here, so connectivityService stays null only before onCreate.
        connectivityService = ActivityComponents.provideConnectivityService(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val uiBind = FragmentLoginBinding.inflate(inflater, container, false)

        val webSettings = uiBind.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false
        webSettings.savePassword = false
        // API 33 and above use algorithmic darkening, older versions use force dark; each is
        // applied only when the WebView reports support for it.
        if (isNightModeActive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, true)
                }
            } else {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_ON)
                }
            }
        }

        val elevation = resources.getDimensionPixelSize(R.dimen.toolbar_elevation)
        uiBind.webView.webViewClient = CustomWebViewClient()
        uiBind.webView.setBackgroundColor(resources.getColor(R.color.sznauth_color_background))
        uiBind.webView.setScrollChangeListener {
            // Keeps the toolbar flat at the top of the page and raised once scrolled: scrollY 0
            // gives 0f, any other scrollY gives the toolbar_elevation dimension in pixels.
            uiBind.toolbar.elevation = if (uiBind.webView.scrollY == 0) 0.0f else elevation.toFloat()
        }
        uiBind.retryButton.setOnClickListener { loadLoginForm() }
        uiBind.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        uiBind.toolbar.navigationIcon =
            TintUtils.getTintedDrawable(context, R.drawable.ic_back, R.color.sznauth_color_accent)

        this.uiBind = uiBind

        // onCreateView never loads the form itself; loads come from these emissions, the retry
        // button, or the connectivity subscription. Clearing history first stops the back key from
        // returning to pages of an earlier attempt.
        viewModel.resetLogin
            .onEach {
                this@LoginFragment.uiBind?.webView?.clearHistory()
                loadLoginForm()
            }.launchIn(lifecycleScope)

        return uiBind.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        uiBind = null
    }

    override fun onPause() {
        super.onPause()

        // Mirrors onResume, so the back callback and the connectivity reload are active only while
        // the fragment is resumed.
        backKeyHandler.removeCallback(this)
        connectivityDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()

        backKeyHandler.addCallback(this)

        // doFinally clears the field once the stream ends or is disposed. The filter reloads only
        // on a connected event while no page has loaded, so later connectivity events do not
        // reload a page already shown.
        connectivityDisposable = connectivityService?.connectivityChangeFlowable
            ?.doFinally { connectivityDisposable = null }
            ?.filter { it.connected && !pageLoaded}
            ?.subscribe {
                loadLoginForm()
            }
    }
    // endregion

    // region WebViewClient
    inner class CustomWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            // Reveals the WebView only when no error was reported since the last load started.
            if (!lastRequestedUrlFailed) {
                uiBind?.let {
                    it.progressIndicator.visibility = View.GONE
                    it.errorLayout.visibility = View.GONE
                    it.webView.visibility = View.VISIBLE
                }

                pageLoaded = true
            }
        }

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Always returns true, so the WebView never navigates on its own; a detached fragment
            // simply drops the navigation.
            if (isAdded) {
                val uri = URI.create(url)
                Log.d("SznLogin", "Redirect: ${uri.host}")
                // A prefix match on the configured redirect, so a redirect URL carrying query
                // parameters, such as a code, is still caught here.
                if (url.startsWith(viewModel.authorizationInfo.sznOauthRedirect)) {
                    onRedirect(url)
                } else if (!urlBuilder.isLoginUrl(uri.toString())) {
                    webUrlOpener.openWebUrl(requireActivity(), url)
                } else {
                    if (urlBuilder.isLoginUrl(uri.toString())) {
                        showLoadingIndicator()
                    }
                    // Loading login URLs through loadUrl, rather than letting the WebView follow
                    // them, attaches httpHeaders to each step inside the login flow.
                    uiBind?.webView?.loadUrl(url, httpHeaders)
                }
            }
            return true
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            // Errors for URLs that are not login URLs leave the current screen unchanged.
            if (!urlBuilder.isLoginUrl(failingUrl)) {
                return
            }

            val logger = SznAccountManager.logger
            logger?.logError(RuntimeException("Error received: $errorCode - $description ($failingUrl)"))

            // Guards getString and the view updates against callbacks that arrive before the
            // fragment is created.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                val errorMessage = getString(R.string.sznauth_error_internal)

                // Setting the flag keeps the onPageFinished call that follows the failure from
                // hiding the error layout.
                lastRequestedUrlFailed = true
                pageLoaded = false

                uiBind?.let {
                    it.webView.visibility = View.INVISIBLE
                    it.progressIndicator.visibility = View.GONE
                    it.errorLayout.visibility = View.VISIBLE
                    it.errorMessage.text = errorMessage
                }
            }
        }

        @Suppress("DEPRECATION")
        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Callbacks that arrive before the fragment is created return without touching the UI
            // or the handler.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                return
            }

            if (!urlBuilder.isLoginUrl(error.url)) {
                // Both branches let the default implementation decide on the request; only login
                // URLs also log the error and show the error layout.
                super.onReceivedSslError(view, handler, error)
            } else {
                val logger = SznAccountManager.logger
                super.onReceivedSslError(view, handler, error)
                Log.e("LoginFragment:SSL", "$error")
                logger?.logError(RuntimeException("SSL error: $error"))

                val errorMessage = getString(R.string.sznauth_error_internal)

                lastRequestedUrlFailed = true
                pageLoaded = false

                uiBind?.let {
                    it.webView.visibility = View.INVISIBLE
                    it.progressIndicator.visibility = View.GONE
                    it.errorLayout.visibility = View.VISIBLE
                    it.errorMessage.text = errorMessage
                }
            }
        }
    }
    // endregion
}
