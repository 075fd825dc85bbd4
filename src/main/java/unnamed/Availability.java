/*
 * Holds whether a feature is available, plus an optional error, with shared DISABLED and ENABLED
 * instances. Both instances stay null when BuildFlags.isDisabled is set, so callers must handle
 * null in that case.
 */
package unnamed;

public final class Availability {
    public static Availability DISABLED;
    public static Availability ENABLED;
    public final boolean available;
    public final Throwable error;

    static {
        if (BuildFlags.isDisabled) {
            DISABLED = null;
            ENABLED = null;
        } else {
            DISABLED = new Availability(null, false);
            ENABLED = new Availability(null, true);
        }
    }

    public Availability(Throwable th, boolean z) {
        this.available = z;
        this.error = th;
    }
}
