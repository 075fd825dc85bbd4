package cz.obrirel.sbrowser.runtimepermissions.delegates;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractSinglePermissionDelegate;

import unnamed.cp6;
import unnamed.lg;

public class WriteExternalStoragePermissionDelegate extends AbstractSinglePermissionDelegate {

    @Override
    public int getPermissionRequestCode() {
        return 20;
    }

    @Override
    public String getPermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    /**
     * Always shows its own rationale and returns true, so the base class neither calls show() nor
     * requests. The request comes from onRationaleDismissed instead.
     */
    @Override
    public boolean shouldShowCustomRational(Activity activity) {
        cp6 dialogBuilder = new cp6(activity, 0);
        dialogBuilder.p(R.string.permission_write_external_storage_rational);
        lg showRationalDialog = dialogBuilder.v(R.string.ok, null);
        // request the permission once the rationale dialog is dismissed
        showRationalDialog.a.o = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                onRationaleDismissed(activity, di);
            }
        };
        showRationalDialog.l();
        return true;
    }

    /**
     * Requests the permission whenever the rationale is dismissed. The DialogInterface argument is
     * not used.
     */
    private void onRationaleDismissed(Activity activity, DialogInterface di) {
        requestPermission(activity);
    }
}
