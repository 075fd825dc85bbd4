package cz.obrirel.exo2.iface;

import cz.obrirel.exo2.model.DefaultSznExo2MediaPreview;
import cz.obrirel.exo2.model.ad.DefaultSznExo2VastHolder;
import cz.obrirel.exo2.model.ad.SznExo2AdGroup;

/**
 * The state of a playback and of its adverts, read live from the player.
 */
public interface PlaybackStateHolder {
    boolean isPlaying();

    boolean isPlayingAd();

    DefaultSznExo2MediaPreview getPreview();

    DefaultSznExo2VastHolder getVastHolder();

    int getPlaybackState();

    boolean getPlayWhenReady();

    boolean isLoading();

    long getContentPositionMs();

    long getContentBufferedMs();

    long getContentDurationMs();

    long getPositionMs();

    long getBufferedMs();

    long getDurationMs();

    boolean isMuted();

    boolean isLive();

    boolean isOnLiveEdge();

    boolean isCasting();

    boolean isCastSessionAvailable();

    int getCastState();

    int getAdGroupIndex();

    int getAdIndexInAdGroup();

    int getAdsCountInAdGroup();

    AdHolder getCurrentAdHolder();

    int getAdType();

    long[] getAdsStartPositionsMs();

    SznExo2AdGroup[] getAdGroups();

    /** Whether the media carries a VAST holder (its adverts come from a VAST XML). */
    default boolean isVastHolderAvailable() {
        return getVastHolder() != null;
    }

    /** Whether the media is a paid preview. */
    default boolean isPreview() {
        return getPreview() != null;
    }
}
