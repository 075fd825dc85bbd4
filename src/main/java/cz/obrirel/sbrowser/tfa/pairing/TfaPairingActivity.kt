/*
 * Runs a two-factor pairing flow. On first creation it requests a login. Once a user is logged in,
 * it either shows a dialog and calls weakenToken, when a stored TFA account for that user already
 * has a device id, or hands the user to PairDeviceViewModel. The view model publishes progress and
 * state LiveData, and processState turns each state into one of four screens shown in one
 * container, or into an error dialog. Input from the screens comes back through the callback
 * methods into the view model, so each step goes fragment, activity, view model, new state,
 * activity.
 */
package cz.obrirel.sbrowser.tfa.pairing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.MaterialToolbar

import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznLoginResultHelper
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.ActivityUtils
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.LoginResultActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.livedata.StateWithErrorData
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.tfa.PairDeviceControllerCallback
import cz.obrirel.sbrowser.tfa.core.TfaConstants
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager
import cz.obrirel.sbrowser.tfa.core.exception.NetworkErrorException
import cz.obrirel.sbrowser.tfa.pairing.telephoneVerification.PhoneVerificationCallback
import cz.obrirel.sbrowser.tfa.pairing.telephoneVerification.SmsCodeVerificationFragment
import cz.obrirel.sbrowser.tfa.pairing.telephoneVerification.TelephoneVerificationFragment
import cz.obrirel.sbrowser.view.ViewUtils
import cz.obrirel.sbrowser.view.dialog.OkDialogFragment
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import cz.obrirel.sbrowser.view.dialog.UniversalDialogFragment
import cz.obrirel.sbrowser.view.dialog.listener.IDialogActionCallbackListener

open class TfaPairingActivity : LoginResultActivity(),
    PairDeviceControllerCallback,
    IDialogActionCallbackListener,
    SznAccountListener,
    PhoneVerificationCallback,
    TfaPairingActivityCallback {

    /**
     * Assigned in onCreate only after the login request is issued, so any use before that
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var pairDeviceViewModel: PairDeviceViewModel

    companion object {
        /**
         * Step codes compared with state.state in processState; each code fixes what state.params
         * must hold at each index.
         */
        const val INTRO = 0
        const val PHONE_VERIFICATION = 1
        const val CODE_VERIFICATION = 2
        const val OUTRO = 3

        /**
         * The single container in which every step fragment replaces the previous one.
         */
        @IdRes
        private val FRAGMENT_PLACEHOLDER = R.id.lay_content

        /**
         * Shared by all error dialogs. onPositive does nothing for this tag, so confirming an
         * error leaves the current screen open.
         */
        private const val TAG_DIALOG_FATAL_ERROR = "fatal_error"
        /**
         * The only tag for which onPositive closes the activity.
         */
        private const val TAG_DIALOG_USER_ALREADY_HAS_TFA_ACCOUNT = "user_already_has_tfa_account"

        /**
         * JvmStatic lets Java callers use TfaPairingActivity.startPairingActivity without going
         * through Companion.
         */
        @JvmStatic
        fun startPairingActivity(context: Context) {
            val intent = Intent(context, TfaPairingActivity::class.java)

            context.startActivity(intent)
        }
    }

    /**
     * Sets the title, and when displayHomeAsUp is false removes both the arrow and its listener,
     * so the outro screen offers no up navigation.
     */
    private fun initToolbar(displayHomeAsUp: Boolean) {
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)

        toolbar.setTitle(R.string.two_fa_list_title)
        setSupportActionBar(toolbar)

        if (displayHomeAsUp) {
            toolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back)
            toolbar.setNavigationOnClickListener { onBackPressed() }
        } else {
            toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener(null)
        }
    }

    /**
     * Returns this activity, so login results arrive in onUserLoggedIn and onLoginError below.
     */
    override val loginResultHandler: SznAccountListener
        get() = this

    /**
     * Clears the entered PIN only when the SMS code screen is currently attached under its tag;
     * otherwise nothing happens.
     */
    private fun resetPin() {
        val fragment = supportFragmentManager.findFragmentByTag(SmsCodeVerificationFragment.TAG)

        if (fragment != null) {
            (fragment as SmsCodeVerificationFragment).resetPin()
        }
    }

    /**
     * The tag doubles as the back-stack entry name, which is what onBackPressed reads to recognise
     * the outro step.
     */
    private fun replaceFragment(fragment: Fragment, tag: String?) {
        val fragmentManager = supportFragmentManager

        val transaction: FragmentTransaction = fragmentManager.beginTransaction()

        transaction
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(FRAGMENT_PLACEHOLDER, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /**
     * Unlike the other steps, the intro is not added to the back stack, so back from the intro
     * pops nothing and falls through to the default handling.
     */
    override fun showIntro(doUserHasTfaDevice: Boolean) {
        val fragment: Fragment = Intro2faFragment.createInstance(doUserHasTfaDevice)

        supportFragmentManager.beginTransaction()
            .replace(FRAGMENT_PLACEHOLDER, fragment, Intro2faFragment.TAG)
            .commit()
    }

    override fun showPhoneVerification(telephoneNumberPartWithoutAreaCode: String) {
        val fragment: Fragment = TelephoneVerificationFragment.createInstance(telephoneNumberPartWithoutAreaCode)
        replaceFragment(fragment, TelephoneVerificationFragment.TAG)
    }

    override fun showCodeVerification(telephoneNumberWithCountryCode: String, status: Int) {
        val fragment: Fragment = SmsCodeVerificationFragment.createInstance(telephoneNumberWithCountryCode, status)
        replaceFragment(fragment, SmsCodeVerificationFragment.TAG)
    }

    /**
     * Hides the keyboard left open by the code entry field, and drops the up arrow so the finished
     * flow cannot be walked back.
     */
    override fun showOutro(paired: Boolean, telephoneNumber: String) {
        initToolbar(false)

        ViewUtils.hideKeyboard2(this)

        val fragment: Fragment = Outro2faFragment.createInstance(
            paired,
            telephoneNumber,
        )
        replaceFragment(fragment, Outro2faFragment.TAG)
    }

    override fun showProgress(progress: Boolean) {
        if (progress) {
            ProgressDialogFragment.show(supportFragmentManager)
        } else {
            ProgressDialogFragment.hide(supportFragmentManager)
        }
    }

    /**
     * Network failures get their own message. Every other exception shares the generic fatal
     * message with no custom title.
     */
    override fun showFatalError(rootCause: Exception) {
        val message =
            if (rootCause is NetworkErrorException)
                R.string.two_fa_account_detail_device_unpaired_error_internet
            else
                R.string.two_fa_pairing_dialog_error_fatal

        showDialogFatalError(message)
    }

    /**
     * Maps a server status code to a dialog. Too many SMS for the account, and a bad PIN, are
     * handled first. A bad PIN also clears the PIN field so the user can retype it.
     */
    override fun showError(code: Int) {
        if (code == TfaConstants.ERROR_TOO_MANY_SMS_FOR_ACCOUNT) {
            OkDialogFragment.showDialog(
                R.string.response_message_too_many_sms_message_account,
                R.string.error,
                supportFragmentManager,
                TAG_DIALOG_FATAL_ERROR
            )
        } else if (code == TfaConstants.ERROR_BAD_PIN) { //bad pin
            resetPin()
            OkDialogFragment.showDialog(
                R.string.two_fa_pairing_error_bad_pin,
                R.string.two_fa_pairing_error_bad_pin_title,
                supportFragmentManager,
                TAG_DIALOG_FATAL_ERROR
            )
        } else {
            val message: Int
            val title: Int

            // Any code not listed, including an unknown status, falls to the generic error title
            // and fatal message.
            when (code) {
                TfaConstants.ERROR_SMS_TOO_SOON -> {
                    title = R.string.response_message_sms_too_soon_title
                    message = R.string.response_message_sms_too_soon
                }

                TfaConstants.ERROR_TOO_MANY_PIN_GUESSES -> {
                    title = R.string.error
                    message = R.string.two_fa_pairing_error_too_many_pin_guesses
                }

                TfaConstants.ERROR_TOO_MANY_SMS_FOR_NUMBER -> {
                    title = R.string.error
                    message = R.string.response_message_too_many_sms_message_phone
                }

                TfaConstants.ERROR_BAD_PHONE_NUMBER -> {
                    title = R.string.two_fa_settings_phone_error_title
                    message = R.string.two_fa_settings_phone_error_message
                }

                else -> {
                    title = R.string.error
                    message = R.string.two_fa_pairing_dialog_error_fatal
                }
            }
            OkDialogFragment.showDialog(message, title, supportFragmentManager, TAG_DIALOG_FATAL_ERROR)
        }
    }

    private fun showDialogFatalError(message: Int) {
        OkDialogFragment.showDialog(message, supportFragmentManager, TAG_DIALOG_FATAL_ERROR)
    }

    /**
     * Cancelling any dialog routed to this listener ends the pairing activity.
     */
    override fun onCancel() {
        finish()
    }

    /**
     * Only the already-paired dialog reacts; the error dialogs keep the user on the current step.
     */
    override fun onPositive(tag: String) {
        when (tag) {
            TAG_DIALOG_USER_ALREADY_HAS_TFA_ACCOUNT -> finish()
        }
    }

    override fun onNegative(tag: String) {

    }

    override fun onNeutral(tag: String) {

    }

    /**
     * A user whose device is already paired is told so, and the view model is asked to weaken the
     * token instead of starting a new pairing.
     */
    override fun onUserLoggedIn(user: SznUser, extras: Bundle?) {
        if(doesUserAlreadyHaveTfaAccount(user.userId)){
            UniversalDialogFragment.Builder()
                .setContent(getString(R.string.two_fa_pairing_error_user_already_has_tfa_account, user.userId))
                .setPositiveText(getString(R.string.ok))
                .show(supportFragmentManager, TAG_DIALOG_USER_ALREADY_HAS_TFA_ACCOUNT)

            pairDeviceViewModel.weakenToken(user)
        } else {
            pairDeviceViewModel.init(user)
        }
    }

    /**
     * An account that exists but has a null or empty deviceId counts as not paired, so pairing
     * proceeds.
     */
    private fun doesUserAlreadyHaveTfaAccount(userId: Int): Boolean {
        val tfaAccount = TfaAccountManager().loadTfaAccountByUserId(userId)

        return tfaAccount != null && !TextUtils.isEmpty(tfaAccount.deviceId)
    }

    /**
     * Records the error text as a non-fatal exception before showing the generic login error. A
     * null message becomes an Exception with no message.
     */
    override fun onLoginError(error: String?, extras: Bundle?) {
        Analytics.logNonFatalException(Exception(error))
        OkDialogFragment.showDialog(R.string.synchro_login_error, supportFragmentManager, TAG_DIALOG_FATAL_ERROR)
    }

    override fun onStartPairing() {
        pairDeviceViewModel.startPairing()
    }

    override fun onEndPairing() {
        finish()
    }

    override fun verifyPhoneNumber(telephoneNumber: String) {
        pairDeviceViewModel.verifyPhoneNumber(telephoneNumber)
    }

    override fun resendVerificationCode() {
        pairDeviceViewModel.resendVerificationCode()
    }

    override fun verifyCode(verificationCode: String) {
        pairDeviceViewModel.verifyCode(verificationCode)
    }

    /**
     * The login is requested only on a fresh start. After recreation the ViewModelProvider returns
     * the same view model, which keeps the flow's state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.actionbar_with_content_activity)
        initToolbar(true)

        if (savedInstanceState == null) {
            val auth = SbrowserAccountManager.getTfaManager(Application.getAppContext())
            auth.login(
                "menu_settings_synchronization",
                this,
                "",
                ScopeFactory.createScopesForPairing(),
                "2fa",
                LoginResultActivity.createLoginExtras(),
            )
        }
        // On tablets the content area is narrowed to 75% of the portrait width.
        if (ViewUtils.isDeviceTablet(this)) {
            ViewUtils.adjustContentWidthToGivenPercentageOfPortraitWidth(findViewById(R.id.lay_content), 0.75f)
        }

        pairDeviceViewModel = ViewModelProvider(this)[PairDeviceViewModel::class.java]

        // Both observers follow the activity lifecycle, and each receives the latest value once
        // the activity is active again.
        pairDeviceViewModel.currentProgress().observe(this) { showProgress(it) }
        pairDeviceViewModel.currentState().observe(this) { processState(it) }

        ActivityUtils.setUpInsets(this)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super<LoginResultActivity>.onActivityResult(requestCode, resultCode, data)
        // The result is also handed to SznLoginResultHelper with this activity as the listener, so
        // a login finished in another activity is routed back here.
        SznLoginResultHelper.handleResult(requestCode, resultCode, data, this)
    }

    /**
     * An error takes precedence over the state. A carried exception becomes a fatal dialog;
     * otherwise its status code selects a message in showError.
     */
    private fun processState(data: StateWithErrorData) {
        val errorData = data.error

        if (errorData != null) {
            val exception = errorData.exception
            if (exception != null) {
                showFatalError(exception)
            } else {
                showError(errorData.status)
            }
        } else {
            val state = data.state

            // The params layouts are: INTRO [Boolean], PHONE_VERIFICATION [String],
            // CODE_VERIFICATION [String, Int], OUTRO [Boolean, String]. A wrong type throws
            // ClassCastException at the cast. Unknown codes are ignored.
            when (state.state) {
                INTRO -> showIntro(state.params[0] as Boolean)
                PHONE_VERIFICATION -> showPhoneVerification(state.params[0] as String)
                CODE_VERIFICATION -> {
                    val telephoneNumberPartWithoutAreaCode = state.params[0] as String
                    val smsCounter = state.params[1] as Int
                    showCodeVerification(telephoneNumberPartWithoutAreaCode, smsCounter)
                }
                OUTRO -> {
                    val pairingSuccess = state.params[0] as Boolean
                    val telephoneNumberPartWithCountryCode = state.params[1] as String
                    showOutro(pairingSuccess, telephoneNumberPartWithCountryCode)
                }
            }
        }
    }

    /**
     * Example: the stack holds phone, code and outro entries, so the count is 3 and the index is
     * 2. The name at index 2 is the outro tag, so the activity finishes instead of returning to
     * the code screen.
     */
    override fun onBackPressed() {
        val index = supportFragmentManager.backStackEntryCount - 1

        if (index >= 0) {
            val name = supportFragmentManager.getBackStackEntryAt(index).name

            if (Outro2faFragment.TAG == name) {
                finish()
                return
            }
        }

        // Any other top entry, or an empty stack, uses the default back handling: it pops one step
        // or closes the activity.
        super.onBackPressed()
    }
}
