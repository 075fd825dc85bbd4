/*
 * Builds the purchase-related alert dialogs on a given activity, and each one is shown only while
 * that activity is not finishing. Callers pass the listeners for buttons that lead somewhere else.
 * The object supplies its own handlers for plain closing: the already-owned warning's cancel
 * button only dismisses the dialog, while the server error's OK button also pops the activity's
 * fragment back stack. Dialogs built as non-cancelable can be closed only through their single
 * button.
 */
package cz.obrirel.inapppurchase

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

object PurchaseDialogs {
    /**
     * Negative-button handler of the already-owned warning; the button index is received only to
     * match the listener signature.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun dismissAlreadyOwnedWarning(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }

    /**
     * Dismisses the server error dialog and then pops the top back stack entry, so the screen that
     * hit the error is left too.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun dismissServerError(activity: FragmentActivity, di: DialogInterface?, i: Int) {
        di?.dismiss()
        activity.supportFragmentManager.popBackStack()
    }

    @JvmStatic
    fun showAlreadyOwnedWarningDialog(
        activity: AppCompatActivity,
        positiveOnClickListener: DialogInterface.OnClickListener
    ) {
        // Building a dialog on a finishing activity is skipped silently, so callers get no dialog
        // and no error in that case.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.purchase_already_owned_warning_title)
            setMessage(R.string.purchase_already_owned_warning_subtitle)
            setCancelable(true)
            setNegativeButton(R.string.purchase_cancel) { di, i -> dismissAlreadyOwnedWarning(di, i) }
            setPositiveButton(R.string.purchase_warning_button, positiveOnClickListener)
            show()
        }
    }

    @JvmStatic
    fun showAlreadyPremiumDialog(activity: AppCompatActivity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.purchase_already_premium_title)
            setMessage(R.string.purchase_already_premium_subtitle)
            // Back press and outside touches do not close it; the OK button has no listener and
            // only dismisses the dialog.
            setCancelable(false)
            setPositiveButton(android.R.string.ok, null)
            show()
        }
    }

    @JvmStatic
    fun showAlreadyPremiumWarningDialog(
        activity: AppCompatActivity,
        negativeOnClickListener: DialogInterface.OnClickListener,
        positiveOnClickListener: DialogInterface.OnClickListener
    ) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.purchase_already_premium_warning_title)
            setMessage(R.string.purchase_already_premium_warning_subtitle)
            setCancelable(true)
            // The negative slot carries the plain warning button and the positive slot the
            // cancel-subscription action, and both actions come from the caller.
            setNegativeButton(R.string.purchase_warning_button, negativeOnClickListener)
            setPositiveButton(R.string.purchase_warning_cancel_subscription, positiveOnClickListener)
            show()
        }
    }

    @JvmStatic
    fun showDeviceHasAlreadyPurchasesDialog(activity: AppCompatActivity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity).apply {
            setMessage(R.string.purchase_already_in_device_subtitle)
            setCancelable(false)
            setPositiveButton(android.R.string.ok, null)
            show()
        }
    }

    @JvmStatic
    fun showServerErrorDialog(text: String, activity: FragmentActivity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity).apply {
            setMessage(text)
            setCancelable(false)
            // The activity is captured by the lambda so that the back stack of that same activity
            // is popped.
            setPositiveButton(android.R.string.ok) { di, i -> dismissServerError(activity, di, i) }
            show()
        }
    }
}
