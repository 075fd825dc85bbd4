/*
 * Supplies the camera permission and request code 17 to the single-permission flow, keeping the
 * default rationale and first-time behaviour.
 */
package cz.obrirel.sbrowser.runtimepermissions.delegates;

import android.Manifest;

import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractSinglePermissionDelegate;

public class CameraPermissionDelegate extends AbstractSinglePermissionDelegate {

    @Override
    public String getPermission() {
        return Manifest.permission.CAMERA;
    }

    @Override
    public int getPermissionRequestCode() {
        return 17;
    }
}
