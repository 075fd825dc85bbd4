package unnamed;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Interface for filtering notifications based on specific conditions.
 */
public interface NotificationFilter {

    /**
     * Suspends to decide if notification can be received based on the given payload.
     *
     * @param payload Notification payload as a JSONObject
     */
    Object canReceiveNotification(JSONObject payload, p22 continuation);

    /**
     * Suspends to decide if notification can be opened based on the given payload and activity.
     *
     * @param activity Activity context for opening the notification
     * @param payload Notification payload as a JSONObject
     */
    Object canOpenNotification(Activity activity, JSONObject payload, p22 continuation);
}
