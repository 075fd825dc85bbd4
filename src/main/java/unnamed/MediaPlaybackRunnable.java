/*
 * Runnable bound to one MediaPlaybackManager that calls one of its static handlers when run: kind
 * 0 the tick, kind 1 the check, any other kind the sync.
 */
package unnamed;

import cz.obrirel.common.media.manager.MediaPlaybackManager;

public final class MediaPlaybackRunnable implements Runnable {

    public final int kind;
    public final MediaPlaybackManager manager;

    public MediaPlaybackRunnable(final MediaPlaybackManager obj, int kind) {
        this.kind = kind;
        this.manager = obj;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MediaPlaybackManager.handlePlaybackTick(manager);
                break;
            case 1:
                MediaPlaybackManager.handlePlaybackCheck(manager);
                break;
            default:
                MediaPlaybackManager.handlePlaybackSync(manager);
                break;
        }
    }
}
