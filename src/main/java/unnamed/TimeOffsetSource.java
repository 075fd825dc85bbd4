/*
 * Returns the current X0 of its gp8 source as the offset on each call; everything else comes from
 * n74, built with the delegate.
 */
package unnamed;

public final class TimeOffsetSource extends n74 {
    public final gp8 source;

    public TimeOffsetSource(gp8 source, zs9 delegate) {
        super(delegate);
        this.source = source;
    }

    @Override // unnamed.n74
    public final long getOffset() {
        return this.source.X0;
    }
}
