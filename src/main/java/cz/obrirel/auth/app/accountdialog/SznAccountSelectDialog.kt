package cz.obrirel.auth.app.accountdialog

import androidx.annotation.StyleRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import cz.obrirel.auth.R
import cz.obrirel.auth.SznAccountManager
import kotlinx.coroutines.launch

class SznAccountSelectDialog(
    private val activity: FragmentActivity,
    private val accountManager: SznAccountManager,
    private val listener: ISznAccountDialogListener,
    @StyleRes private val dialogTheme: Int = R.style.SznAccountTheme,
    private val stats: ISznAccountDialogStats? = null
) {

    /**
     * Shows the standard account check (auto login) dialog from previously provided params.
     */
    private fun showDialog() {
        // set listener that responds to actions derived from dialog's content
        val resultListener = SznBaseDialogFragment.ResultListener(listener)
        // Uses the same request key as SznAccountDialog. Results go to whichever of the two
        // registered last.
        activity.supportFragmentManager.setFragmentResultListener(
            "sznAccountDialogRequest",
            activity,
            resultListener
        )

        // Theme and manager name go in the arguments bundle so they are restored if the fragment
        // is recreated.
        val fragment = SznAccountSelectDialogFragment().apply {
            // pass params by arguments fields to the fragment
            arguments = bundleOf(
                "sznDialogTheme" to dialogTheme,
                "accountManagerName" to accountManager.name
            )
        }
        fragment.sznDialogStats = stats
        fragment.show(activity.supportFragmentManager, "SznAccountSelectDialog")
    }

    /**
     * Starts the automatic login process.
     * 1. Reviews the list of accounts that are in the system and therefore accessible to the application.
     * 2. If there are no accounts, nothing would happen (user has to be authorized first)
     * 3. If there is at least one account in the system, the [showDialog] method is called
     * once the lifecycle is at least in state [Lifecycle.State.RESUMED].
     */
    fun showDialogIfNeeded() {
        activity.lifecycleScope.launch {

            val accounts = accountManager.getAccounts()

            // With no accounts nothing is shown and the listener is never called. Otherwise the
            // call suspends until RESUMED instead of being dropped, unlike
            // SznAccountDialog.showDialog.
            if (accounts.isNotEmpty()) {
                // wait until the lifecycle is at least resumed before showing the dialog
                activity.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                    showDialog()
                }
            }

        }
    }


}
