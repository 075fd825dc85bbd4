/*
 * Builds a non-cancelable account picker dialog and fills it in asynchronously. It inflates the
 * selection layout and forces the dialog's content view to exist so child views can be looked up.
 * A coroutine then adds one row per account from sznAccountManager, showing the loading indicator
 * and hiding the add button until every row is in place. Each row gets an AccountViewModel tied to
 * the fragment's lifecycle. Row and add-button clicks report a UI event to the optional stats sink
 * before calling onAccountSelected or onAddNewAccount.
 */
package cz.obrirel.auth.app.accountdialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.auth.R
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel
import cz.obrirel.auth.databinding.ListAccountBinding
import cz.obrirel.auth.isAuthorizationValidFlow
import cz.obrirel.auth.profile.UserProfileProvider

internal class SznAccountSelectDialogFragment : SznBaseDialogFragment() {

    /**
     * When null, clicks still work but no UI event is reported.
     */
    internal var sznDialogStats: ISznAccountDialogStats? = null

    private fun onAddAccountClick(view: View) {
        sznDialogStats?.onUiEvent(SznDialogUiEvent.SsoAddAccountClicked)
        onAddNewAccount()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext(), dialogTheme)
            .setView(R.layout.dialog_account_selection)
            .setCancelable(false)
        // The fragment's flag is set as well, because DialogFragment applies its own cancelable
        // setting to the dialog it hosts, which would otherwise replace the builder's.
        isCancelable = false

        val dialog = dialogBuilder.create()
        // The builder's create() does not install the content view; the dialog's own create() does.
        dialog.create()
        val profileProvider = UserProfileProvider.createInstance(sznAccountManager)
        // If this container is missing, rows below are still inflated but never attached, because
        // addView is called through a null-safe call.
        val parent = dialog.findViewById<ViewGroup>(R.id.accounts)
        val layoutInflater = dialog.layoutInflater
        dialog.setCanceledOnTouchOutside(false)
        val addAccountButton = dialog.findViewById<View>(R.id.addAccount)
        addAccountButton?.setOnClickListener { onAddAccountClick(it) }

        // Runs once the fragment reaches CREATED, so the dialog is returned at once and the rows
        // are added later.
        lifecycleScope.launchWhenCreated {
            dialog.findViewById<View>(R.id.loadingIndicator)?.visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.addAccount)?.visibility = View.GONE

            val accounts = sznAccountManager.getAccounts()
            for (account in accounts) {
                // attachToParent is false because the row is added explicitly with an index below.
                val itemBinding = ListAccountBinding.inflate(layoutInflater, parent, false)
                itemBinding.viewModel = AccountViewModel(
                    account,
                    profileProvider,
                    false,
                    sznAccountManager.isAuthorizationValidFlow(account),
                    lifecycleScope
                )
                itemBinding.lifecycleOwner = this@SznAccountSelectDialogFragment
                // Index 0 puts each row on top, so rows show in reverse order: accounts A, B, C
                // appear as C, B, A.
                parent?.addView(itemBinding.root, 0)

                itemBinding.root.setOnClickListener {
                    sznDialogStats?.onUiEvent(SznDialogUiEvent.SsoAccountClicked)
                    onAccountSelected(account)
                }
            }

            dialog.findViewById<View>(R.id.loadingIndicator)?.visibility = View.GONE
            dialog.findViewById<View>(R.id.addAccount)?.visibility = View.VISIBLE
        }

        return dialog
    }
}
