package cz.obrirel.exo2.iface;

import android.app.PendingIntent;

/**
 * What the media session is built from.
 */
public interface MediaSessionConstruction {
    PendingIntent getActivityIntent();

    String getSessionId();
}
