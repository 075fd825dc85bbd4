package cz.obrirel.sbrowser.runtimepermissions.callbacks;

import java.util.List;

/**
 * Delegates answer through doOnAllowed or doOnDenied once the request resolves. show() is called
 * only when the base single-permission delegate requests without a custom dialog.
 */
public interface IRuntimePermissionCallback {

    /**
     * Called when requested permission is allowed or was already granted
     *
     * @param permissions granted permissions. Use only if Delegate requests multiple permissions.
     * @param isAlreadyGranted if true, it means that successful result is already known before requesting the permission (e.g. permission dialog was skipped)
     */
    void doOnAllowed(List<String> permissions, boolean isAlreadyGranted);

    /**
     * Called when requested permission is not allowed
     *
     * @param isPermanentlyDenied if true, disabled permission with option "Don't ask again"
     */
    void doOnDenied(boolean isPermanentlyDenied);

    /**
     * Called right before the permission is requested.
     */
    void show();
}
