/*
 * Runnable that hands an Integer and ValueSnapshot pair to the AnalyticsEventDispatcher stored in
 * the owner's e.i, choosing which dispatcher method to call by the kind fixed at construction.
 */
package unnamed;

import android.util.Pair;

public final class PairDispatchRunnable implements Runnable {
    public final int kind;
    public final PlaybackHolder owner;
    public final Pair pair;

    public PairDispatchRunnable(PlaybackHolder playbackHolder, Pair pair, int i) {
        this.kind = i;
        this.owner = playbackHolder;
        this.pair = pair;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        PlaybackHolder playbackHolder = this.owner;
        // Kind 0 calls f, kind 1 calls k and any other value calls e. The dispatcher is looked up
        // each time run executes, not at construction. A pair whose first is not an Integer, or
        // whose second is not a ValueSnapshot, fails the cast with ClassCastException.
        switch (i) {
            case 0:
                AnalyticsEventDispatcher analyticsEventDispatcher = (AnalyticsEventDispatcher) playbackHolder.e.i;
                Pair pair = this.pair;
                analyticsEventDispatcher.f((Integer) pair.first, (ValueSnapshot) pair.second);
                return;
            case 1:
                AnalyticsEventDispatcher analyticsEventDispatcher2 = (AnalyticsEventDispatcher) playbackHolder.e.i;
                Pair pair2 = this.pair;
                analyticsEventDispatcher2.k((Integer) pair2.first, (ValueSnapshot) pair2.second);
                return;
            default:
                AnalyticsEventDispatcher analyticsEventDispatcher3 = (AnalyticsEventDispatcher) playbackHolder.e.i;
                Pair pair3 = this.pair;
                analyticsEventDispatcher3.e((Integer) pair3.first, (ValueSnapshot) pair3.second);
                return;
        }
    }
}
