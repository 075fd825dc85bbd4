/*
 * Immutable record of a t92 source with start and end long values, stored as given with no check
 * on their order.
 */
package unnamed;

public final class FrameTiming {

    public final t92 source;
    public final long start;
    public final long end;

    public FrameTiming(t92 source, long j, long j2) {
        this.source = source;
        this.start = j;
        this.end = j2;
    }
}
