/*
 * Runs the login, optionally preceded by an account choice, and hands the outcome back to the
 * caller as an activity result. onCreate reads the launching extras, injects dependencies and
 * either shows the account list fragment or starts the login right away. startLogin watches the
 * view model's state, passes any redirect intent to it and sets the Compose screen. Login states
 * open the browser form or finish with a user or an error, and browser redirects come back through
 * onNewIntent. Extras chosen on the list replace the intent's extras and are kept across
 * re-creation together with the login-started flag.
 */
package cz.obrirel.auth.app

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.collectAsState
import androidx.core.os.BundleCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.R
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznAuthorizationInfo
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.auth.app.accountlist.AccountListFragment
import cz.obrirel.auth.app.accountlist.provider.IAccountListProvider
import cz.obrirel.auth.app.login.di.LoginComponents
import cz.obrirel.auth.app.login.ui.LoginScreen
import cz.obrirel.auth.app.login.viewmodel.LoginState
import cz.obrirel.auth.app.login.viewmodel.LoginViewModel
import cz.obrirel.auth.dimodule.ActivityComponent
import cz.obrirel.auth.dimodule.ActivityModule
import cz.obrirel.auth.dimodule.DaggerActivityComponent
import cz.obrirel.auth.obtainLoginActivityExtras
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * UI component for login and authorization
 */
class SznAccountActivity : AppCompatActivity(), IUiFlowController {

    /**
     * Read lazily from the launching intent; requireNotNull throws if the activity has no intent.
     */
    private val intentExtras: LoginActivityExtras by lazy { requireNotNull (intent).obtainLoginActivityExtras() }

    /**
     * The launching extras with the account and scopes chosen on the account list, once chosen.
     */
    private var chosenExtras: LoginActivityExtras? = null
    /**
     * Once an account is chosen, its extras replace the intent's extras everywhere they are read.
     */
    private val loginActivityExtras: LoginActivityExtras get() = chosenExtras ?: intentExtras
    /**
     * Set by startLogin and saved in the instance state, so a re-created activity skips the
     * account list; it also gates the cancel check in onResume.
     */
    private var loginStarted = false

    /**
     * The account list fragment takes its dependencies from this component.
     */
    val activityComponent: ActivityComponent by lazy {
        // Built on first use, either by the inject call in onCreate or by the account list
        // fragment.
        DaggerActivityComponent.builder().activityModule(ActivityModule(this)).build()
    }

    @Inject
    lateinit var mAuthorizationInfo: SznAuthorizationInfo

    @Inject
    lateinit var mAccountListProvider: IAccountListProvider

    @Inject
    lateinit var mSznAuthorizationInfo: SznAuthorizationInfo

    /**
     * The extras are read on first access, so whichever extras are current at that moment select
     * the manager.
     */
    private val accountManager: SznAccountManager by lazy { SznAccountManager.getInstance(application, loginActivityExtras.accountManagerName, VersionCompatibilityCheck.currentCheck) }
    /**
     * The factory receives the extras current when the view model is first created; showLoginForm
     * therefore sets chosenExtras before startLogin first touches the view model.
     */
    internal val loginViewModel: LoginViewModel by viewModels { LoginViewModel.Factory(applicationContext, loginActivityExtras, accountManager) }

    private fun checkIntent(intent: Intent) {
        // A null data string gives null, which is not true, so intents without data, or with data
        // not starting with the redirect prefix, are ignored.
        if (intent.dataString?.startsWith(accountManager.authorizationInfo.sznOauthRedirect) == true) {
            loginViewModel.processRedirect(intent.dataString!!)
        }
    }

    /**
     * Returns RESULT_ERROR with the exception's text and the extras bundle, after clearing the
     * view model's states.
     */
    internal fun finishWithError(error: Exception) {
        loginViewModel.clearStates()

        val resultIntent = Intent()
        resultIntent.putExtra(RESULT_ERROR_MESSAGE, error.toString())
        resultIntent.putExtra("sznLoginExtras", loginActivityExtras.extras)
        setResult(RESULT_ERROR, resultIntent)
        finish()
    }

    internal fun finishWithUser(user: SznUser?) {
        loginViewModel.clearStates()

        val resultIntent = Intent()
        // A null user throws here, before any result is set.
        resultIntent.putExtra(AccountManager.KEY_ACCOUNT_NAME, user!!.accountName)
        resultIntent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountManager.authorizationInfo.accountType)
        resultIntent.putExtra("sznUser", user)
        resultIntent.putExtra("sznLoginExtras", loginActivityExtras.extras)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Opens the login form in a web browser.
     */
    internal fun openLoginForm(loginFormUrl: String?, headers: Map<String, String>?) {
        // The view model is told the form is being opened before the URL goes to the web handler;
        // a null URL throws.
        loginViewModel.confirmLoginUrlOpen()
        LoginComponents().provideWebUrlHandler(this).openWebUrl(this, loginFormUrl!!, headers)
    }

    /**
     * Subscribes to the state of the login process.
     */
    private fun subscribeToLoginState() {
        lifecycleScope.launch {
            // Collection stops while the activity is paused, e.g. while the browser is in front,
            // and restarts on resume, so states emitted meanwhile are handled on return.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                loginViewModel.state.collect {
                    it.toString()
                    when (it) {
                        is LoginState.Error -> {
                            SznAccountManager.logger?.logError(it.error)
                        }

                        is LoginState.LoggedIn -> {
                            finishWithUser(it.user)
                        }

                        is LoginState.LoginFormRequest -> {
                            openLoginForm(it.loginUrl, it.headers)
                        }

                        else -> {
                            // State is handled via UI in onCreate()
                        }
                    }
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Applies the fade to every finishing path, including finishWithUser and finishWithError.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // The night mode is set from the extras before any content is shown.
        getDelegate().localNightMode = loginActivityExtras.themeMode.compatMode
        activityComponent.inject(this)
        // Null on a first launch; after re-creation it restores the account chosen on the list.
        chosenExtras = savedInstanceState?.let { BundleCompat.getParcelable(it, STATE_CHOSEN_EXTRAS, LoginActivityExtras::class.java) }

        // An account selection request shows the account list first; the login starts once an
        // account is chosen there (a re-created list is restored by the fragment manager).
        if (intent.getBooleanExtra(EXTRA_SELECT_ACCOUNT, false) && savedInstanceState?.getBoolean(STATE_LOGIN_STARTED) != true) {
            if (savedInstanceState == null) {
                showAccountList(intentExtras.scopes)
            }
        } else {
            // Reached when the intent is not a selection request, or when the login had already
            // started before re-creation.
            startLogin()
        }
    }

    private fun startLogin() {
        // The flag is set first so onSaveInstanceState and onResume see the login as started.
        loginStarted = true
        subscribeToLoginState()

        intent?.let {
            checkIntent(it)
        }

        setContent {
            val state = loginViewModel.state.collectAsState()
            // Retry resets the view model; cancel finishes with a "Cancelled" error.
            LoginScreen(state.value, { loginViewModel.reset() }, { finishWithError(Exception("Cancelled")) })
        }
    }

    override fun showAccountList(scopes: String?) {
        // The fragment takes the place of the activity's root content view.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, AccountListFragment.createInstance(scopes))
            .commit()
    }

    /**
     * Starts the login with the chosen account filled in, or for a new account when [username] is null.
     */
    override fun showLoginForm(username: String?, scopes: String?) {
        // A null username becomes an empty account name for a new account; null scopes keep the
        // intent's scopes.
        chosenExtras = intentExtras.copy(accountName = username ?: "", scopes = scopes ?: intentExtras.scopes)
        supportFragmentManager.findFragmentById(android.R.id.content)?.let {
            // commitNow removes the list at once, before setContent replaces the content view.
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        startLogin()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_LOGIN_STARTED, loginStarted)
        outState.putParcelable(STATE_CHOSEN_EXTRAS, chosenExtras)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A redirect sent to this running instance, e.g. from the browser, is handled here; the
        // activity's own intent is not replaced.
        checkIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Because onNewIntent runs before onResume, a redirect reaches the view model first. If
        // the user instead returns from the form without a redirect, the state is still
        // WaitingForCode and the activity finishes as cancelled.
        if (loginStarted && loginViewModel.state.value is LoginState.WaitingForCode) {
            // Login form was left without a result
            finishWithError(Exception("Cancelled"))
        }
    }

    /**
     * Each value maps to the AppCompat night mode applied in onCreate.
     */
    enum class ThemeMode(val compatMode: Int) {
        System(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
        Light(AppCompatDelegate.MODE_NIGHT_NO),
        Dark(AppCompatDelegate.MODE_NIGHT_YES)
    }

    companion object {
        const val REQUEST_CREATE_ACCOUNT = 0
        const val REQUEST_SELECT_ACCOUNT = 2
        /**
         * A result code distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_ERROR = 10
        const val RESULT_ERROR_MESSAGE = "errorMessage"

        /**
         * Boolean extra of an account selection request: the account list is shown before the login.
         */
        const val EXTRA_SELECT_ACCOUNT = "sznSelectAccount"
        /**
         * Instance state keys, written in onSaveInstanceState and read in onCreate.
         */
        private const val STATE_LOGIN_STARTED = "sznLoginStarted"
        private const val STATE_CHOSEN_EXTRAS = "sznChosenExtras"
    }
}
