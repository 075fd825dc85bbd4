/*
 * Shows a multi-choice list of data kinds to delete and acts on the OK button. With a current user
 * and a non-empty selection, OK closes the list, shows a progress dialog and asks the account
 * manager in a coroutine whether a relogin is needed; if so a relogin dialog appears, otherwise
 * deletion goes ahead. When password sync is on and index 3 is selected, a non-cancelable warning
 * must be confirmed first. The selection and which follow-up dialog is open are saved in the
 * instance state, restored in onCreateDialog, and onStart/onResume use them to hide or reshow the
 * main dialog.
 */
package cz.obrirel.sbrowser.preferences

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.SynchroUtils
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog

class ClearBrowserDialogFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved flags are read only when the saved index array exists; otherwise the fields keep
        // their declared defaults.
        if (savedInstanceState != null) {
            val savedIndices = savedInstanceState.getIntArray(KEY_SELECTED_INDICES)
            if (savedIndices != null) {
                selectedIndices = savedIndices
                isWarningDialogShown = savedInstanceState.getBoolean(KEY_WARNING_DIALOG_SHOWN, false)
                isReloginDialogShown = savedInstanceState.getBoolean(KEY_RELOGIN_DIALOG_SHOWN, false)
                isRestored = savedInstanceState.getBoolean(KEY_RESTORE, false)
            }
        } else {
            selectedIndices = intArrayOf()
        }
        // Read fresh on every creation and never saved, so the current setting decides whether the
        // warning appears.
        isSynchroEnabled = PersistentConfig.getInstance(context).isSynchroPasswordsEnabled
        val items: Array<CharSequence> = ArrayList<CharSequence>(requireContext().resources.getStringArray(R.array.delete_data_options).asList()).toTypedArray()
        val checkedItems = mutableListOf<Boolean>()
        // Builds one flag per item, e.g. five items with selectedIndices [0, 3] give [true, false,
        // false, true, false].
        for (i in items.indices) {
            checkedItems.add(selectedIndices.contains(i))
        }
        val builder = AlertDialog.Builder(requireContext(), 0)
        builder.setTitle(R.string.settings_clear_title)
        builder.setMultiChoiceItems(
            items,
            checkedItems.toBooleanArray()
        ) { dialog: DialogInterface, which: Int, isChecked: Boolean ->
            val selectedNewList: MutableList<Int> = ArrayList()
            // Each toggle rebuilds the array from the current selection, so it stays in click
            // order without duplicates: [0, 3], check 1 gives [0, 3, 1], then uncheck 0 gives [3,
            // 1].
            selectedNewList.addAll(selectedIndices.clone().toList())
            if (isChecked) {
                if (!selectedNewList.contains(which)) selectedNewList.add(which)
            } else {
                selectedNewList.remove(which)
            }
            selectedIndices = selectedNewList.toIntArray()
        }
        // Both buttons share one callback, but it only acts on BUTTON_POSITIVE.
        return builder.setPositiveButton(R.string.ok, baseButtonCallback)
            .setNegativeButton(R.string.cancel, baseButtonCallback)
            .create()
    }

    override fun onResume() {
        super.onResume()
        // A relogin dialog shown in this instance, followed by a plain resume, clears the flag and
        // shows the main dialog again; after recreation it stays hidden until a later resume.
        if (isReloginDialogShown) {
            if (!isRestored) {
                isReloginDialogShown = false
                val dialog = dialog
                dialog?.show()
            }
        }
        isRestored = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putIntArray(KEY_SELECTED_INDICES, selectedIndices)
        outState.putBoolean(KEY_WARNING_DIALOG_SHOWN, isWarningDialogShown)
        outState.putBoolean(KEY_RELOGIN_DIALOG_SHOWN, isReloginDialogShown)
        // Always true, so a recreated instance knows its state came from this bundle until
        // onResume clears it.
        outState.putBoolean(KEY_RESTORE, true)
    }

    override fun onStart() {
        super.onStart()
        val alertDialog = dialog
        if (alertDialog != null) {
            // After recreation the warning is built again; on any start the main dialog stays
            // hidden behind it.
            if (isWarningDialogShown) {
                // hide() rather than dismiss() keeps the dialog object so the warning's No button
                // can show it again.
                alertDialog.hide()
                // Only rebuilt after recreation; on a plain restart the earlier warning is still
                // on screen.
                if (isRestored) showPasswordDeleteWarningDialog(alertDialog as AlertDialog, baseButtonCallback)
            } else if (isReloginDialogShown) {
                if (isRestored) {
                    alertDialog.hide()
                }
            }
        }
    }


    private val baseButtonCallback: BaseButtonCallback = object : BaseButtonCallback() {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            val dialog = dialogInterface as AlertDialog
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val dialogContext = dialog.context
                val user = UserProvider.getUserProvider(dialogContext).currentUser
                // Without a user or with nothing selected, the relogin check is skipped and the
                // selection is processed directly.
                if (user != null && selectedIndices.isNotEmpty()) {
                    val context = dialog.context
                    val activity = context.getActivity()
                    // If no activity is found, the click has no effect and the dialog stays open.
                    if (activity != null) {
                        val manager: FragmentManager = activity.supportFragmentManager
                        // The list is dismissed before the coroutine, which runs in the fragment's
                        // lifecycleScope.
                        dialog.dismiss()
                        ProgressDialogFragment.show(manager)
                        lifecycleScope.launch {
                            val context = dialog.context
                            val sznAcManager = SbrowserAccountManager.getManager(context)
                            val showReloginDialog = sznAcManager.checkIfNeedsRelogin(user)
                            ProgressDialogFragment.hide(manager)
                            if (!showReloginDialog) {
                                // If this returns false, the warning is now showing and the base
                                // callback is not called.
                                if (onPositiveClicked(dialog, baseButtonCallback)) {
                                    super.onClick(dialogInterface, which)
                                }
                            } else {
                                isReloginDialogShown = true
                                SynchroUtils.showReloginDialog(this@ClearBrowserDialogFragment.activity)
                            }
                        }
                        return
                    }
                } else {
                    if (onPositiveClicked(dialog, this)) {
                        super.onClick(dialogInterface, which)
                    }
                }
            }
        }
    }



    /**
     * Returns false and shows the warning when sync is on, index 3 is selected and the call did
     * not come from the warning; otherwise it reports the selection, dismisses and returns true.
     * Either way fromChildFragment is reset, so the next OK warns again.
     */
    fun onPositiveClicked(alertDialog: AlertDialog, baseButtonCallback: BaseButtonCallback) = if (isSynchroEnabled && isPasswordChecked(
            selectedIndices
        )
        && !fromChildFragment
    ) {
        showPasswordDeleteWarningDialog(alertDialog, baseButtonCallback)
        alertDialog.hide()
        false
    } else {
        onSelection(selectedIndices.toTypedArray(), null)
        alertDialog.dismiss()
        onPositive()
        true
    }.also {
        fromChildFragment = false
    }

    private var selectedIndices = intArrayOf()

    /**
     * Set by the warning's Delete button so that its call to onPositiveClicked takes the deleting
     * branch.
     */
    private var fromChildFragment = false


    private var isSynchroEnabled = false
    private var isWarningDialogShown = false
    private var isReloginDialogShown = false
    /**
     * True from the saved bundle until the first onResume clears it.
     */
    private var isRestored = false


    /**
     * Only index 3 counts as the password item.
     */
    private fun isPasswordChecked(list: IntArray) = list.contains(3)

    private fun showPasswordDeleteWarningDialog(
        parent: AlertDialog,
        baseButtonCallback: BaseButtonCallback
    ) {
        isWarningDialogShown = true
        val builder = AlertDialog.Builder(parent.context, 0)
        builder.setTitle(R.string.history_delete_confirm_password_title)
        builder.setMessage(R.string.settings_clear_alert_password_title)
        val alertBuilder = builder.setPositiveButton(R.string.delete) { dialog, which ->
                isWarningDialogShown = false
                // This makes the next onPositiveClicked skip the warning and take the deleting
                // branch.
                fromChildFragment = true
                onPositiveClicked(parent, baseButtonCallback)
                parent.dismiss()
            }
            .setNegativeButton(R.string.no) { dialog, which ->
                isWarningDialogShown = false
                // No returns to the main list with its selection intact.
                parent.show()
            }
        // the warning cannot be dismissed without choosing a button
        alertBuilder.setCancelable(false)
        alertBuilder.show()
    }

    companion object {
        val TAG = ClearBrowserDialogFragment::class.java.name
        private const val KEY_SELECTED_INDICES = "selected_indices"
        private const val KEY_WARNING_DIALOG_SHOWN = "warning_dialog_shown"
        private const val KEY_RESTORE = "restored"
        private const val KEY_RELOGIN_DIALOG_SHOWN = "relogin_dialog_shown"

        @JvmStatic
        fun showDialog(
            manager: FragmentManager,
            tag: String,
            targetFragment: Fragment,
            requestCode: Int
        ) {
            // The tag bundle becomes the arguments; target fragment and request code are set
            // before the dialog is shown.
            val bundle = createBundleWithTag(tag)
            val clearBrowserDialogFragment = ClearBrowserDialogFragment()
            clearBrowserDialogFragment.arguments = bundle
            clearBrowserDialogFragment.setTargetFragment(targetFragment, requestCode)
            clearBrowserDialogFragment.show(manager, tag)
        }
    }
}
