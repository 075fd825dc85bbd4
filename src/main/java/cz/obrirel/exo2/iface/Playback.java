/*
 * Extends the live state of PlaybackStateHolder with the calls that drive a playback: loading a
 * media, play, pause, seek, preview, cast, media session and notification control, and binding to
 * a PlayerWidget. getPlaybackStates hands out a Parcelable PlaybackStatesSnapshot. Besides
 * saveState and restoreState, a Bundle can be read and set through getSavedState and
 * setSavedState.
 */
package cz.obrirel.exo2.iface;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A player of one media at a time, with its adverts, preview, notification, media session and
 * cast session; created by {@link cz.obrirel.exo2.SznExo2#createPlayback(Initializer)}.
 */
public interface Playback extends PlaybackStateHolder {
    void applyAudioAttributes();

    void endCastSession();

    /**
     * Exo2PlayerView calls this and rewind on a double tap, passing its increment in milliseconds,
     * which is ten seconds unless set otherwise.
     */
    void fastForward(long step);

    void finishPreview();

    AdActionHandler getAdActionHandler();

    String getCastContextId();

    Media getCurrentMedia();

    ListenersHolder getListenersHolder();

    Object getMediaSessionToken();

    SznPlaybackParameters getPlaybackParameters();

    PlaybackStatesSnapshot getPlaybackStates();

    PlayerWidget getPlayerWidget();

    Bundle getSavedState();

    void setSavedState(Bundle savedState);

    void pause();

    void pausePreview();

    void play();

    void prepare();

    void release();

    void restoreState();

    void rewind(long step);

    void saveState();

    void seekTo(long positionMs);

    void seekToDefaultPosition();

    void setMedia(Media media, long positionMs, SznPlaybackParameters playbackParameters);

    /**
     * Example: setMedia(m, 5000L) becomes setMedia(m, 5000L, null), starting at five seconds with
     * no playback parameters given.
     */
    default void setMedia(Media media, long positionMs) {
        setMedia(media, positionMs, null);
    }

    default void setMedia(Media media) {
        setMedia(media, 0L, null);
    }

    void setMute(boolean enable);

    void setPlaybackSpeed(float speed);

    void setTrackTypeFormat(TrackTypeFormat trackTypeFormat);

    void startCastSession(Intent sessionIntent);

    void startPreview();

    void stop();

    void switchView(PlayerWidget oldView, PlayerWidget newView);

    void switchViewWithMedia(PlayerWidget oldView, PlayerWidget newView);

    void toggleCast(boolean activate);

    void toggleMediaSessionControls(boolean enable);

    void toggleNotificationPlayerConnection(boolean connect);

    void withDebugView(TextView view);

    void withView(PlayerWidget view);
}
