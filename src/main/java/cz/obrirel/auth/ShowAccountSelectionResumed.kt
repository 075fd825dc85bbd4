/*
 * Runs as a callback that marks the account manager as needing a selection and then builds the
 * account-selection dialog, which decides for itself whether to appear.
 */
package cz.obrirel.auth

import androidx.fragment.app.FragmentActivity
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener
import cz.obrirel.auth.app.accountdialog.SznAccountSelectDialog

internal class ShowAccountSelectionResumed(
	private val manager: SznAccountManager,
	private val activity: FragmentActivity,
	private val listener: ISznAccountDialogListener
) : () -> Unit {
	override fun invoke() {
		manager.setSelectionRequired()
		SznAccountSelectDialog(activity, manager, listener).showDialogIfNeeded()
	}
}
