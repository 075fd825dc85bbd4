/*
 * Captures the arguments of one playback call so it can run later as a Runnable. Variant 0 starts
 * playback through MediaPlaybackManager, and variant 1 reports an error to the callbacks held by a
 * PlaybackHolder. Both constructors fill the same untyped fields with different types, and run()
 * casts them back by variant.
 */
package unnamed;

import android.util.Pair;

import cz.obrirel.common.media.manager.MediaPlaybackManager;
import cz.obrirel.common.media.model.IBaseMediaModel;
import cz.obrirel.common.media.model.IMediaPlaybackContext;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public final class PlaybackRunnable implements Runnable {
    // Selects which action run() performs.
    public final int variant;
    public final Object target;
    public final Object item;
    public final Object items;
    public final Object context;
    public final boolean flag;
    /**
     * Holds a Long in variant 0 and an IOException in variant 1, so the cast in run() must match
     * the constructor used.
     */
    public final Serializable extra;

    public PlaybackRunnable(MediaPlaybackManager mediaPlaybackManager, IBaseMediaModel iBaseMediaModel, List list, IMediaPlaybackContext iMediaPlaybackContext, boolean flag, Long value) {
        this.variant = 0;
        this.target = mediaPlaybackManager;
        this.item = iBaseMediaModel;
        this.items = list;
        this.context = iMediaPlaybackContext;
        this.flag = flag;
        this.extra = value;
    }

    /**
     * The pair must carry an Integer first and a MediaPosition second, because run() casts them to
     * those types before calling onError.
     */
    public PlaybackRunnable(PlaybackHolder playbackHolder, Pair pair, MediaModelList mediaModelList, PlaybackContext playbackContext, IOException iOException, boolean flag) {
        this.variant = 1;
        this.target = playbackHolder;
        this.item = pair;
        this.items = mediaModelList;
        this.context = playbackContext;
        this.extra = iOException;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                MediaPlaybackManager.startPlayback((MediaPlaybackManager) this.target, (IBaseMediaModel) this.item, (List) this.items, (IMediaPlaybackContext) this.context, this.flag, (Long) this.extra);
                return;
            // Every variant other than 0 takes the error path, reading the callbacks from the
            // holder when run() executes, not at construction.
            default:
                PlaybackHolder playbackHolder = (PlaybackHolder) this.target;
                Pair pair = (Pair) this.item;
                ((PlaybackCallbacks) playbackHolder.callbacksHolder.callbacks).onError((Integer) pair.first, (MediaPosition) pair.second, (MediaModelList) this.items, (PlaybackContext) this.context, (IOException) this.extra, this.flag);
                return;
        }
    }
}
