package unnamed;

/**
 * Callback that receives the new boolean state when notification permission changes.
 */
public interface NotificationPermissionListener {
    void onNotificationPermissionChanged(boolean z);
}
