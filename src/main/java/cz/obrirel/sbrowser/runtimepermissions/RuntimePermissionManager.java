/*
 * Process-wide singleton that routes permission results to registered IPermissionDelegate objects.
 * The activity passes its onRequestPermissionsResult call here, and the first registered delegate
 * whose request code matches receives it. Calls where both arrays are empty, as Android delivers
 * for an interrupted request, are ignored.
 */
package cz.obrirel.sbrowser.runtimepermissions;

import android.app.Activity;

import cz.obrirel.sbrowser.runtimepermissions.delegates.core.IPermissionDelegate;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionManager {

    private static RuntimePermissionManager INSTANCE;
    private final List<IPermissionDelegate> permissionDelegates;

    private RuntimePermissionManager() {
        permissionDelegates = new ArrayList<>();
    }

    public static RuntimePermissionManager getInstance() {
        // Created lazily on first use; there is no locking, so callers are expected to use it from
        // one thread.
        if (INSTANCE == null) {
            INSTANCE = new RuntimePermissionManager();
        }

        return INSTANCE;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length != 0 || grantResults.length != 0) {
            for (IPermissionDelegate permissionDelegate : permissionDelegates) {
                if (permissionDelegate.getPermissionRequestCode() == requestCode) {
                    permissionDelegate.proceed(activity, permissions, grantResults);
                    // Only the first match in registration order is called, so a later delegate
                    // with the same code is never reached.
                    break;
                }
            }
        }
    }

    public void register(IPermissionDelegate delegate) {
        // Duplicates are not checked; unregister's List.remove takes out one occurrence per call.
        permissionDelegates.add(delegate);
    }

    public void unregister(IPermissionDelegate delegate) {
        permissionDelegates.remove(delegate);
    }


}
