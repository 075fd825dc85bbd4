/*
 * Hosts the synchronization settings screen, and also runs either a setup chain with no settings
 * UI or a relogin-only session check, chosen by intent extras read in onCreate. Background work
 * goes through ProcessAsyncViewModel: each operation is started with a request code, and its
 * outcome comes back to the single observer built in startObservingAsync, which reverts switches,
 * shows error dialogs or starts the next step. When settings are hidden, continueWithAccount
 * starts a chain that may offer a merge dialog, logs in handoff, autofill and history sync, then
 * enables favorites and passwords in turn before finishing. Login outcomes arrive through
 * onActivityResult, and the authorizingTag field records which action started the login, so
 * onUserLoggedIn and onCancel know what to continue or revert. Dialog answers come back by tag
 * through onPositive, onNegative, onNeutral and onDismiss.
 */
package cz.obrirel.sbrowser.synchro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznLoginResultHelper
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.async.ProcessAsyncViewModel
import cz.obrirel.sbrowser.async.ProcessAsyncViewModelFactory
import cz.obrirel.sbrowser.async.ThrowingFunction
import cz.obrirel.sbrowser.common.livedata.DialogLiveData
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.icc.IccApplication
import cz.obrirel.sbrowser.panels.refaktor.auth.ILoginResultHandler
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.readlater.ReadLaterPostWorker
import cz.obrirel.sbrowser.setUpInsets
import cz.obrirel.sbrowser.synchro.account.AccountScopeCorrectorWorker
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import cz.obrirel.sbrowser.synchro.core.SyncMergeDialogFragment
import cz.obrirel.sbrowser.synchro.dialog.SynchroNewPwdDialogFragment
import cz.obrirel.sbrowser.synchro.fav.FavSynchro
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.SmartOnClickListener
import cz.obrirel.sbrowser.view.dialog.DialogLiveDataDialogFragment
import cz.obrirel.sbrowser.view.dialog.OkDialogFragment
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import cz.obrirel.sbrowser.view.dialog.UniversalDialogFragment
import cz.obrirel.sbrowser.view.dialog.listener.IDialogActionCallbackListener
import cz.obrirel.sbrowser.view.dialog.listener.IOnDismissListener
import cz.obrirel.sbrowser.widgets.SEmailWidgetProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.appcompat.app.AppCompatActivity as HostActivity

/**
 * Settings for synchronization.
 *
 * !!! You can show settings using extra !!!
 *
 * @see #EXTRA_SHOW_SETTINGS
 */
class SynchroSettingsActivity : HostActivity(), IOnDismissListener, IDialogActionCallbackListener, SznAccountListener,
    ILoginResultHandler {

    /**
     * Runs request-code based background work and delivers its results. It stays null only until
     * initViewModel assigns it, which onCreate does on both of its paths before any run call is
     * made.
     */
    private var async: ProcessAsyncViewModel? = null
    private var synchroActivityViewModel: SynchroSettingsViewModel? = null
    private var synchroLogoutViewModel: SynchroLogoutViewModel? = null
    /**
     * Current user, captured once in onCreate. Null makes continueWithAccount redirect to login,
     * and makes saveProceedSync and the session check in onStart do nothing.
     */
    @JvmField
    var account: SznUser? = null
    /**
     * The five switches are initialized only in setUpContentViews, which runs only when
     * showSettings is true. Code that can run with settings hidden checks showSettings before
     * touching them.
     */
    private lateinit var favoritesSwitch: SwitchMaterial
    private lateinit var passwordsSwitch: SwitchMaterial
    private lateinit var handoffSwitch: SwitchMaterial
    private lateinit var historySwitch: SwitchMaterial
    private lateinit var autofillSwitch: SwitchMaterial
    /**
     * Names the action that started the current login or relogin dialog, as one of the TAG_
     * constants or empty. onUserLoggedIn and onCancel branch on it, and it is saved and restored
     * across recreation, so a later answer still reaches the right branch.
     */
    private var authorizingTag = ""
    /**
     * Set when progress was wanted after the fragment state was saved; onResume shows it and
     * clears the flag.
     */
    private var showProgressAfterResume = false
    /**
     * Becomes true once the access token check in onStart returns 0. While it is false and a user
     * exists, every onStart repeats the check.
     */
    private var isAccountPwdOk = false
    /**
     * These launch flags are read from the extras in onCreate and are not changed afterwards.
     */
    private var isReloginOnly = false
    private var showSettings = false
    private var goToLogin = false
    private lateinit var config: PersistentConfig

    /**
     * Starts a login for the current account's e-mail with the scopes from
     * ScopeFactory.createScopesForLoginWithTfa, and records tag so onUserLoggedIn continues the
     * right action. With no account or no e-mail nothing happens, and authorizingTag keeps its old
     * value.
     */
    private fun authorizeWithLogin(tag: String) {
        if (account != null) {
            val email = account!!.accountName
            if (email != null) {
                val accountManager = SbrowserAccountManager.getManager(this)
                val settingsScope = ScopeFactory.createScopesForLoginWithTfa()
                val source = "menu_settings_synchronization"
                accountManager.login(source, this, email, settingsScope)
                // The tag only has to be in place before the login result comes back through
                // onActivityResult.
                authorizingTag = tag
            }
        }
    }

    /**
     * Entry point for the path that is not relogin-only. It redirects to login when there is no
     * user, registers the favorites sync progress listener, and then either starts the setup chain
     * or just logs that the screen was shown.
     */
    private fun continueWithAccount(onboarding: Boolean) {
        val isProgressShown: Boolean = ProgressDialogFragment.isShowingProgress(supportFragmentManager)

        val errorDialog: Fragment? =
            supportFragmentManager.findFragmentByTag(TAG_ERROR_DIALOG_FRAGMENT)

        val successDialog: Fragment? =
            supportFragmentManager.findFragmentByTag(TAG_SUCCESS_DIALOG_FRAGMENT)

        // An open progress, error or success dialog means an operation is running or its outcome
        // is on screen, so the activity stays even without a user. TAG_ERROR_DIALOG_FRAGMENT has
        // the same value as TAG_ERROR_DIALOG, so dialogs shown by showErrorDialog without
        // finishOnDismiss count here.
        if (account == null && !(isProgressShown || errorDialog != null || successDialog != null)) {
            // no user and no dialog shown - redirect to login screen
            SbrowserAccountManager.getManager(this)
                .login("menu_settings_synchronization", this)
            finish()
            return
        }

        if (onboarding) {
            // update the e-mail widget at the end of onboarding
            SEmailWidgetProvider.updateEmails(this)
        }

        // 204 - synchronization started, 205 - synchronization finished
        IccApplication.icc.register(Application.ICC_SYNCHRO_FAV_SYNC_START, syncEventListener)
        IccApplication.icc.register(Application.ICC_SYNCHRO_FAV_SYNC_END, syncEventListener)
        // With settings hidden, the chain starts with merge true and the merge dialog allowed. If
        // that dialog appears, it restarts the chain with the user's choice through onPositive or
        // onNegative.
        if (!showSettings) {
            // settings are not shown, start synchronization directly
            saveProceedSync(true, true)
        }
        if (showSettings) {
            Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_SHOW)
        }
    }

    /**
     * Turns favorites sync off in the background. On failure, the RC_DISABLE_FAV branch of the
     * observer shows an error and re-checks the switch.
     */
    private fun disableFavSync() {
        showProgress()
        async?.run(RC_DISABLE_FAV, object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
            FavSynchro.disable(applicationContext)
            null
        } })
    }

    /**
     * Android rejects a normal fragment commit after onSaveInstanceState. This method is also
     * reached from onUserLoggedIn, when the activity may not be resumed, so in that case showing
     * progress waits for onResume.
     */
    private fun disablePwdSync() {
        if (supportFragmentManager.isStateSaved) {
            // show progress on resume
            showProgressAfterResume = true
        } else {
            showProgress()
        }
        async?.run(RC_DISABLE_PWD, object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
            PwdSynchro.disable(applicationContext, true)
            null
        } })
    }

    /**
     * Enables favorites with the merge flag fixed to true. The chain step in saveProceedFavs
     * instead passes along the merge choice from the sync step.
     */
    private fun enableFavSync() {
        showProgress()

        async?.run(RC_ENABLE_FAV, object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
            FavSynchro.enable(applicationContext, true)
            null
        } })
    }

    /**
     * Uses the same deferral as disablePwdSync. It is reached from the switch after a valid token
     * check, and from onUserLoggedIn for TAG_ENABLE_PWD and TAG_RELOGIN_PWD.
     */
    private fun enablePwdSync() {
        if (supportFragmentManager.isStateSaved) {
            // show progress on resume
            showProgressAfterResume = true
        } else {
            showProgress()
        }
        async?.run(RC_ENABLE_PWD, object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
            PwdSynchro.enable(applicationContext)
            null
        } })
    }

    /**
     * Either finish directly or finish while going to login screen
     */
    private fun finishWithGoto() {
        // goToLogin comes from EXTRA_GOTO_LOGIN; the login is opened with LoginActivity's extras
        // before this activity finishes.
        if (goToLogin) {
            SbrowserAccountManager.getManager(this).login("menu_settings_synchronization", this,
                extras = LoginActivity.createLoginExtras())
        }
        finish()
    }

    private fun hideProgress() {
        ProgressDialogFragment.hide(supportFragmentManager)
    }

    /**
     * Creates or reuses the three view models from this activity's store, so they survive
     * recreation, and attaches lifecycle-bound observers that deliver only while the activity is
     * at least started.
     */
    private fun initViewModel() {
        var factory: ProcessAsyncViewModelFactory = ProcessAsyncViewModelFactory(application)
        async = ViewModelProvider(
            this.viewModelStore,
            factory,
            this.defaultViewModelCreationExtras
        )
            .get<ProcessAsyncViewModel>(ProcessAsyncViewModel::class.java)
        val logoutFactory = ViewModelProvider.AndroidViewModelFactory(application)
        this.synchroLogoutViewModel =  ViewModelProvider(
            this.viewModelStore,
            logoutFactory,
            this.defaultViewModelCreationExtras
        )
            .get<SynchroLogoutViewModel>(SynchroLogoutViewModel::class.java)

        val synchroFactory = SynchroSettingsViewModel.Factory()
        synchroActivityViewModel =  ViewModelProvider(
            this.viewModelStore,
            synchroFactory,
            this.defaultViewModelCreationExtras
        )
            .get<SynchroSettingsViewModel>(SynchroSettingsViewModel::class.java)

        // The value is force-unwrapped, so the view model must not post null here.
        synchroActivityViewModel?.observeProgress()?.observe(this@SynchroSettingsActivity, Observer<Boolean?> { show ->
            if (show!!) {
                showProgress()
            } else {
                hideProgress()
            }
        })

        synchroActivityViewModel?.observerDialog()?.observe(this@SynchroSettingsActivity, Observer<DialogLiveData> { dialogLiveData ->
            processDialog(dialogLiveData)
        })

        // Emits the result of checkIfHalTreeExists, which the logout confirmation in onPositive
        // starts, and hands it to onLogout.
        synchroActivityViewModel?.doesTreeExist()?.observe(this@SynchroSettingsActivity, Observer<Boolean?> { value ->
            onLogout(value!!)
        })

        synchroLogoutViewModel?.progress?.observe(this@SynchroSettingsActivity, Observer<Boolean?> { show ->
            if (show!!) showProgress() else hideProgress()
        })

        // The pair carries success first and an optional string resource second. Success must not
        // be null, and a failure without a message shows nothing.
        synchroLogoutViewModel?.result?.observe(this@SynchroSettingsActivity, Observer<Pair<Boolean?, Int?>> { result ->

            val errorMessage = result.second
            val successful = result.first

            if (successful!!) {
                onLoggedOutSuccessfully()
                return@Observer
            }

            if (null != errorMessage) {
                showSynchroErrorDialog(errorMessage)
            }
        })
    }

    /**
     * Compares with the stored config rather than the old switch state, so only a real change
     * starts work. Example: with config off, a switch reverted to off gives prev false and new
     * false, so neither branch runs.
     */
    private fun onFavoritesChanged(newValue: Boolean) {
        val prevValue: Boolean = config.isSynchroFavoritesEnabled()
        if (!prevValue && newValue) {
            onFavoritesEnabled()
        } else if (prevValue && !newValue) {
            onFavoritesDisabled()
        }
    }

    private fun onFavoritesDisabled() {
        disableFavSync()
    }

    private fun onFavoritesEnabled() {
        enableFavSync()
    }

    /**
     * One listener serves all five switches and dispatches by view id. Favorites and passwords go
     * through local handlers that compare with config, while handoff, history and autofill go
     * straight to the view model. Because setChecked also fires this listener, programmatic
     * reverts log analytics events too.
     */
    private val checkedTextViewClickListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { v, isChecked ->
            when (v.id) {
                R.id.favorites_switch -> {
                    onFavoritesChanged(isChecked)

                    if (isChecked) {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_FAVORITES_ON)
                    } else {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_FAVORITES_OFF)
                    }
                }

                R.id.password_switch -> {
                    onPasswordsChanged(isChecked)

                    if (isChecked) {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_PASSWORD_ON)
                    } else {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_PASSWORD_OFF)
                    }
                }

                R.id.handoff_switch -> {
                    synchroActivityViewModel?.onHandoffSyncChanged(isChecked)

                    if (isChecked) {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_HANDOFF_ON)
                    } else {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_HANDOFF_OFF)
                    }
                }

                R.id.history_switch -> {
                    synchroActivityViewModel?.onHistorySyncChanged(isChecked)

                    if (isChecked) {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_HISTORY_ON)
                    } else {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_HISTORY_OFF)
                    }
                }

                R.id.autofill_switch -> {
                    synchroActivityViewModel?.onAutofillSyncChanged(isChecked)
                    if (isChecked) {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_AUTOFILL_ON)
                    } else {
                        Analytics.logEvent(AnalyticsEvent.SETTINGS_SYNCHRO_AUTOFILL_OFF)
                    }
                }
            }
        }

    /**
     * Completes a logout reported by SynchroLogoutViewModel. RESULT_OK is set only when the
     * activity was started for a result; otherwise callingActivity is null.
     */
    private fun onLoggedOutSuccessfully() {
        hideProgress()
        Analytics.logEvent(
            AnalyticsEvent.SETTINGS_LOGOUT
                .addParam("keep-passwords", false)
        )

        if (callingActivity != null) {
            setResult(RESULT_OK)
        }
        finish()
    }

    /**
     * Logout runs here; when the value is true or password synchronization is on, it goes through
     * password synchronization, which turns it off. The start event is logged either way.
     */
    private fun onLogout(pwdSynchroWithPassword: Boolean) {
        // On the path from onPositive, password sync was on when the tree check started. Unless
        // config changed meanwhile, the else branch runs whatever the tree value is.
        if (!pwdSynchroWithPassword && !config.isSynchroPasswordsEnabled()) {
            synchroLogoutViewModel?.logout()
        } else {
            synchroLogoutViewModel?.logoutWithPwdSynchro(false)
        }
        Analytics.logEvent(AnalyticsEvent.SETTINGS_LOGOUT_START)
    }

    /**
     * The dialog is not cancelable, so the user must pick a button; the answer comes back as
     * onPositive or onNegative with TAG_LOGOUT_DIALOG.
     */
    private fun onLogoutClicked() {
        UniversalDialogFragment.Builder()
            .setTitle(getString(R.string.settings_synchro_logout_title))
            .setContent(getString(R.string.settings_synchro_logout_text))
            .setPositiveText(getString(R.string.settings_synchro_logout_logout))
            .setNegativeText(getString(R.string.cancel))
            .setCancelable(false)
            .show(
                supportFragmentManager,
                TAG_LOGOUT_DIALOG
            )
    }

    /**
     * Enabling first checks the access token. A valid token enables sync at once. Otherwise the
     * relogin dialog is shown, authorizingTag makes a later successful login enable sync, and a
     * cancel or login error unchecks the switch through onCancel.
     */
    private fun onPasswordsChanged(newValue: Boolean) {
        val prevValue = config.isSynchroPasswordsEnabled()
        if (!prevValue && newValue) {
            // lifecycleScope cancels this check if the activity is destroyed before it completes.
            lifecycleScope.launch {
                val userProvider: UserProvider = UserProvider.getUserProvider(this@SynchroSettingsActivity)
                val user: SznUser? = userProvider.currentUser
                var accessOk = false
                // With no current user, accessOk stays false and the relogin path is taken.
                if (user != null) {
                    val accountManager: SznAccountManagerHelper =
                        SbrowserAccountManager.getManager(this@SynchroSettingsActivity)
                    val loginScope: String = ScopeFactory.createScopesForLogin()
                    val result: Int =
                        accountManager.checkAccessToken(user, loginScope)
                    // 0 - access token is valid
                    accessOk = result == 0
                }

                if (!accessOk) {
                    authorizingTag = TAG_RELOGIN_PWD
                    SynchroNewPwdDialogFragment.showDialog(
                        this@SynchroSettingsActivity,
                        supportFragmentManager
                    )
                    Analytics.logEvent(AnalyticsEvent.EVENT_RELOGIN_SHOW)
                } else {
                    enablePwdSync()
                }
            }
        }
        else if (prevValue && !newValue) {
            disablePwdSync()
        }
    }

    /**
     * Shows the dialog that the settings view model posted through observerDialog.
     */
    private fun processDialog(dialogData: DialogLiveData) {
        DialogLiveDataDialogFragment.showDialog(supportFragmentManager, dialogData)
    }

    /**
     * Last step of the chain: it hides progress, then finishes, optionally by way of the login
     * screen.
     */
    private fun saveFinish() {
        hideProgress()
        finishWithGoto()
    }

    /**
     * Chain step after the sync login. With settings hidden it always enables favorites; with
     * settings shown it does so only if the switch is checked, and otherwise skips to passwords.
     * The short-circuit also keeps favoritesSwitch from being read when it was never initialized.
     */
    private fun saveProceedFavs(handoffMerge: Boolean) {
        if (!showSettings || favoritesSwitch.isChecked) {
            showProgress()
            async?.run(RC_CHAIN_ENABLE_FAV, object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
                FavSynchro.enable(applicationContext, handoffMerge)
                null
            } })
        } else {
            saveProceedPwds()
        }
    }

    /**
     * Applies the same rule to passwords. On success the observer calls saveFinish, and a skipped
     * step finishes at once.
     */
    private fun saveProceedPwds() {
        if (!showSettings || passwordsSwitch.isChecked) {
            showProgress()
            async?.run(RC_CHAIN_ENABLE_PWD, object : ThrowingFunction<Void?>() { override fun invokeOrThrow(): Void? = run {
                PwdSynchro.enable(applicationContext)
                null
            } })
        } else {
            saveFinish()
        }
    }

    /**
     * First chain step; it does nothing without an account. If showDialog is true and
     * SyncMergeDialogFragment.showDialog returns true, the chain stops here. It resumes from
     * onPositive with merge true or from onNegative with merge false, both passing showDialog
     * false so the dialog is not offered again.
     */
    private fun saveProceedSync(merge: Boolean, showDialog: Boolean) {
        if (account != null) {
            if (showDialog) {
                if (SyncMergeDialogFragment.showDialog(supportFragmentManager)) {
                    hideProgress()
                    return
                }
            }
            showProgress()
            // Logs in the handoff, autofill and history managers with the merge choice, uploads
            // read-later items, and broadcasts the choice over ICC. It returns merge so the
            // observer can pass it on to saveProceedFavs.
            async?.run(RC_CHAIN_ENABLE_SYNC, object : ThrowingFunction<Boolean>() { override fun invokeOrThrow(): Boolean = run {
                HandoffSyncManager.getInstance().login(account, merge)
                AutofillSyncManager.getInstance().login(account, merge)
                HistorySyncManager.getInstance().login(account, merge)
                ReadLaterPostWorker.uploadAll(Application.getAppContext())
                val e = Icc.IccEvent(Application.ICC_SYNCHRO_MERGE_RESULT)
                e.add("is_sync_merge", merge)
                IccApplication.icc.send(e)
                merge
            } })
        }
    }

    /**
     * Builds the settings UI. After recreation the switch states come from the saved bundle,
     * otherwise from PersistentConfig; the true defaults apply only when a key is missing from a
     * bundle that is not null.
     */
    private fun setUpContentViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_detail_synchro_settings)

        // setup toolbar
        val toolbar: MaterialToolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.settings_synchro_title)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back)
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })

        favoritesSwitch = findViewById(R.id.favorites_switch)
        if (savedInstanceState != null) {
            favoritesSwitch.isChecked =
                savedInstanceState.getBoolean(STATE_FAVORITES_SWITCH, true)
        } else {
            favoritesSwitch.isChecked = config.isSynchroFavoritesEnabled()
        }

        passwordsSwitch = findViewById(R.id.password_switch)
        if (savedInstanceState != null) {
            passwordsSwitch.isChecked =
                savedInstanceState.getBoolean(STATE_PASSWORDS_SWITCH, true)
        } else {
            passwordsSwitch.isChecked = config.isSynchroPasswordsEnabled()
        }

        handoffSwitch = findViewById(R.id.handoff_switch)
        if (savedInstanceState != null) {
            handoffSwitch.isChecked = savedInstanceState.getBoolean(STATE_HANDOFF_SWITCH, true)
        } else {
            handoffSwitch.isChecked = config.isSynchroHandoffEnabled()
        }

        historySwitch = findViewById(R.id.history_switch)
        if (savedInstanceState != null) {
            historySwitch.isChecked = savedInstanceState.getBoolean(STATE_HISTORY_SWITCH, true)
        } else {
            historySwitch.isChecked = config.isSynchroHistoryEnabled()
        }

        autofillSwitch = findViewById(R.id.autofill_switch)
        if (savedInstanceState != null) {
            autofillSwitch.isChecked =
                savedInstanceState.getBoolean(STATE_AUTOFILL_SWITCH, true)
        } else {
            autofillSwitch.isChecked = config.isSynchroAutofillEnabled()
        }

        // Both values are reset on a fresh start and restored after recreation. A login started
        // before rotation therefore still reaches the right branch, and a passed token check is
        // not repeated.
        isAccountPwdOk = if (savedInstanceState != null) savedInstanceState.getBoolean(
            STATE_IS_ACCOUNT_PWD_OK,
            false
        ) else false
        authorizingTag = if (savedInstanceState != null) savedInstanceState.getString(
            STATE_IS_AUTHORIZING,
            ""
        ) ?: "" else ""

        // Listeners are attached only after the initial isChecked values are set, so restoring
        // state starts no sync work and logs no analytics.
        favoritesSwitch.setOnCheckedChangeListener(checkedTextViewClickListener)
        passwordsSwitch.setOnCheckedChangeListener(checkedTextViewClickListener)
        historySwitch.setOnCheckedChangeListener(checkedTextViewClickListener)
        handoffSwitch.setOnCheckedChangeListener(checkedTextViewClickListener)
        autofillSwitch.setOnCheckedChangeListener(checkedTextViewClickListener)

        val logout: TextView = findViewById(R.id.logout_btn)
        logout.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                onLogoutClicked()
            }
        })
    }

    /**
     * finishOnDismiss selects TAG_ERROR_DIALOG_FINISH_ON_DISMISS, whose dismissal finishes the
     * activity. The other tag makes onDismiss continue with saveProceedPwds.
     */
    private fun showErrorDialog(@StringRes message: Int, finishOnDismiss: Boolean) {
        var tag: String = TAG_ERROR_DIALOG
        if (finishOnDismiss) tag = TAG_ERROR_DIALOG_FINISH_ON_DISMISS
        OkDialogFragment.showDialog(message, supportFragmentManager, tag)
    }

    /**
     * Always uses TAG_ERROR_DIALOG, so dismissing this dialog also reaches saveProceedPwds in
     * onDismiss.
     */
    private fun showSynchroErrorDialog(@StringRes errorMessage: Int) {
        var tag: String = TAG_ERROR_DIALOG
        OkDialogFragment.showDialog(errorMessage, supportFragmentManager, tag)
    }

    /**
     * Single handler for every background result, keyed by request code; success means no
     * exception. After the branch it may hide progress, then calls consume with the code.
     */
    private fun startObservingAsync() {
        val observer =
            async?.createObserver { rc: Int, res: Any?, err: Exception? ->
                val success = err == null
                when (rc) {
                    RC_DISABLE_FAV -> {
                        // A failed disable sets the switch back to on, and the failed enables
                        // below set it back to off. This happens only when the settings screen
                        // exists.
                        if (!success) {
                            showErrorDialog(R.string.synchro_fav_disable_error, false)
                            if (showSettings) {
                                favoritesSwitch.setChecked(true)
                            }
                        }
                    }
                    RC_DISABLE_PWD -> {
                        if (!success) {
                            showErrorDialog(R.string.synchro_pwd_disable_error, false)
                            if (showSettings) {
                                passwordsSwitch.setChecked(true)
                            }
                        }
                    }
                    RC_ENABLE_FAV -> {
                        if (!success) {
                            showErrorDialog(R.string.synchro_fav_enable_error, false)
                            if (showSettings) {
                                favoritesSwitch.setChecked(false)
                            }
                            // A result that is itself a Throwable is checked for a relogin need
                            // before the relogin event is sent.
                            if (res is Throwable) {
                                if (ExceptionAnalyzer.isReloginRequired((res as Throwable))) {
                                    Application.sendIccReloginEvent(
                                        0,
                                        null,
                                        true
                                    )
                                }
                            }
                        }
                    }
                    RC_ENABLE_PWD -> {
                        if (!success) {
                            showErrorDialog(R.string.synchro_pwd_enable_error, false)
                            if (showSettings) {
                                passwordsSwitch.setChecked(false)
                            }
                        }
                    }
                    RC_REFRESH_SESSION -> {
                        // 0 - session is valid, 1 - user has to log in again, otherwise an error
                        var rescode = 2
                        if (res != null && success) rescode = (res as Int).toInt()
                        when (rescode) {
                            0 -> {
                                isAccountPwdOk = true
                                // A relogin-only launch has no settings UI, so a valid session
                                // just closes the activity with no transition animation.
                                if (isReloginOnly) {
                                    // get back to previous activity
                                    finish()
                                    overridePendingTransition(0, 0)
                                }
                            }

                            1 -> {
                                // Marks the login as a session relogin, so onUserLoggedIn starts
                                // AccountScopeCorrectorWorker.
                                authorizingTag = TAG_RELOGIN
                                SynchroNewPwdDialogFragment.showDialog(
                                    this,
                                    supportFragmentManager
                                )
                                Analytics.logEvent(AnalyticsEvent.EVENT_RELOGIN_SHOW)
                            }

                            else -> {
                                Toast.makeText(
                                    this,
                                    R.string.connection_error,
                                    Toast.LENGTH_LONG
                                ).show()
                                finish()
                            }
                        }
                    }
                    // Final chain step. A failure uses the finishing error dialog, so dismissing
                    // it closes the activity.
                    RC_CHAIN_ENABLE_PWD -> if (success) {
                        saveFinish()
                    } else {
                        showErrorDialog(R.string.synchro_pwd_enable_error, true)
                        if (showSettings) {
                            passwordsSwitch.setChecked(false)
                        }
                    }

                    // A favorites failure shows the error dialog that does not finish the
                    // activity; dismissing it continues with saveProceedPwds, so the chain goes on
                    // to passwords.
                    RC_CHAIN_ENABLE_FAV -> if (success) {
                        saveProceedPwds()
                    } else {
                        showErrorDialog(R.string.synchro_fav_enable_error, false)
                        if (showSettings) {
                            favoritesSwitch.setChecked(false)
                        }
                    }
                    // Continues the chain even when an exception came back. A result that is not a
                    // Boolean, such as null, falls back to merge true.
                    RC_CHAIN_ENABLE_SYNC -> saveProceedFavs((res as? Boolean) ?: true)
                }


                // Progress is hidden when settings are shown or the step succeeded. With settings
                // hidden, a failed step leaves progress up, except RC_CHAIN_ENABLE_PWD. Example:
                // hidden settings and a failed RC_CHAIN_ENABLE_FAV give false, false and false, so
                // hideProgress is skipped.
                if (showSettings || success || rc == RC_CHAIN_ENABLE_PWD) {
                    hideProgress()
                }
                async?.consume(rc)
            }
        // The observer is bound to this activity's lifecycle.
        if (observer != null) async?.observe(this, observer)
    }

    override val loginResultHandler: SznAccountListener
        get() = this

    /**
     * Hands the login result to SznLoginResultHelper, with this activity as the listener for the
     * outcome.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SznLoginResultHelper.handleResult(requestCode, resultCode, data, this)
    }

    public override fun onBackPressed() {
        finish()
    }

    /**
     * Undoes the switch change that started the login: a cancelled disable re-checks passwords,
     * and a cancelled enable or password relogin unchecks them. Other tags change nothing.
     * onLoginError also calls this.
     */
    override fun onCancel() {
        if (authorizingTag == TAG_DISABLE_PWD_SYNC) {
            if (showSettings) {
                passwordsSwitch.setChecked(true)
            }
        } else if (authorizingTag == TAG_ENABLE_PWD || authorizingTag == TAG_RELOGIN_PWD) {
            if (showSettings) {
                passwordsSwitch.setChecked(false)
            }
        }
    }

    /**
     * The flags are read before super.onCreate, so they are set before any restored fragment is
     * attached. showSettings defaults to the opposite of isReloginOnly, so a relogin-only launch
     * hides settings unless the extra says otherwise.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        config = PersistentConfig.getInstance(applicationContext)
        isReloginOnly = getIntent().getBooleanExtra(EXTRA_IS_RELOGIN_ONLY, false)
        showSettings = getIntent().getBooleanExtra(EXTRA_SHOW_SETTINGS, !isReloginOnly)
        goToLogin = getIntent().getBooleanExtra(EXTRA_GOTO_LOGIN, false)
        val onboarding = getIntent().getBooleanExtra(EXTRA_IS_ONBOARDING, false)
        super.onCreate(savedInstanceState)
        // Read once and not refreshed afterwards; onRestart finishes the activity if the user is
        // gone.
        account = UserProvider.getUserProvider(this).currentUser

        // The relogin-only path sets up only the view models and the async observer. The session
        // check in onStart then drives it.
        if (isReloginOnly) {
            initViewModel()
            startObservingAsync()
            return
        }
        if (showSettings) {
            setUpContentViews(savedInstanceState)
        }
        initViewModel()
        startObservingAsync()
        continueWithAccount(onboarding)
        setUpInsets()
    }

    /**
     * Removes the listeners registered in continueWithAccount.
     */
    public override fun onDestroy() {
        super.onDestroy()
        IccApplication.icc.unregister(Application.ICC_SYNCHRO_FAV_SYNC_START, syncEventListener)
        IccApplication.icc.unregister(Application.ICC_SYNCHRO_FAV_SYNC_END, syncEventListener)
    }

    /**
     * Tags are compared by value. TAG_ERROR_DIALOG equals TAG_ERROR_DIALOG_FRAGMENT, so the first
     * branch covers both.
     */
    public override fun onDismiss(tag: String) {
        when (tag) {
            TAG_ERROR_DIALOG -> {
                saveProceedPwds()
            }

            TAG_SUCCESS_DIALOG_FRAGMENT -> {
                if (callingActivity != null) {
                    setResult(RESULT_OK)
                }
                finish()
            }

            TAG_ERROR_DIALOG_FINISH_ON_DISMISS -> {
                finish()
            }
        }
    }

    /**
     * A login error reverts the switches the same way a cancel does, and is logged as a non-fatal
     * exception carrying the message.
     */
    override fun onLoginError(errorMessage: String, loginExtras: Bundle?) {
        onCancel()

        Analytics.logNonFatalException(Exception(errorMessage))
    }

    /**
     * A negative answer to the merge dialog restarts the chain with merge false and no dialog.
     */
    override fun onNegative(tag: String) {
        when (tag) {
            "SyncMergeDialogFragment" -> saveProceedSync(false, false)
            // Cancelling logout matters only in relogin-only mode. There the activity closes
            // without animation and SynchroUtils is asked to show the relogin dialog; on the
            // settings screen the dialog just closes.
            TAG_LOGOUT_DIALOG -> if (isReloginOnly) {
                // get back to previous activity
                finish()
                overridePendingTransition(0,  0)
                if (isReloginOnly) {
                    SynchroUtils.showReloginDialog(this)
                }
            }
            "SynchroNewPwdDialogFragment" -> {
                // on logout clicked
                onLogoutClicked()
            }
        }
    }

    /**
     * A neutral answer sets back the switch that asked for confirmation; for favorites the cancel
     * is also logged.
     */
    override fun onNeutral(tag: String) {
        when (tag) {
            TAG_DISABLE_PWD_SYNC -> passwordsSwitch.setChecked(true)
            TAG_ENABLE_PWD -> passwordsSwitch.setChecked(false)
            TAG_ENABLE_FAV_SYNC -> {
                favoritesSwitch.setChecked(false)
                Analytics.logEvent(
                    AnalyticsEvent.SETTINGS_SYNCHRO_DIALOG_CANCEL
                        .addParam("type", "favorites")
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Analytics.onPause()
        // isActivityVisible is shared by all instances and holds the value from the last onResume
        // or onPause.
        isActivityVisible = false
    }

    /**
     * A positive answer to the merge dialog restarts the chain with merge true and no dialog.
     */
    override fun onPositive(tag: String) {
        when (tag) {
            "SyncMergeDialogFragment" -> saveProceedSync(true, false)
            // Without password sync, logout starts at once. With it, the tree check result comes
            // back through doesTreeExist into onLogout, which then starts the logout.
            TAG_LOGOUT_DIALOG -> {
                val syncPwds: Boolean = config.isSynchroPasswordsEnabled()
                if (!syncPwds) {
                    onLogout(false)
                    return
                }
                synchroActivityViewModel?.checkIfHalTreeExists()
            }

            // Confirming the password enable starts a login; its success reaches enablePwdSync
            // through authorizingTag.
            TAG_ENABLE_PWD -> authorizeWithLogin(TAG_ENABLE_PWD)

            TAG_ENABLE_FAV_SYNC -> {
                onFavoritesEnabled()
                Analytics.logEvent(
                    AnalyticsEvent.SETTINGS_SYNCHRO_DIALOG_ALLOW
                        .addParam("type", "favorites")
                )
            }
        }
    }

    /**
     * Runs when the activity comes back after being stopped. Without a user there is nothing to
     * configure, so it finishes.
     */
    override fun onRestart() {
        super.onRestart()
        // User not used anymore
        if (!UserProvider.getUserProvider(this).isUser) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.onResume()
        isActivityVisible = true
        if (showProgressAfterResume) {
            showProgressAfterResume = false
            showProgress()
        }
    }

    /**
     * Only the settings UI has switches to save. Relogin-only launches and launches with hidden
     * settings save nothing, so their flags start fresh after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!isReloginOnly && showSettings) {
            outState.putBoolean(STATE_FAVORITES_SWITCH, favoritesSwitch.isChecked)
            outState.putBoolean(STATE_PASSWORDS_SWITCH, passwordsSwitch.isChecked)
            outState.putBoolean(STATE_HANDOFF_SWITCH, handoffSwitch.isChecked)
            outState.putBoolean(STATE_HISTORY_SWITCH, historySwitch.isChecked)
            outState.putBoolean(STATE_AUTOFILL_SWITCH, autofillSwitch.isChecked)
            outState.putBoolean(STATE_IS_ACCOUNT_PWD_OK, isAccountPwdOk)
            outState.putString(STATE_IS_AUTHORIZING, authorizingTag)
        }
    }

    /**
     * Checks the session on every start until a check passes. Progress is not shown while the
     * merge dialog is up.
     */
    override fun onStart() {
        super.onStart()
        Analytics.onStart(this)
        if (!isAccountPwdOk && account != null) {
            if (!SyncMergeDialogFragment.isShown(supportFragmentManager)) {
                showProgress()
            }
            // runBlocking lets the non-suspending invokeOrThrow wait for checkAccessToken. The int
            // result reaches the RC_REFRESH_SESSION branch. Unlike onPasswordsChanged, no scope
            // argument is passed.
            async?.run(RC_REFRESH_SESSION, object : ThrowingFunction<Int>() { override fun invokeOrThrow(): Int = run {
                runBlocking {
                    val accountManager: SznAccountManagerHelper =
                        SbrowserAccountManager.getManager(this@SynchroSettingsActivity)
                    val result = accountManager.checkAccessToken(account!!)
                    result
                }
            } })
        }
    }

    override fun onStop() {
        super.onStop()
        Analytics.onStop()
    }

    /**
     * Updates UserProvider in a coroutine without waiting for it, then continues the action
     * recorded in authorizingTag and logs the success with its source. In relogin-only mode it
     * then closes the activity.
     */
    override fun onUserLoggedIn(user: SznUser, loginExtras: Bundle?) {
        lifecycleScope.launch {
            val loginUserEvent = UserProvider.loginExtrasToEvent(loginExtras)
            val userProvider: UserProvider =
                UserProvider.getUserProvider(this@SynchroSettingsActivity)
            userProvider.onUserLoggedIn(
                user,
                loginUserEvent,
                this@SynchroSettingsActivity
            )
        }

        when (authorizingTag) {
            // TAG_DISABLE_PWD_SYNC_LOGOUT resumes logout through the password-sync path.
            TAG_DISABLE_PWD_SYNC_LOGOUT -> synchroLogoutViewModel?.logoutWithPwdSynchro(false)
            TAG_DISABLE_PWD_SYNC -> disablePwdSync()
            TAG_ENABLE_PWD -> enablePwdSync()
            TAG_RELOGIN -> AccountScopeCorrectorWorker.startService(this)
            TAG_RELOGIN_PWD -> enablePwdSync()
        }

        val source = LoginActivity.getSourceFromExtra(loginExtras)
        Analytics.logLoginEvent(AnalyticsEvent.SETTINGS_LOGIN_SUCCESS, source)
        if (isReloginOnly) {
            onBackPressed()
        }
    }

    /**
     * Created at construction, before onCreate registers it, so register and unregister receive
     * the same listener object.
     */
    private val syncEventListener: Icc.IccListener = Icc.IccListener { event, _ ->
        if (event == Application.ICC_SYNCHRO_FAV_SYNC_START) {
            showProgress()
        } else if (event == Application.ICC_SYNCHRO_FAV_SYNC_END) {
            hideProgress()
        }
    }

    fun showProgress() {
        ProgressDialogFragment.show(supportFragmentManager)
    }

    companion object {
        /**
         * Intent extra keys, read in onCreate.
         */
        const val EXTRA_IS_RELOGIN_ONLY: String = "is_relogin_only"
        const val EXTRA_SHOW_SETTINGS: String = "show_settings"
        const val EXTRA_GOTO_LOGIN: String = "go_to_login"
        const val EXTRA_IS_ONBOARDING: String = "is_onboarding"

        /**
         * Dialog and login-reason tags; each is matched by its string value.
         */
        private const val TAG_DISABLE_PWD_SYNC = "disable_pwd_sync"
        private const val TAG_DISABLE_PWD_SYNC_LOGOUT = "disable_pwd_sync_logout"
        private const val TAG_ENABLE_PWD = "enable_pwd"
        private const val TAG_ENABLE_FAV_SYNC = "enable_fav_sync"

        /**
         * Shown when the access token check fails while enabling password synchronization
         */
        private const val TAG_RELOGIN_PWD = "relogin_pwd_needed"

        /**
         * Shown when session refresh failed
         */
        private const val TAG_RELOGIN = "relogin_needed"

        /**
         * Dialog showed when logout is pressed
         */
        private const val TAG_LOGOUT_DIALOG = "logout_dialog"
        /**
         * TAG_ERROR_DIALOG_FRAGMENT and TAG_ERROR_DIALOG hold the same string, so fragment lookups
         * and onDismiss treat them as one tag.
         */
        private const val TAG_SUCCESS_DIALOG_FRAGMENT = "success"
        private const val TAG_ERROR_DIALOG_FRAGMENT = "error"
        private const val TAG_ERROR_DIALOG_FINISH_ON_DISMISS = "error_finish_on_dismiss"
        private const val TAG_ERROR_DIALOG = "error"

        /**
         * Request codes for ProcessAsyncViewModel runs. Each value from 0 to 7 is used exactly
         * once, so the observer can tell the results apart.
         */
        private const val RC_DISABLE_FAV = 1
        private const val RC_DISABLE_PWD = 3
        private const val RC_REFRESH_SESSION = 4

        const val RC_ENABLE_PWD: Int = 2
        const val RC_ENABLE_FAV: Int = 0
        const val RC_CHAIN_ENABLE_PWD: Int = 5
        const val RC_CHAIN_ENABLE_FAV: Int = 6
        const val RC_CHAIN_ENABLE_SYNC: Int = 7

        /**
         * Bundle keys for the settings UI state, written in onSaveInstanceState and read in
         * setUpContentViews.
         */
        private const val STATE_FAVORITES_SWITCH = "favorites_check"
        private const val STATE_PASSWORDS_SWITCH = "passwords_check"
        private const val STATE_HANDOFF_SWITCH = "handoff_check"
        private const val STATE_HISTORY_SWITCH = "history_check"
        private const val STATE_AUTOFILL_SWITCH = "auotfill_check"
        private const val STATE_IS_ACCOUNT_PWD_OK = "is_account_pwd_ok"
        private const val STATE_IS_AUTHORIZING = "is_authorizing"

        /**
         * Set true in onResume and false in onPause; only this class can write it.
         */
        @JvmStatic
        var isActivityVisible: Boolean = false
            private set

        @JvmStatic
        val TAG: String = SynchroSettingsActivity::class.java.getSimpleName()
    }
}
