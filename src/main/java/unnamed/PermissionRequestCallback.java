/*
 * Declares a single callback that takes a permission-request code to check.
 */
package unnamed;

public interface PermissionRequestCallback {
    void validateRequestPermissionsRequestCode(int i);
}
