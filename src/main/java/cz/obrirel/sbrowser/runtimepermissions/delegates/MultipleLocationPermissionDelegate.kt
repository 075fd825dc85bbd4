package cz.obrirel.sbrowser.runtimepermissions.delegates

import android.Manifest
import android.annotation.SuppressLint
import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractMultiplePermissionsDelegate

/**
 * Standardizace permission flow. Permissions jsou delegované metody.
 * - Kroky:
 *   1) poptat oprávnění
 *   2) permision allowed
 *   3) permission denied
 */
class MultipleLocationPermissionDelegate : AbstractMultiplePermissionsDelegate() {

    override fun getPermissionRequestCode() = 21

    /**
     * ACCESS_BACKGROUND_LOCATION exists only from Q on, and this delegate is used only there.
     */
    @SuppressLint("InlinedApi")
    override fun getPermissions() = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    override fun grantAllRequestedPermissions() = true

}
