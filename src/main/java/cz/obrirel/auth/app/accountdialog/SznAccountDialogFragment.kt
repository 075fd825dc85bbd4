/*
 * Shows a modal dialog for managing signed-in accounts. createInstance packs the custom actions,
 * the preselected account, a theme and an account manager name into the arguments. The view model
 * is built from that account and from sznAccountManager. onCreateDialog inflates and binds the
 * layout and gives each button a stats event and a handler. It also rebuilds the other-accounts
 * rows whenever otherAccounts emits. Log-out and show-profile send a fragment result under
 * "sznAccountDialogRequest", then dismiss.
 */
package cz.obrirel.auth.app.accountdialog

import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StyleRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.auth.R
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountDialogViewModel
import cz.obrirel.auth.app.accountdialog.viewmodel.ActionViewModel
import cz.obrirel.auth.databinding.DialogAccountBinding
import cz.obrirel.auth.databinding.ListAccountActionBinding
import cz.obrirel.auth.databinding.ListAccountBinding

internal class SznAccountDialogFragment : SznBaseDialogFragment() {
    companion object {
        const val EXTRA_SELECTED_ACCOUNT = "selectedAccount"
        const val EXTRA_ACCOUNT_ACTIONS = "accountActions"

        /**
         * The actions are copied into an ArrayList so bundleOf stores them as a parcelable list,
         * which accountActions reads back. A null selectedAccount is stored as is and reaches the
         * view model as a null account.
         */
        fun createInstance(
            actions: List<IAccountDialogAction>,
            selectedAccount: SznUser?,
            @StyleRes dialogTheme: Int,
            accountManagerName: String
        ) =
            SznAccountDialogFragment().apply {
                arguments = bundleOf(
                    EXTRA_ACCOUNT_ACTIONS to ArrayList(actions),
                    EXTRA_SELECTED_ACCOUNT to selectedAccount,
                    "sznDialogTheme" to dialogTheme,
                    "accountManagerName" to accountManagerName
                )
            }
    }

    /**
     * Every use goes through ?., so leaving this null just skips reporting. It is set on the
     * instance and is not part of the arguments bundle.
     */
    internal var sznDialogStats: ISznAccountDialogStats? = null

    /**
     * If there are no arguments or no list under the key, this is empty and the dialog shows no
     * custom action rows.
     */
    private val accountActions: List<IAccountDialogAction> by lazy {
        arguments?.getParcelableArrayList<IAccountDialogAction>(EXTRA_ACCOUNT_ACTIONS) ?:
            ArrayList<IAccountDialogAction>()
    }

    /**
     * The factory ignores modelClass and always builds an AccountDialogViewModel, hence the
     * unchecked cast. viewModels keeps the instance in the fragment's store, so the factory runs
     * only when no instance exists yet.
     */
    private val viewModel: AccountDialogViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val application = requireContext().applicationContext as Application
                val sznAccountManager = sznAccountManager
                val account = arguments?.getParcelable<SznUser>(EXTRA_SELECTED_ACCOUNT)
                return AccountDialogViewModel(
                    application,
                    sznAccountManager,
                    account
                ) as T
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val style = dialogTheme
        val dialog = MaterialAlertDialogBuilder(
            requireContext(), style)
            .setView(R.layout.dialog_account)
            .create()
        // The builder's create() does not install the content view; the dialog's own create() does.
        dialog.create()

        // Touches outside the dialog do not close it; the close, log-out and show-profile paths
        // dismiss it explicitly.
        dialog.setCanceledOnTouchOutside(false)

        // The lookup only works after dialog.create(); the !! throws if the layout has no
        // accountDialog view.
        val view: View = dialog.findViewById<View>(R.id.accountDialog)!!
        val binding = DialogAccountBinding.bind(view)
        binding.viewModel = viewModel
        // The lifecycle owner lets LiveData-backed expressions in the layout refresh the views.
        binding.lifecycleOwner = this

        binding.addAccount.setOnClickListener{
            sznDialogStats?.onUiEvent(SznDialogUiEvent.AddAccountClick)
            onAddNewAccount()
        }

        binding.logOutButton.setOnClickListener{
            sznDialogStats?.onUiEvent(SznDialogUiEvent.RemoveAccountRequest)
            onLogOut()
        }

        // This reports the same RemoveAccountRequest event and runs the same log-out path as
        // logOutButton.
        binding.logOutUnauthrorizedButton.setOnClickListener {
            sznDialogStats?.onUiEvent(SznDialogUiEvent.RemoveAccountRequest)
            onLogOut()
        }

        // Close reports no stats event and calls onCanceled before dismissing.
        binding.closeButton.setOnClickListener{
            onCanceled()
            dismiss()
        }

        binding.activeAccount.root.setOnClickListener{
            sznDialogStats?.onUiEvent(SznDialogUiEvent.ActiveAccountClicked)
            onShowProfile()
        }

        binding.reloginButton.setOnClickListener {
            sznDialogStats?.onUiEvent(SznDialogUiEvent.ReenterPasswordClicked)
            onEnterPassword()
        }

        binding.warningButton.setOnClickListener {
            sznDialogStats?.onUiEvent(SznDialogUiEvent.CorrectAccountSettingsClicked)
            onShowProfile() }

        val layoutInflater: LayoutInflater = LayoutInflater.from(binding.root.context)

        // Each action gets one row, attached directly to customAccountActions. The rows are built
        // once per dialog, not in response to any LiveData.
        for (action in accountActions) {
            val actionBinding = ListAccountActionBinding.inflate(layoutInflater, binding.customAccountActions, true)
            actionBinding.apply{
                viewModel = ActionViewModel(action.iconRes, action.label)
                root.setOnClickListener { onCustomAction(action) }
            }
        }

        // removeAllViews runs before each rebuild, so every emission replaces the rows instead of
        // appending. For example, a list of three accounts followed by a list of two leaves two
        // rows.
        viewModel.otherAccounts.observe(this) { items ->
            binding.otherAccounts.removeAllViews()
            for (item in items) {
                val itemBinding = ListAccountBinding.inflate(layoutInflater, binding.otherAccounts, true)
                itemBinding.apply {
                    lifecycleOwner = this@SznAccountDialogFragment
                    viewModel = item
                    withDivider = true
                    withOpenProfileIcon = false
                    root.setOnClickListener {
                        sznDialogStats?.onUiEvent(SznDialogUiEvent.InactiveAccountClicked)
                        onAccountSelected(item.user) }
                }
            }
        }

        return dialog
    }

    /**
     * With no active account the click is ignored; otherwise the user-taking overload handles it.
     */
    private fun onCustomAction(action: IAccountDialogAction) {
        val selected = viewModel.activeAccount.value ?: return
        onCustomAction(selected.user, action)
    }

    private fun onEnterPassword() {
        val selected = viewModel.activeAccount.value ?: return
        onEnterPassword(selected.user)
    }

    /**
     * If no account is active, nothing is sent and the dialog stays open. Otherwise the result
     * carries the action string and the account, and the dialog dismisses only after posting it.
     */
    private fun onLogOut() {
        val selected = viewModel.activeAccount.value ?: return

        setFragmentResult(
            "sznAccountDialogRequest",
            bundleOf(
                "keyAction" to "actionLogout",
                "keyAccount" to selected.user
            )
        )
        dismiss()
    }

    /**
     * Both the active-account row and the warning button end here, with the same result shape as
     * log-out but a different action string.
     */
    private fun onShowProfile() {
        val selected = viewModel.activeAccount.value ?: return

        setFragmentResult(
            "sznAccountDialogRequest",
            bundleOf(
                "keyAction" to "actionShowProfile",
                "keyAccount" to selected.user
            )
        )
        dismiss()
    }
}
