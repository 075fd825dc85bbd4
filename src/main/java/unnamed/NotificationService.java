/*
 * Declares the notification operations: adding and removing click, foreground-lifecycle and
 * permission listeners, clearing notifications or removing them by id or group, and reading or
 * requesting permission. Each add method has a matching remove, and most methods may throw checked
 * exceptions.
 */
package unnamed;

public interface NotificationService {
    void addClickListener(NotificationClickListener listener) throws Exception;

    void addForegroundLifecycleListener(NotificationLifecycleListener lifecycleListener) throws Exception;

    public abstract void addPermissionObserver(PermissionObserver listener);

    void clearAllNotifications() throws Exception;

    boolean getCanRequestPermission() throws Exception;

    boolean getPermission();

    void removeClickListener(NotificationClickListener listener) throws Exception;

    void removeForegroundLifecycleListener(NotificationLifecycleListener lifecycleListener) throws Exception;

    void removeGroupedNotifications(String notificationGroup) throws Exception;

    void removeNotification(int notificationId) throws Exception;

    public abstract void removePermissionObserver(PermissionObserver listener) throws Exception;

    /**
     * Takes a continuation and returns Object, so the call can suspend until the permission
     * outcome is ready.
     */
    Object requestPermission(boolean fallbackToSettings, Continuation continuation);
}
