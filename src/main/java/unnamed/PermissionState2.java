/*
 * Two-valued enum recording whether a permission is granted or denied.
 */
package unnamed;

public enum PermissionState2 {
    GRANTED,
    DENIED;

    PermissionState2() {
    }
}
