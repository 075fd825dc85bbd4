/*
 * Asks for camera and audio recording together through the multiple-permissions flow, under
 * request code 19.
 */
package cz.obrirel.sbrowser.runtimepermissions.delegates;

import android.Manifest;

import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractMultiplePermissionsDelegate;

public class CameraAndRecordAudioPermissionDelegate extends AbstractMultiplePermissionsDelegate {

    @Override
    public int getPermissionRequestCode() {
        return 19;
    }

    @Override
    public String[] getPermissions() {
        // Both names go into one system request, and the results arrive in this order.
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }
}
