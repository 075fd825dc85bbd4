package cz.obrirel.common.media.controls;

import androidx.annotation.Nullable;

/**
 * A screen or page that shows a mini player: the playback manager links it and the screens open
 * the full-screen player through it. (A Java interface, so Kotlin callers read it as the
 * {@code miniPlayerControl} property while Kotlin screens override the getter.)
 */
public interface IMediaMiniPlayerControl {
    @Nullable
    MediaMiniPlayer getMiniPlayerControl();
}
