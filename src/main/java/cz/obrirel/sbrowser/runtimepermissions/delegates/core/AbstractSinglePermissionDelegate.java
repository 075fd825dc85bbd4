package cz.obrirel.sbrowser.runtimepermissions.delegates.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import cz.obrirel.sbrowser.runtimepermissions.PermissionUtils;
import cz.obrirel.sbrowser.runtimepermissions.RuntimePermissionManager;
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback;

import java.util.Arrays;
import java.util.Collections;

import androidx.core.app.ActivityCompat;

/**
 * Used to work with one permission at moment.
 */
public abstract class AbstractSinglePermissionDelegate implements IPermissionDelegate {

    private IRuntimePermissionCallback callback = null;

    /**
     * Order matters here. The callback is stored before any dialog or request so that proceed()
     * can reach it. When a hook returns true, show() and requestPermission are left to the
     * subclass.
     */
    @Override
    public void doWithNeededPermission(Activity activity, IRuntimePermissionCallback callback) {
        RuntimePermissionManager.getInstance().register(this);
        if (isPermissionAllowed(activity)) {
            callback.doOnAllowed(Collections.singletonList(getPermission()), true);
            RuntimePermissionManager.getInstance().unregister(this);
        } else {
            this.callback = callback;
            // This branch decides which hook may take over: shouldShowCustomRational, or
            // shouldShowCustomDialogBeforeFirstTimePermissionCheck.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, getPermission())) {
                if (!shouldShowCustomRational(activity)) {
                    callback.show();
                    requestPermission(activity);
                }
            } else {
                if (!shouldShowCustomDialogBeforeFirstTimePermissionCheck(activity)) {
                    callback.show();
                    requestPermission(activity);
                }
            }
        }
    }

    public abstract String getPermission();

    @Override
    public boolean isPermissionAllowed(Context context) {
        return PermissionUtils.isPermissionAllowed(context, getPermission());
    }

    public boolean isPermissionDeniedWithNeverAskAgainOption(Activity activity) {
        return PermissionUtils.isPermissionDeniedWithNeverAskAgainOption(activity, getPermission());
    }

    /**
     * Show custom rational UI dialog explaining to user why we need this permissions.
     * If custom dialog shown, return TRUE so you need to call {@link #requestPermission(Activity)} explicitly.
     * If you don't need any dialog just return FALSE.
     * <p/>
     * Called before the permission is requested, when a rationale should be shown.
     *
     * @return true if we need to show custom rational.
     */
    public boolean shouldShowCustomRational(Activity activity) {
        return false;
    }

    /**
     * Called before requesting the permission when no rationale should be shown (e.g. for the first time).
     * Can be used for showing some information like "This access is needed because".
     * TRUE means that you take care of showing dialog and permission request and call requestPermission() method explicitly.
     *
     * @return true if you want to take care about dialog shown by your self.
     */
    public boolean shouldShowCustomDialogBeforeFirstTimePermissionCheck(Activity activity) {
        return false;
    }

    @Override
    public void proceed(Activity activity, String[] permissions, int[] grantResults) {
        // Exactly one result is expected because requestPermission asks for a single permission.
        // Anything else throws before the callback is cleared or the delegate is unregistered.
        if (permissions.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.doOnAllowed(Arrays.asList(permissions), false);
            } else {
                // Permanent denial is judged through PermissionUtils for this delegate's
                // permission, not read from grantResults.
                callback.doOnDenied(isPermissionDeniedWithNeverAskAgainOption(activity));
            }
        } else {
            throw new UnsupportedOperationException("There must be just one permission.");
        }
        callback = null;
        RuntimePermissionManager.getInstance().unregister(this);
    }

    /**
     * Marks the permission as asked, then requests it. A subclass whose hook returned true must
     * call this itself.
     */
    public void requestPermission(Activity activity) {
        PermissionUtils.permissionWasAsked(activity, getPermission());
        ActivityCompat.requestPermissions(activity, new String[]{getPermission()}, getPermissionRequestCode());
    }
}
