/*
 * Names a session and records its start as SystemClock.elapsedRealtime(), which counts from boot,
 * includes deep sleep and ignores wall-clock changes.
 */
package unnamed;

import android.os.SystemClock;

public final class TimedSession {
    public final String name;
    public final long startTimeMillis;

    public TimedSession(MeasurementHost host, String name) {
        this.name = name;
        host.getClock();
        this.startTimeMillis = SystemClock.elapsedRealtime();
    }
}
