/*
 * Shows the add-speed-navigation picker in a Material alert dialog, with the fragment itself
 * serving as the view's ViewModel store and lifecycle owner. Each of the view's three listener
 * events simply dismisses the fragment. showDialog adds it to the activity's support fragment
 * manager, using the class name as the tag.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.add

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AddSpeedNavigationDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return context?.let { context ->
            val view = AddSpeedNavigationView(context, this, true)

            view.setListener(object : AddSpeedNavigationView.AddSpeedNavigationListener {

                override fun onBackPressed() {
                    dismiss()
                }

                override fun onItemAdded() {
                    dismiss()
                }

                override fun onItemSelected() {
                    dismiss()
                }
            })

            // show() builds, displays and returns the dialog; without a context the default
            // DialogFragment dialog is used instead.
            MaterialAlertDialogBuilder(context).setView(view)
                .show()

        } ?: super.onCreateDialog(savedInstanceState)
    }

    companion object {
        private val TAG = AddSpeedNavigationDialogFragment::class.java.name

        fun showDialog(activity: AppCompatActivity) {
            val fm = activity.supportFragmentManager
            val dialog = AddSpeedNavigationDialogFragment()
            dialog.show(fm, TAG)
        }
    }
}
