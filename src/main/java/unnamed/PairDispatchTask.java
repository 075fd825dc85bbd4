/*
 * Runnable that forwards one load event to the owner's listener, unpacking an Integer and a
 * MediaPosition from the pair.
 */
package unnamed;

import android.util.Pair;

public final class PairDispatchTask implements Runnable {
    public final int kind;
    public final PlaybackHolder owner;
    public final Pair pair;
    public final MediaModelList request;
    public final PlaybackContext callback;

    public PairDispatchTask(final PlaybackHolder owner, final Pair pair, final MediaModelList request, final PlaybackContext callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.pair = pair;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {

        // Kind 0 reports a started load and every other kind a completed one.
        switch (this.kind) {
            case 0:
                ((MediaEventDispatcher) this.owner.state.listener).onLoadStarted((Integer) this.pair.first, (MediaPosition) this.pair.second, this.request, this.callback);
                break;
            default:
                ((MediaEventDispatcher) this.owner.state.listener).onLoadCompleted((Integer) this.pair.first, (MediaPosition) this.pair.second, this.request, this.callback);
                break;
        }
    }
}
