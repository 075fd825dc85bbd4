package cz.obrirel.exo2.iface;

import android.os.Parcelable;

/**
 * The state of a playback taken at one moment.
 */
public interface PlaybackStatesSnapshot extends PlaybackStateHolder, Parcelable {
    long getTimestamp();
}
