/*
 * Player settings gathered in public fields, with a default config and a media source factory made
 * from the context, from which one Player is created.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class PlayerBuilder {

    public final Context context;

    public PlayerConfig config;
    public MediaSourceFactory mediaSourceFactory;
    public PlayerListener2 clock;
    public Handler handler;
    public long durationMs;
    public int priority;

    public boolean pauseAtEndOfItems;
    public boolean built;
    public boolean useLazyPreparation;
    public long timeoutMs;
    public boolean released;

    public PlayerBuilder(Context context) {
        this.context = context;
        this.config = PlayerConfig.DEFAULT;
        this.mediaSourceFactory = new DefaultMediaSourceFactory(context);
        this.timeoutMs = -9223372036854775807L;
    }

    public final Player build() {
        // Each builder is single-use: built is set before the Player is made, so a second build
        // call fails this check.
        CoroutineCancellation.checkState(!this.built);
        Handler handler = this.handler;
        // The handler and clock must be set together or both left null; setting only one of them
        // fails the check.
        CoroutineCancellation.checkState((handler == null && this.clock == null) || (handler != null && this.clock != null));
        this.built = true;
        Player player = new Player(this);
        return player;
    }
}
