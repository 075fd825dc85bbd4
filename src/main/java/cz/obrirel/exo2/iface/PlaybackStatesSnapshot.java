package cz.obrirel.exo2.iface;

/**
 * The state of a playback taken at one moment.
 */
public interface PlaybackStatesSnapshot extends PlaybackStateHolder {
    long getTimestamp();
}
