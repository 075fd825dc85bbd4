package cz.obrirel.sbrowser.contactsui;

/**
 * Listener for permission.
 */
public interface PermissionResolvedListener {
    /**
     * Called after permission resolved.
     */
    void onPermissionResolved();
}
