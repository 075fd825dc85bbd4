package cz.obrirel.common.media.manager

/** A view or screen that works with the app's media playback manager, once there is one. */
interface IMediaEnabledContext {
    val mediaPlaybackManager: IMediaPlaybackManager?
}
