/*
 * Common contract for permission delegates: check a grant, run the check-then-request flow with a
 * callback, and receive the system's results through proceed.
 */
package cz.obrirel.sbrowser.runtimepermissions.delegates.core;

import android.app.Activity;
import android.content.Context;

import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback;

public interface IPermissionDelegate {

    boolean isPermissionAllowed(Context context);

    int getPermissionRequestCode();

    void proceed(Activity activity, String[] permissions, int[] grantResults);

    void doWithNeededPermission(Activity activity, IRuntimePermissionCallback callback);
}
