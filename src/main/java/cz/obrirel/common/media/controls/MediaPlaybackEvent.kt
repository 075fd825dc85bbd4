/*
 * Names the playback lifecycle, seek, speed, ad and linking events; the last three carry UI
 * progress updates as absolute position, percent and buffered percent.
 */
package cz.obrirel.common.media.controls

enum class MediaPlaybackEvent {
    INIT,
    ONLINE_HANDLER_LOADED,
    START,
    PAUSE,
    RESUME,
    FINISHED,
    STOP,
    PLAYBACK_ERROR,
    SEEK,
    REWIND,
    FAST_FORWARD,
    CHANGE_PLAYBACK_SPEED,
    AD_PLAYING,
    AD_STOPPED,
    ADS_LOADED,
    LINK_ACTIVE_PLAYBACK,

    //update playback progress on UI
    POSITION_ABSOLUTE,
    PROGRESS_PERCENT,
    BUFFERED_PROGRESS_PERCENT;

}
