package cz.obrirel.exo2.iface;

/**
 * Observes the offline downloads of media.
 */
public interface DownloadObserver {
    void onDownloadObserver(String id, int state, float percentDownloaded);

    void onDownloadPrepareError(Media media);
}
