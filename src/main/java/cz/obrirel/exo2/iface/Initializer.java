package cz.obrirel.exo2.iface;

import android.content.Context;

/**
 * What a playback is created with: its context and which jobs the player handles itself.
 */
public interface Initializer {
    Context getContext();

    default Context getAppContext() {
        return getContext().getApplicationContext();
    }

    /** Registered by the playback, one playback to an id; by default the initializer's own identity. */
    default String getCastContextId() {
        return toString();
    }

    default boolean isEventLoggerEnable() {
        return false;
    }

    default String getEventLoggerTag() {
        return null;
    }

    default ListenersHolder getInitListenersHolder() {
        return null;
    }

    default MediaSessionConstruction getMediaSessionConstruction() {
        return null;
    }

    default NotificationConstruction getNotificationConstruction() {
        return null;
    }

    default boolean hasPlayerHandleAdClicks() {
        return true;
    }

    default boolean hasPlayerHandleAnalytics() {
        return true;
    }

    default boolean hasPlayerHandleAudioFocus() {
        return true;
    }

    default boolean hasPlayerHandleBecomingNoisy() {
        return true;
    }

    default boolean hasPlayerHandleCast() {
        return false;
    }

    default boolean hasPlayerHandleMediaSession() {
        return false;
    }

    default boolean hasPlayerHandleNotification() {
        return false;
    }
}
