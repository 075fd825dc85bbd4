/*
 * Immutable event carrying a timestamp and an enabled flag.
 */
package unnamed;

public final class DurationFlag extends FlagEvent {
    public final long timestamp;
    public final boolean enabled;

    public DurationFlag(final long timestamp, final boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}
