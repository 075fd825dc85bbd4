/*
 * A Runnable that holds a manager and, when run, passes it to one of four static report methods on
 * SplErrorListener, picked by kind. The listener call is all the task does.
 */
package cz.obrirel.common.media.podcast;

public final class SplErrorTask implements Runnable {
    public final int kind;
    public final PodcastPlaybackManager manager;

    public SplErrorTask(PodcastPlaybackManager podcastPlaybackManager, int i) {
        this.kind = i;
        this.manager = podcastPlaybackManager;
    }

    @Override
    public final void run() {
        PodcastPlaybackManager podcastPlaybackManager = this.manager;
        // 0 reports an HTTP error, 1 a general error and 2 a network error; any other value,
        // negatives included, reports not found.
        switch (this.kind) {
            case 0:
                PodcastPlaybackManager.SplErrorListener.reportHttpError(podcastPlaybackManager);
                return;
            case 1:
                PodcastPlaybackManager.SplErrorListener.reportGeneralError(podcastPlaybackManager);
                return;
            case 2:
                PodcastPlaybackManager.SplErrorListener.reportNetworkError(podcastPlaybackManager);
                return;
            default:
                PodcastPlaybackManager.SplErrorListener.reportNotFound(podcastPlaybackManager);
                return;
        }
    }
}
