/*
 * Declares the controls for offline downloads, per media or for all at once, plus the Wi-Fi-only
 * setting and the registration of DownloadObserver instances that receive progress and preparation
 * errors.
 */
package cz.obrirel.exo2.iface;

import android.content.Context;

/**
 * Downloads media for offline playback; created by
 * {@link cz.obrirel.exo2.SznExo2#createDownloader(DownloadObserver...)}.
 */
public interface Downloader {
    /**
     * This overload takes the Wi-Fi-only flag per call, and the one below takes none.
     */
    void downloadMedia(Context context, Media media, boolean wifiOnly, TrackTypeFormat... trackTypes);

    void downloadMedia(Context context, Media media, TrackTypeFormat... trackTypes);

    void pauseMedias(Context context);

    void resumeMedias(Context context);

    void pauseMedia(Context context, Media media);

    void removeMedia(Context context, Media media);

    void removeMedias(Context context);

    void addObserver(DownloadObserver observer);

    void removeObserver(DownloadObserver observer);

    void setWifiOnly(Context context, boolean wifiOnly, boolean foreground);
}
