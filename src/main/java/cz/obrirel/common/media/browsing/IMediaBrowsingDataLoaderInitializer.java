package cz.obrirel.common.media.browsing;

import android.content.Context;

import cz.obrirel.common.media.manager.MediaPlaybackManager;

/**
 * What a {@link MediaBrowsingDataLoader} reads from the service it browses for: its context, its data
 * provider and its playback manager.
 */
public interface IMediaBrowsingDataLoaderInitializer {
    Context getContext();

    MediaBrowsingDataProvider getMediaDataProvider();

    MediaPlaybackManager getMediaManager();
}
