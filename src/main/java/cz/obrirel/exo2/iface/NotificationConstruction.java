/*
 * Supplies the notification id, the channel and small icon resources, and seek increments that
 * default to SznExo2.Consts.getTEN_SEC_MS() in both directions.
 */
package cz.obrirel.exo2.iface;

import cz.obrirel.exo2.SznExo2;

/**
 * What the playback notification is built from.
 */
public interface NotificationConstruction {
    int getNotificationId();

    int getChannelResId();

    int getSmallIconResId();

    default long getSeekBackIncrementMs() {
        return SznExo2.Consts.getTEN_SEC_MS();
    }

    default long getSeekForwardIncrementMs() {
        return SznExo2.Consts.getTEN_SEC_MS();
    }
}
