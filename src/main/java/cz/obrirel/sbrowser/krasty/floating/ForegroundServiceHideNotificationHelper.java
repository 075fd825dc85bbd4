package cz.obrirel.sbrowser.krasty.floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;

/**
 * Hides the ongoing notification of a foreground service on Android before 7.1: this helper service
 * goes into the foreground under the same notification id and leaves it at once, taking the
 * notification with it, while the other service stays in the foreground.
 */
public class ForegroundServiceHideNotificationHelper extends Service {

    private static final String EXTRA_NOTIFICATION_ID = "notificationId";

    public static void hide(Service service, int notificationId) {
        service.startService(new Intent(service, ForegroundServiceHideNotificationHelper.class)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            startForeground(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0),
                    NotificationManagerHelper.getInstance().getGenericNotificationBuilder(null).build());
            stopForeground(true);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
