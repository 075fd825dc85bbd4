/*
 * Supplies the fine-location permission and request code 16 to the single-permission flow, and
 * adds a static check that never starts a request.
 */
package cz.obrirel.sbrowser.runtimepermissions.delegates;

import android.Manifest;
import android.content.Context;

import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractSinglePermissionDelegate;

public class AccessFineLocationPermissionDelegate extends AbstractSinglePermissionDelegate {

    /**
     * Builds a throwaway delegate only to run the grant check; nothing is registered.
     */
    public static boolean isAllowed(Context context) {
        return new AccessFineLocationPermissionDelegate().isPermissionAllowed(context);
    }

    @Override
    public String getPermission() {
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    @Override
    public int getPermissionRequestCode() {
        return 16;
    }
}
