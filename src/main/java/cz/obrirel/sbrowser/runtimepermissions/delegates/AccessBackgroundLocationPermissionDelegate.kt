/*
 * Obtains background location access through a flow chosen by Android version. Below Q it falls
 * back to the fine-location delegate, and on Q it explains and then asks for fine and background
 * together through the multiple delegate. From R on it first secures fine location, then requests
 * background through the base single-permission request. Access counts as allowed only when both
 * the returned permission and fine location are granted. The alreadyShownRationale flag is
 * per-instance state that skips the later explanation dialog once the fine-location dialog has
 * appeared.
 */
package cz.obrirel.sbrowser.runtimepermissions.delegates

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.runtimepermissions.PermissionUtils
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback
import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractSinglePermissionDelegate

/**
 * Standardizace permission flow. Permissions jsou delegované metody.
 * - Kroky:
 *   1) poptat oprávnění
 *   2) permision allowed
 *   3) permission denied
 */
class AccessBackgroundLocationPermissionDelegate : AbstractSinglePermissionDelegate() {

    /**
     * Never reset, so for the life of this instance a later call that finds fine location granted
     * goes straight to the request.
     */
    private var alreadyShownRationale = false

    private val multipleLocationPermissionDelegate = MultipleLocationPermissionDelegate()
    private val fineLocationPermissionDelegate = AccessFineLocationPermissionDelegate()

    override fun doWithNeededPermission(activity: Activity, callback: IRuntimePermissionCallback) {
        // Already granted: the callback receives the single permission with alreadyAllowed true,
        // and no dialog is shown.
        if (isPermissionAllowed(activity)) {
            callback.doOnAllowed(listOf(permission), true)
        } else {
            // Below Q, getPermission returns fine location, so requesting fine location alone
            // covers the whole need.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                fineLocationPermissionDelegate.doWithNeededPermission(activity, callback)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                MaterialAlertDialogBuilder(activity)
                        .setMessage(R.string.permission_access_background_location_a10)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            multipleLocationPermissionDelegate.doWithNeededPermission(activity, callback)
                        }
                        .show()
            } else {
                // Fine location is already granted here, so background can be requested directly,
                // after at most one explanation dialog.
                if (PermissionUtils.isPermissionAllowed(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (alreadyShownRationale) {
                        super.doWithNeededPermission(activity, callback)
                    } else {
                        MaterialAlertDialogBuilder(activity)
                                .setMessage(R.string.permission_access_background_location_a10)
                                .setPositiveButton(R.string.ok) { _, _ ->
                                    super.doWithNeededPermission(activity, callback)
                                }
                                .show()
                    }
                } else {
                    // Set before the dialog, so a later call on this instance skips the background
                    // explanation even if this flow is abandoned.
                    alreadyShownRationale = true
                    MaterialAlertDialogBuilder(activity)
                            .setCancelable(false)
                            .setMessage(R.string.permission_access_background_location_a11)
                            .setPositiveButton(R.string.ok) { _, _ ->
                                fineLocationPermissionDelegate.doWithNeededPermission(activity, object : IRuntimePermissionCallback {
                                    override fun show() {
                                    }

                                    // super@ runs the base class request for background location,
                                    // not this override, so the version checks and dialogs are not
                                    // repeated.
                                    override fun doOnAllowed(grantedPermissions: List<String>, alreadyAllowed: Boolean) {
                                        super@AccessBackgroundLocationPermissionDelegate.doWithNeededPermission(activity, callback)
                                    }

                                    override fun doOnDenied(isDeniedForever: Boolean) {
                                        // A denial of fine location is passed on to the caller as
                                        // it was reported.
                                        callback.doOnDenied(isDeniedForever)
                                    }
                                })
                            }
                            .show()
                }
            }
        }
    }

    /**
     * Used as permission in this class, so below Q the allowed check tests fine location twice.
     */
    override fun getPermission() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        Manifest.permission.ACCESS_FINE_LOCATION
    } else {
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    }

    /**
     * Matches the request code of MultipleLocationPermissionDelegate, so results of both requests
     * arrive under 21.
     */
    override fun getPermissionRequestCode() = 21

    /**
     * Potvrdí oprávnění [permission] a zároveň ACCESS_FINE_LOCATION.
     *
     * @param ctx Context
     * @return true = allowed, false = denied
     */
    override fun isPermissionAllowed(ctx: Context) =
            PermissionUtils.isPermissionAllowed(ctx, permission) &&
                    PermissionUtils.isPermissionAllowed(ctx, Manifest.permission.ACCESS_FINE_LOCATION)

    companion object {

        // Creates a fresh delegate only to run the check, and that instance's rationale flag plays
        // no part.
        @JvmStatic
        fun isAllowed(context: Context) = AccessBackgroundLocationPermissionDelegate().isPermissionAllowed(context)

    }

}
