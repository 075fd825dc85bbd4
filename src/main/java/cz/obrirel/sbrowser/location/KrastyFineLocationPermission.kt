/*
 * Location permission delegate that shows the same explanatory dialog both before the first
 * permission check and when a rationale is due. Continue calls requestPermission, and Not now
 * closes the dialog without a request.
 */
package cz.obrirel.sbrowser.location

import android.app.Activity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessFineLocationPermissionDelegate
import androidx.appcompat.app.AlertDialog

class KrastyFineLocationPermission : AccessFineLocationPermissionDelegate() {

    private fun showCustomDialog(activity: Activity) {
        // Theme resource 0 makes the builder use the activity's default alert dialog theme.
        AlertDialog.Builder(activity, 0).apply {
            setMessage(R.string.permission_access_fine_location_krasty_rational)
            setPositiveButton(R.string.continue_label) { _, _ ->
                requestPermission(activity)
            }.setNegativeButton(R.string.not_now, null).show()
        }
    }

    /**
     * Returning true after showing the dialog leaves the permission request to the Continue
     * button.
     */
    override fun shouldShowCustomDialogBeforeFirstTimePermissionCheck(activity: Activity): Boolean {
        showCustomDialog(activity)
        return true
    }

    override fun shouldShowCustomRational(activity: Activity): Boolean {
        showCustomDialog(activity)
        return true
    }
}
