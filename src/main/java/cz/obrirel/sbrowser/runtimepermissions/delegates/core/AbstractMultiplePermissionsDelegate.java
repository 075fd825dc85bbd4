package cz.obrirel.sbrowser.runtimepermissions.delegates.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import cz.obrirel.sbrowser.runtimepermissions.PermissionUtils;
import cz.obrirel.sbrowser.runtimepermissions.RuntimePermissionManager;
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.core.app.ActivityCompat;

/**
 * Used to work with multiple permissions at once.
 * Unless grantAllRequestedPermissions() returns true, the result is allowed with only the granted permissions.
 */
public abstract class AbstractMultiplePermissionsDelegate implements IPermissionDelegate {

    /**
     * Holds a callback only while a request is pending. It is cleared once proceed() answers.
     */
    protected IRuntimePermissionCallback callback = null;

    /**
     * Reports denied-forever as soon as the check fails for any one permission not granted, not
     * only when it fails for all of them.
     */
    private boolean isPermissionDeniedForever(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (PermissionUtils.isPermissionAllowed(activity, permission)) continue;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    /**
     * Registers before checking. The already-granted path unregisters at once, and the other path
     * waits for proceed(). Unlike the single delegate, callback.show() is never called here.
     */
    @Override
    public void doWithNeededPermission(Activity activity, IRuntimePermissionCallback callback) {
        RuntimePermissionManager.getInstance().register(this);
        if (isPermissionAllowed(activity)) {
            callback.doOnAllowed(Arrays.asList(getPermissions()), true);
            RuntimePermissionManager.getInstance().unregister(this);
        } else {
            this.callback = callback;
            requestPermission(activity);
        }
    }

    /**
     * Override to return true to report a denial unless every requested permission was granted.
     */
    public boolean grantAllRequestedPermissions() {
        return false;
    }

    public abstract String[] getPermissions();

    /**
     * @return TRUE if all permission are granted, FALSE if there is at least one denied
     */
    @Override
    public boolean isPermissionAllowed(Context context) {
        boolean isAllowed = true;
        for (String permission : getPermissions()) {
            isAllowed &= PermissionUtils.isPermissionAllowed(context, permission);
        }
        return isAllowed;
    }

    @Override
    public void proceed(Activity activity, String[] permissions, int[] grantResults) {
        // grantResults is read index by index alongside permissions, so the granted names keep
        // request order.
        ArrayList<String> grantedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            }
        }
        // there must be granted all requested permission in case we want to allow it
        if (grantAllRequestedPermissions() && !(grantedPermissions.size() == permissions.length)) {
            callback.doOnDenied(isPermissionDeniedForever(activity, getPermissions()));
        } else {
            // With the default false, this also runs when nothing was granted, passing an empty
            // list.
            callback.doOnAllowed(grantedPermissions, false);
        }
        // Cleared and unregistered only after the callback has been answered.
        callback = null;
        RuntimePermissionManager.getInstance().unregister(this);
    }

    /**
     * Each permission is marked as asked before the request is issued.
     */
    public void requestPermission(Activity activity) {
        for (String permission : getPermissions()) {
            PermissionUtils.permissionWasAsked(activity, permission);
        }
        ActivityCompat.requestPermissions(activity, getPermissions(), getPermissionRequestCode());
    }
}
