/*
 * Subscribes the upstream source with a fresh wrapper around each incoming observer:
 * PrimaryObserver when mode is 0, AlternateObserver for any other mode.
 */
package unnamed;

public final class SwitchingHandler extends UpstreamOperator {

    public final int mode;

    public SwitchingHandler(StreamSource source, int mode) {
        super(source);
        this.mode = mode;
    }

    @Override
    public final void handle(StreamObserver observer) {
        int i = this.mode;
        if (i != 0) {
            AlternateObserver alternate = new AlternateObserver(observer);
            source.subscribe(alternate);
        } else {
            PrimaryObserver primary = new PrimaryObserver(observer);
            source.subscribe(primary);
        }
    }
}
