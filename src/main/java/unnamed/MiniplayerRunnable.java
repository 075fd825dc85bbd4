/*
 * A Runnable for a podcast miniplayer that performs one of two scheduled actions on it: mode 0
 * runs the refresh and any other mode runs the reset. The mode and the target are fixed at
 * construction.
 */
package unnamed;

import cz.obrirel.podcast.media.widget.PodcastMediaMiniplayer;

public final class MiniplayerRunnable implements Runnable {
    public final int mode;
    public final PodcastMediaMiniplayer miniplayer;

    public MiniplayerRunnable(PodcastMediaMiniplayer podcastMediaMiniplayer, int i) {
        this.mode = i;
        this.miniplayer = podcastMediaMiniplayer;
    }

    @Override
    public final void run() {
        int i = this.mode;
        PodcastMediaMiniplayer podcastMediaMiniplayer = this.miniplayer;
        switch (i) {
            case 0:
                PodcastMediaMiniplayer.runScheduledRefresh(podcastMediaMiniplayer);
                break;
            default:
                PodcastMediaMiniplayer.runScheduledReset(podcastMediaMiniplayer);
                break;
        }
    }
}
