package cz.obrirel.sbrowser.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ServiceUtils {

    /**
     * Creates a {@link PendingIntent} that starts the given service via
     * {@link PendingIntent#getForegroundService(Context, int, Intent, int)}.
     */
    public static PendingIntent createPendingIntentToStartBackgroundService(Context context, int requestCode, Intent intent, int flags) {
        // Despite the method name, this starts a foreground service: the started service must call
        // startForeground() shortly after it starts.
        return PendingIntent.getForegroundService(context, requestCode, intent, flags);
    }
}
