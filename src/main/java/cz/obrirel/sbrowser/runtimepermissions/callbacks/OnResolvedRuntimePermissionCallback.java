package cz.obrirel.sbrowser.runtimepermissions.callbacks;

import java.util.List;

/**
 * Has the same functionality as normal {@link IRuntimePermissionCallback} but treats doOnAllowed() and doOnDenied() methods as same method.
 * Callback is resolved when one of permissions (allowed / denied) is granted or denied.
 */
public abstract class OnResolvedRuntimePermissionCallback implements IRuntimePermissionCallback {

    @Override
    public void doOnAllowed(List<String> permissions, boolean isAlreadyGranted) {
        doOnResolved();
    }

    @Override
    public void doOnDenied(boolean isPermanentlyDenied) {
        doOnResolved();
    }

    /**
     * Runs for both outcomes. The granted list and the permanent-denial flag are dropped, so
     * subclasses cannot tell allowed from denied.
     */
    public abstract void doOnResolved();
}
