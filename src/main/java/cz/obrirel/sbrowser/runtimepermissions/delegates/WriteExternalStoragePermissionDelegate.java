/*
 * Requests storage write access under code 20 and replaces the default rationale step with its own
 * dialog. When the platform says a rationale is due, the base flow calls shouldShowCustomRational.
 * That method shows a message with an OK button and returns true, so the base class neither calls
 * the callback's show() nor requests. The request is made only when that dialog is dismissed.
 */
package cz.obrirel.sbrowser.runtimepermissions.delegates;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.runtimepermissions.delegates.core.AbstractSinglePermissionDelegate;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class WriteExternalStoragePermissionDelegate extends AbstractSinglePermissionDelegate {

    @Override
    public int getPermissionRequestCode() {
        return 20;
    }

    @Override
    public String getPermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    @Override
    public boolean shouldShowCustomRational(Activity activity) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity, 0);
        dialogBuilder.setMessage(R.string.permission_write_external_storage_rational);
        MaterialAlertDialogBuilder showRationalDialog = dialogBuilder.setPositiveButton(R.string.ok, null);
        // request the permission once the rationale dialog is dismissed
        showRationalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                onRationaleDismissed(activity, di);
            }
        });
        showRationalDialog.show();
        return true;
    }

    /**
     * The dialog handle is unused; dismissal by any means leads to the request.
     */
    private void onRationaleDismissed(Activity activity, DialogInterface di) {
        requestPermission(activity);
    }
}
