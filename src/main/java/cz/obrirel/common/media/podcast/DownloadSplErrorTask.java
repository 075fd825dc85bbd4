/*
 * A Runnable that holds a manager and a download error listener and, when run, passes both to one
 * of three static notify methods on DownloadSplErrorListener. The method is picked by kind: 0
 * means any error, 1 means not found, and every other value means network error.
 */
package cz.obrirel.common.media.podcast;

public final class DownloadSplErrorTask implements Runnable {
    public final int kind;
    public final PodcastPlaybackManager.DownloadSplErrorListener errorListener;
    public final PodcastPlaybackManager manager;

    public DownloadSplErrorTask(PodcastPlaybackManager podcastPlaybackManager, PodcastPlaybackManager.DownloadSplErrorListener downloadSplErrorListener, int i) {
        this.kind = i;
        this.manager = podcastPlaybackManager;
        this.errorListener = downloadSplErrorListener;
    }

    @Override
    public final void run() {
        // kind is fixed at construction, so a given task always sends the same notification;
        // negative values and values above 1 take the default branch.
        switch (this.kind) {
            case 0:
                PodcastPlaybackManager.DownloadSplErrorListener.notifyAnyError(this.manager, this.errorListener);
                return;
            case 1:
                PodcastPlaybackManager.DownloadSplErrorListener.notifyNotFound(this.manager, this.errorListener);
                return;
            default:
                PodcastPlaybackManager.DownloadSplErrorListener.notifyNetworkError(this.manager, this.errorListener);
                return;
        }
    }
}
