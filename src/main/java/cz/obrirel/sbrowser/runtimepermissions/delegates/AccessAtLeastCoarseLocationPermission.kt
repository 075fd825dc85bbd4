/*
 * Checks and requests location access where either fine or coarse location is enough, on top of
 * the shared multiple-permission delegate. The static isAllowed creates a throwaway instance for a
 * one-off check. doWithNeededPermission first registers the instance with
 * RuntimePermissionManager, then either answers at once or keeps the callback and starts a
 * permission request.
 */
package cz.obrirel.sbrowser.runtimepermissions.delegates

import android.Manifest
import android.app.Activity
import android.content.Context
import cz.obrirel.sbrowser.runtimepermissions.PermissionUtils
import cz.obrirel.sbrowser.runtimepermissions.RuntimePermissionManager
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback
import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractMultiplePermissionsDelegate

class AccessAtLeastCoarseLocationPermission : AbstractMultiplePermissionsDelegate() {
    companion object {
        @JvmStatic
        fun isAllowed(context: Context): Boolean =
                AccessAtLeastCoarseLocationPermission().isPermissionAllowed(context)
    }

    override fun getPermissionRequestCode(): Int = 22

    override fun getPermissions(): Array<String> = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    override fun doWithNeededPermission(activity: Activity, callback: IRuntimePermissionCallback) {
        RuntimePermissionManager.getInstance().register(this)

        // The first granted permission is reported alone with true, checking fine before coarse,
        // and the delegate unregisters itself. A coarse-only grant therefore reports just
        // ACCESS_COARSE_LOCATION.
        for (permission in getPermissions()) {
            if (PermissionUtils.isPermissionAllowed(activity, permission)) {
                callback.doOnAllowed(listOf(permission), true)

                RuntimePermissionManager.getInstance().unregister(this)

                return
            }
        }

        // Reached only when neither permission is granted, so the callback is stored before
        // requestPermission runs.
        this.callback = callback

        requestPermission(activity)
    }

    override fun isPermissionAllowed(ctx: Context): Boolean {
        var result = false

        for (permission in getPermissions()) {
            // Results are OR-ed rather than requiring both, so one grant of the two is enough;
            // with neither granted the result stays false.
            result = result or PermissionUtils.isPermissionAllowed(ctx, permission)
        }

        return result
    }
}
