/*
 * Runs a login flow inside a bottom-sheet browser panel and reports the outcome to the host
 * activity. The companion builds a MainActivity intent, or shows the fragment under a fixed tag
 * and reuses a panel already shown under it. The account manager name and login extras are read
 * lazily from the fragment arguments, and the LoginViewModel is built from them. While the
 * fragment is resumed it collects login states: a form request loads a URL in the panel, and
 * redirects that match the OAuth redirect prefix go back to the view model through
 * handleExternalLink. LoggedIn and Error states notify the activity's ILoginResultHandler
 * listener, and destroying the fragment before LoggedIn reports a cancel.
 */
package cz.obrirel.sbrowser.panels.refaktor.auth

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.auth.app.login.viewmodel.LoginState
import cz.obrirel.auth.app.login.viewmodel.LoginViewModel
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.refaktor.handlers.ExternalLinkHandler
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationBaseBehavior
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewProperty
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewView
import cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet.BottomSheetPreview
import cz.obrirel.sbrowser.synchro.account.ScopeFactory

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import cz.obrirel.auth.LoginActivityResultContract
import cz.obrirel.auth.obtainLoginActivityExtras

class AuthPanelFragment : BottomSheetPreview(), ExternalLinkHandler {
    /**
     * Read only on first use, so the arguments must be set by then; if the parcelable is missing,
     * an IllegalStateException is thrown.
     */
    private val loginActivityExtras: LoginActivityExtras by lazy {
        BundleCompat.getParcelable(requireArguments(), EXTRA_LOGIN_EXTRAS, LoginActivityExtras::class.java)
            ?: throw IllegalStateException()
    }

    /**
     * Without a name argument, the default browser account manager is used, keyed by the
     * application context.
     */
    private val manager: SznAccountManager by lazy {
        val application = requireContext().applicationContext as Application
        val name = arguments?.getString(EXTRA_ACCOUNT_MANAGER_NAME)
            ?: SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME
        SznAccountManager.getInstance(
            application,
            name,
            CheckedVersions(VersionCompatibilityCheck.V917)
        )
    }

    /**
     * The factory needs both lazy fields above, so the first access to the view model triggers
     * reading the arguments.
     */
    internal val loginViewModel by viewModels<LoginViewModel>() {
        LoginViewModel.Factory(
            requireContext().applicationContext, loginActivityExtras, manager
        )
    }

    override var canShowSecondPreview: Boolean = true
    private lateinit var errorLayout: View
    private lateinit var errorMessage: TextView
    private lateinit var errorDebug: TextView
    private lateinit var errorRetry: Button
    /**
     * Lets only the first LoggedIn state notify the listener; later ones just dismiss. The retry
     * button sets it back to false.
     */
    internal var processFinished = false
    private var loginFormUrl: String? = null

    /**
     * The listener exists only when the host activity implements ILoginResultHandler; otherwise
     * the error is logged and every callback is skipped.
     */
    private fun getAccountListener(): SznAccountListener? {
        val res = (requireActivity() as? ILoginResultHandler)?.loginResultHandler
        if (res == null) {
            Log.e(TAG, "User logged in, but no Login Handler notified, was auth process started from instance of ILoginResultHandler?")
        }
        return res
    }

    /**
     * Notifies the listener before closing, then runs the back press and dismissNow, which removes
     * the panel synchronously.
     */
    internal fun finishWithUser(user: SznUser) {
        getAccountListener()?.onUserLoggedIn(user, loginActivityExtras?.extras)
        onBackPressed()
        dismissNow()
    }

    /**
     * The message depends on connectivity: with no network it shows the no-internet text,
     * otherwise the internal error text. A null exception message reaches the listener as an empty
     * string.
     */
    internal fun handleError(ex: Exception) {
        errorLayout.visibility = View.VISIBLE
        if (!Utils.isNetworkAvailable(requireContext())) {
            errorMessage.setText(cz.obrirel.sbrowser.R.string.sznauth_notification_no_internet)
        } else {
            errorMessage.setText(cz.obrirel.sbrowser.R.string.sznauth_error_internal)
        }
        getAccountListener()?.onLoginError(ex.message ?: "", loginActivityExtras?.extras)
    }

    /**
     * Confirms the open to the view model before the panel loads the URL with the given headers.
     */
    internal fun openLoginForm(url: String, headers: Map<String, String>) {
        loginFormUrl = url
        loginViewModel.confirmLoginUrlOpen()
        previewView.panelActionListener.loadUrl(url, false, headers)
    }

    private fun subscribeToLoginState() {
        lifecycleScope.launch {
            // Collection stops on pause and starts again on each resume, so a LoggedIn seen again
            // is caught by processFinished.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                loginViewModel.state.collectLatest {
                    it.toString()
                    when (it) {
                        is LoginState.LoggedIn -> if (!processFinished) {
                            processFinished = true
                            finishWithUser(it.user)
                        } else {
                            dismiss()
                        }

                        is LoginState.Error -> {
                            handleError(it.error)
                            SznAccountManager.logger?.logError(it.error)
                        }
                        is LoginState.TokenRequested,
                        LoginState.WaitingForCode -> null

                        is LoginState.LoginFormRequest -> {
                            openLoginForm(it.loginUrl, it.headers)
                        }
                    }
                }
            }
        }
    }


    override fun createPreview(
        coordinatorLayout: CoordinatorLayout,
        beahvior: BottomNavigationBaseBehavior<FrameLayout>
    ): PreviewView {
        // The view gets this fragment and its listeners, and the fragment registers itself as an
        // external link handler so that redirects reach handleExternalLink.
        val actionListener = ActionListener()
        return AuthView(
            requireContext(),
            this,
            actionListener,
            previewState,
            browserViewModel,
            ReadLaterViewModel.obtain(requireContext()),
            coordinatorLayout,
            behavior,
            flowHandler,
        ).apply {
            externalActionListener = this@AuthPanelFragment.externalActionListener
            externalUrlHandler = this@AuthPanelFragment.externalUrlHandler
            externalLinkHandler.addHandler(this@AuthPanelFragment)
        }
    }

    /**
     * Consumes only URLs that start with the manager's OAuth redirect prefix: such a URL followed
     * by a query goes to processRedirect and returns true. Any other URL returns false.
     */
    override fun handleExternalLink(url: String, error: Boolean, isTyped: Boolean): Boolean {
        return if (url.startsWith(manager.authorizationInfo.sznOauthRedirect)) {
            loginViewModel.processRedirect(url)
            true
        } else {
            false
        }
    }

    /**
     * Subscribing once here is enough, because repeatOnLifecycle restarts the collection itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeToLoginState()
    }

    override fun onDestroy()  {
        super.onDestroy()
        // Any state other than LoggedIn at destroy, Error included, is reported as a cancel.
        if (loginViewModel.state.value !is LoginState.LoggedIn) {
            val accountListener = getAccountListener()
            accountListener?.onCancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only logs the default account and the account list; nothing else uses them.
        lifecycleScope.launch {
            val account = SbrowserAccountManager.getSsoManager(requireContext()).manager.getDefaultAccount()
            val allAccounts = SbrowserAccountManager.getSsoManager(requireContext()).manager.getAccounts()
            Timber.d("AuthPanelFragment, onResume $account $allAccounts")

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        errorLayout = view.findViewById(cz.obrirel.sbrowser.R.id.auth_error_layout)
        errorMessage = view.findViewById(cz.obrirel.sbrowser.R.id.errorMessage)
        errorDebug = view.findViewById(cz.obrirel.sbrowser.R.id.errorDebug)
        // The debug text stays hidden for the whole lifetime of the view.
        errorDebug.visibility = View.GONE
        errorRetry = view.findViewById<Button>(cz.obrirel.sbrowser.R.id.retryButton).apply {
            // Retry clears the web view history, re-arms processFinished and resets the view
            // model. The next form request then arrives through the state collection.
            setOnClickListener {
                previewView.panelView.webView.clearHistory()
                processFinished = false
                loginViewModel.reset()
                errorLayout.visibility = View.GONE

            }
        }
    }

    companion object {
        private val TAG: String = AuthPanelFragment::class.java.name
        const val EXTRA_LOGIN_EXTRAS = "login_extras"
        const val EXTRA_ACCOUNT_MANAGER_NAME: String = "account_manager_name"

        /**
         * The extras written here are read back by showAuth(FragmentActivity, Intent) under the
         * same keys.
         */
        @JvmStatic
        fun createAuthIntent(
            context: Context,
            accountManagerName: String,
            loginActivityExtras: LoginActivityExtras,
        ): Intent {
            return Intent(context, MainActivity::class.java).apply {
                action = ACTION_AUTH
                putExtra(EXTRA_LOGIN_EXTRAS, loginActivityExtras)
                putExtra(EXTRA_ACCOUNT_MANAGER_NAME, accountManagerName)
            }
        }
        const val ACTION_AUTH = "action_auth_on_new_panel"
        @JvmStatic
        fun showAuth(
            wrappingAct: FragmentActivity,
            intent: Intent,
            listener: PanelPreviewProperty? = null
        ) : AuthPanelFragment {
            // Login extras are resolved in order: the parcelable under EXTRA_LOGIN_EXTRAS, then
            // extras built from an intent that carries KEY_SCOPES, otherwise TFA scopes with fixed
            // stats.
            val manName = intent.getStringExtra(EXTRA_ACCOUNT_MANAGER_NAME) ?:  SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME
            val loginActivityExtras = intent.extras?.let { BundleCompat.getParcelable(it, EXTRA_LOGIN_EXTRAS, LoginActivityExtras::class.java) }
                ?: intent.takeIf { it.hasExtra(LoginActivityResultContract.KEY_SCOPES) }?.obtainLoginActivityExtras() ?: run {
                val scopes = ScopeFactory.createScopesForLoginWithTfa()
                val stats = SznLoginStats("seznam_app", "unknown")
                LoginActivityExtras(scopes, stats)
            }
            return showAuth(wrappingAct, manName, loginActivityExtras, listener)
        }

        @JvmStatic
        fun showAuth(
            wrappingAct: FragmentActivity,
            accountManagerName: String,
            loginActivityExtras: LoginActivityExtras,
            listener: PanelPreviewProperty? = null
        ) : AuthPanelFragment{
            // Looking up by TAG keeps one panel: an existing one is returned as it is, and the new
            // extras and listener are ignored.
            val fm = wrappingAct.supportFragmentManager
            val existingPanel =
                fm.findFragmentByTag(TAG)
            if (existingPanel != null) {
                return existingPanel as AuthPanelFragment
            } else {
                val tr = fm.beginTransaction()
                val panAuth = AuthPanelFragment().apply {
                    arguments = bundleOf(
                        EXTRA_ACCOUNT_MANAGER_NAME to accountManagerName,
                        EXTRA_LOGIN_EXTRAS to loginActivityExtras,
                    )
                    this.listener = listener
                }
                (wrappingAct as? MainActivity)?.flowHandler?.let {
                    panAuth.externalActionListener = it.browserActionListener
                }
                // Registers the panel under TAG so the next showAuth call finds it.
                panAuth.show(tr, TAG)
                return panAuth
            }
        }
    }
}
