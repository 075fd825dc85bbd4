/*
 * Stand-in for androidx.media3:media3-cast's CastPlayer (no version of it is served here). A cast
 * receiver is a device that can't be had on this machine: this player follows the cast context's
 * current session for availability and otherwise stays idle, holding the items it is given.
 */
package androidx.media3.cast;

import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.UnstableApi;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;

import java.util.ArrayList;
import java.util.List;

@UnstableApi
public final class CastPlayer extends SimpleBasePlayer {
    private final CastContext castContext;
    private final MediaItemConverter mediaItemConverter;
    @Nullable
    private SessionAvailabilityListener sessionAvailabilityListener;
    private final List<MediaItemData> playlist = new ArrayList<>();

    public CastPlayer(CastContext castContext, MediaItemConverter mediaItemConverter) {
        super(Looper.getMainLooper());
        this.castContext = castContext;
        this.mediaItemConverter = mediaItemConverter;
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        // This stub only stores the listener and never calls it, unlike Media3, whose CastPlayer
        // reports cast sessions starting and ending to it.
        sessionAvailabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        return session != null && session.getRemoteMediaClient() != null;
    }

    @Override
    protected State getState() {
        return new State.Builder()
                .setAvailableCommands(new Player.Commands.Builder()
                        .addAll(COMMAND_PLAY_PAUSE, COMMAND_PREPARE, COMMAND_STOP, COMMAND_RELEASE,
                                COMMAND_SET_MEDIA_ITEM, COMMAND_CHANGE_MEDIA_ITEMS, COMMAND_GET_TIMELINE,
                                COMMAND_GET_CURRENT_MEDIA_ITEM)
                        .build())
                .setPlaylist(ImmutableList.copyOf(playlist))
                .build();
    }

    @Override
    protected com.google.common.util.concurrent.ListenableFuture<?> handleSetMediaItems(
            List<MediaItem> mediaItems, int startIndex, long startPositionMs) {
        playlist.clear();
        for (MediaItem item : mediaItems) {
            // This stub discards the converted queue item, whereas Media3's CastPlayer loads the
            // items onto the receiver.
            mediaItemConverter.toMediaQueueItem(item);
            playlist.add(new MediaItemData.Builder(playlist.size()).setMediaItem(item).build());
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected com.google.common.util.concurrent.ListenableFuture<?> handlePrepare() {
        return Futures.immediateVoidFuture();
    }

    @Override
    protected com.google.common.util.concurrent.ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        return Futures.immediateVoidFuture();
    }

    @Override
    protected com.google.common.util.concurrent.ListenableFuture<?> handleStop() {
        return Futures.immediateVoidFuture();
    }

    @Override
    protected com.google.common.util.concurrent.ListenableFuture<?> handleRelease() {
        castContext.getSessionManager().endCurrentSession(false);
        return Futures.immediateVoidFuture();
    }
}
