/*
 * Immutable l13 subtype carrying one long time value, stored as given.
 */
package unnamed;

public final class ElapsedTime extends l13 {

    public final long time;

    public ElapsedTime(long j) {
        this.time = j;
    }
}
