/*
 * Base dialog that turns user choices into fragment results. Each callback method packs an action
 * string into a Bundle under one request key, adding the account and custom action where needed.
 * On the caller side, ResultListener reads that Bundle back and dispatches it to an
 * ISznAccountDialogListener. The account manager is looked up by a name taken from the fragment
 * arguments, and a recreated dialog closes itself.
 */
package cz.obrirel.auth.app.accountdialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.setFragmentResult
import cz.obrirel.auth.R
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.VersionCompatibilityCheck
import kotlinx.coroutines.launch

/**
 * Common logic for all Seznam SSO account dialogs
 *
 */
internal abstract class SznBaseDialogFragment : DialogFragment() {

    companion object {

        /**
         * Argument keys read by accountManagerName and dialogTheme.
         */
        const val EXTRA_DIALOG_THEME = "sznDialogTheme"
        const val EXTRA_ACCOUNT_MANAGER_NAME = "accountManagerName"

        @VisibleForTesting const val KEY_ACTION = "keyAction"
        @VisibleForTesting const val KEY_ACCOUNT = "keyAccount"
        @VisibleForTesting const val KEY_CUSTOM_ACTION = "keyCustomAction"
        /**
         * All results go out under this single key, so the caller must register a ResultListener
         * for it to receive any of them.
         */
        @VisibleForTesting
        const val REQUEST_KEY = "sznAccountDialogRequest"
        @VisibleForTesting
        const val ACTION_ADD_NEW_ACCOUNT = "actionAddAccount"
        @VisibleForTesting
        const val ACTION_ACCOUNT_SELECTED = "actionAccountSelected"
        @VisibleForTesting
        const val ACTION_CUSTOM_ACTION = "actionCustomAction"
        @VisibleForTesting
        const val ACTION_ENTER_PASSWORD = "actionEnterPassword"
        @VisibleForTesting
        const val ACTION_SHOW_PROFILE = "actionShowProfile"
        @VisibleForTesting
        const val ACTION_LOGOUT = "actionLogout"
        @VisibleForTesting
        const val ACTION_CANCELED = "actionCanceled"
    }

    /**
     * Name of SznAccountManager this dialog works with
     */
    val accountManagerName: String by lazy { arguments?.getString(
        EXTRA_ACCOUNT_MANAGER_NAME, null) ?: "accountDatabase" }

    /**
     * SznAccountManager this dialog works with
     */
    val sznAccountManager: SznAccountManager get() = SznAccountManager.getInstance(
        requireActivity().application, accountManagerName, VersionCompatibilityCheck.currentCheck
    )

    /**
     * Helper for communication
     * between the caller and Fragment.
     */
    class ResultListener(private val listener: ISznAccountDialogListener) : FragmentResultListener {

        override fun onFragmentResult(
            requestKey: String,
            result: Bundle
        ) {
            // Dispatches on the action string; a missing or unknown action matches no branch and
            // is silently ignored.
            when(result.getString(KEY_ACTION)) {
                // Branches that carry an account assert it with !!, so a result lacking
                // KEY_ACCOUNT throws here instead of reaching the listener.
                ACTION_ACCOUNT_SELECTED -> listener.onAccountSelected(
                    result.getParcelable(KEY_ACCOUNT)!!
                )
                ACTION_ADD_NEW_ACCOUNT -> listener.onAddNewAccount()

                ACTION_ENTER_PASSWORD -> listener.onEnterPassword(
                    result.getParcelable(KEY_ACCOUNT)!!
                )

                ACTION_CUSTOM_ACTION -> listener.onAction(
                    result.getParcelable(KEY_ACCOUNT)!!,
                    result.getParcelable(KEY_CUSTOM_ACTION)!!
                )

                ACTION_SHOW_PROFILE -> listener.onShowProfile(
                    result.getParcelable(KEY_ACCOUNT)!!
                )

                ACTION_LOGOUT -> listener.onAccountLogOut(
                    result.getParcelable(KEY_ACCOUNT)!!
                )

                ACTION_CANCELED -> listener.onCancel()
            }
        }
    }

    /**
     * Type of theme (different from normal light/dark NightMode)
     * to use for this dialog.
     */
    val dialogTheme: Int
        get() = arguments?.getInt(EXTRA_DIALOG_THEME, R.style.SznAccountTheme) ?: R.style.SznAccountTheme

    /**
     * A dialog restored from saved state is dismissed at once instead of being shown again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(savedInstanceState != null) dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or outside touch cancels the dialog; reporting it as ACTION_CANCELED lets
        // the caller react through the listener's onCancel.
        onCanceled()
    }

    /* Callback methods */

    fun onAccountSelected(user: SznUser) {
        // The default account is set in the manager's own coroutine scope, so the work is not tied
        // to this fragment and can outlive its dismissal; the result and dismiss below do not wait
        // for it, and a failure is only logged.
        sznAccountManager.coroutineScope.launch {
            try {
                sznAccountManager.setDefaultAccount(user)
            } catch(e: Exception) {
                Log.e("SznBaseAccountDialog", e.toString())
            }
        }
        setFragmentResult(REQUEST_KEY,
            bundleOf(
                KEY_ACTION to ACTION_ACCOUNT_SELECTED,
                KEY_ACCOUNT to user
            )
        )
        dismiss()
    }

    fun onAddNewAccount() {
        setFragmentResult(REQUEST_KEY,
            bundleOf(KEY_ACTION to ACTION_ADD_NEW_ACCOUNT)
        )
        dismiss()
    }

    fun onEnterPassword(user: SznUser) {
        setFragmentResult(REQUEST_KEY,
            bundleOf(
                KEY_ACTION to ACTION_ENTER_PASSWORD,
                KEY_ACCOUNT to user
            )
        )
        dismiss()
    }

    /**
     * The custom action travels in the Bundle next to the user, and ResultListener reads both back
     * with getParcelable for the ACTION_CUSTOM_ACTION branch.
     */
    fun onCustomAction(user: SznUser, action: IAccountDialogAction) {
        setFragmentResult(REQUEST_KEY,
            bundleOf(
                KEY_ACTION to ACTION_CUSTOM_ACTION,
                KEY_ACCOUNT to user,
                KEY_CUSTOM_ACTION to action
            )
        )
        dismiss()
    }

    /**
     * No dismiss here, because this runs from onCancel while the dialog is already closing.
     */
    fun onCanceled() {
        setFragmentResult(REQUEST_KEY,
            bundleOf(KEY_ACTION to ACTION_CANCELED)
        )
    }
}
