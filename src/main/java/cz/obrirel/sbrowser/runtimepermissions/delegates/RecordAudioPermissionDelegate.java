/*
 * Supplies the audio recording permission and request code 18 to the single-permission flow,
 * keeping the base class's default rationale handling.
 */
package cz.obrirel.sbrowser.runtimepermissions.delegates;

import android.Manifest;

import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractSinglePermissionDelegate;

public class RecordAudioPermissionDelegate extends AbstractSinglePermissionDelegate {

    @Override
    public String getPermission() {
        return Manifest.permission.RECORD_AUDIO;
    }

    @Override
    public int getPermissionRequestCode() {
        return 18;
    }
}
