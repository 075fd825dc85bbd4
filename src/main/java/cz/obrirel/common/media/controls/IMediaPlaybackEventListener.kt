/*
 * Turns the detailed playback callbacks into a single stream of events. Every
 * IMediaPlaybackListener method is overridden to call onMediaPlaybackEvent with a matching
 * MediaPlaybackEvent constant. The arguments (model, position, percent, speed, ad or error code)
 * are dropped. An implementer overrides only onMediaPlaybackEvent, which does nothing by default,
 * and branches on the event. For example, a seek to 5000 ms arrives as SEEK with no position
 * attached.
 */
package cz.obrirel.common.media.controls

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.online.IOnlineMediaModel

interface IMediaPlaybackEventListener: IMediaPlaybackListener {
    /**
     * Receives only the event type. An implementer that needs the payload, such as the error code
     * or seek position, must also override that specific callback.
     */
    fun onMediaPlaybackEvent(event: MediaPlaybackEvent) {}

    override fun onAdPlaying(ad: IMediaAdModel) {
        onMediaPlaybackEvent(MediaPlaybackEvent.AD_PLAYING)
    }

    override fun onAdStopped(ad: IMediaAdModel) {
        onMediaPlaybackEvent(MediaPlaybackEvent.AD_STOPPED)
    }

    override fun onLinkActivePlayback(model: IBaseMediaModel) {
        onMediaPlaybackEvent(MediaPlaybackEvent.LINK_ACTIVE_PLAYBACK)
    }

    override fun onAdsLoaded(model: IBaseMediaModel, ads: Collection<IMediaAdModel>) {
        onMediaPlaybackEvent(MediaPlaybackEvent.ADS_LOADED)
    }

    override fun onBufferedProgressPercent(percent: Int) {
        onMediaPlaybackEvent(MediaPlaybackEvent.BUFFERED_PROGRESS_PERCENT)
    }

    override fun onChangePlaybackSpeed(speed: Float) {
        onMediaPlaybackEvent(MediaPlaybackEvent.CHANGE_PLAYBACK_SPEED)
    }

    override fun onFastForward() {
        onMediaPlaybackEvent(MediaPlaybackEvent.FAST_FORWARD)
    }

    /**
     * A playback that ends on its own maps to FINISHED, distinct from the STOP sent by
     * onStopPlayback.
     */
    override fun onFinishedPlayback(model: IBaseMediaModel) {
        onMediaPlaybackEvent(MediaPlaybackEvent.FINISHED)
    }

    override fun onInitPlayback(model: IBaseMediaModel) {
        onMediaPlaybackEvent(MediaPlaybackEvent.INIT)
    }

    override fun onOnlineHandlerLoaded(model: IOnlineMediaModel?) {
        onMediaPlaybackEvent(MediaPlaybackEvent.ONLINE_HANDLER_LOADED)
    }

    override fun onPausePlayback() {
        onMediaPlaybackEvent(MediaPlaybackEvent.PAUSE)
    }

    /**
     * errorCode is not forwarded; overriding this method is the only way to read it here.
     */
    override fun onPlaybackError(model: IBaseMediaModel, errorCode: Int) {
        onMediaPlaybackEvent(MediaPlaybackEvent.PLAYBACK_ERROR)
    }

    override fun onPositionAbsolute(pos: Long) {
        onMediaPlaybackEvent(MediaPlaybackEvent.POSITION_ABSOLUTE)
    }

    override fun onProgressPercent(percent: Int) {
        onMediaPlaybackEvent(MediaPlaybackEvent.PROGRESS_PERCENT)
    }

    override fun onResumePlayback() {
        onMediaPlaybackEvent(MediaPlaybackEvent.RESUME)
    }

    override fun onRewind() {
        onMediaPlaybackEvent(MediaPlaybackEvent.REWIND)
    }

    override fun onSeek(position: Long) {
        onMediaPlaybackEvent(MediaPlaybackEvent.SEEK)
    }

    override fun onStartPlayback(model: IBaseMediaModel) {
        onMediaPlaybackEvent(MediaPlaybackEvent.START)
    }

    override fun onStopPlayback() {
        onMediaPlaybackEvent(MediaPlaybackEvent.STOP)
    }
}
