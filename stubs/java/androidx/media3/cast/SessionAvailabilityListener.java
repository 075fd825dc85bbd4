/*
 * Stand-in for androidx.media3:media3-cast (no version of it is served here): the listener of
 * CastPlayer's cast session availability.
 */
package androidx.media3.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
