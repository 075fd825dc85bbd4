/*
 * Declares the playback callbacks a player sends to its listeners. Each has an empty default body,
 * so implementers override only the events they need. The callbacks cover the lifecycle, errors,
 * seeking and position, speed, ads, online handler loading and progress percentages.
 */
package cz.obrirel.common.media.controls

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.online.IOnlineMediaModel

interface IMediaPlaybackListener {
    fun onInitPlayback(model: IBaseMediaModel) {}

    fun onLinkActivePlayback(model: IBaseMediaModel){}

    fun onStartPlayback(model: IBaseMediaModel) {}

    fun onResumePlayback() {}

    fun onPausePlayback() {}

    fun onStopPlayback() {}

    fun onFinishedPlayback(model: IBaseMediaModel) {}

    fun onPlaybackError(model: IBaseMediaModel, errorCode: Int) {}

    fun onRewind() {}

    fun onFastForward() {}

    fun onSeek(position: Long) {}

    fun onPositionAbsolute(pos: Long) {}

    fun onChangePlaybackSpeed(speed: Float) {}

    fun onAdsLoaded(model: IBaseMediaModel, ads: Collection<IMediaAdModel>) {}

    fun onOnlineHandlerLoaded(model: IOnlineMediaModel?) {}

    /**
     * IMediaControl passes this value straight to ProgressBar.progress, and buffered progress to
     * secondaryProgress.
     */
    fun onProgressPercent(percent: Int) {}

    fun onBufferedProgressPercent(percent: Int) {}

    fun onAdPlaying(ad: IMediaAdModel) {}
    fun onAdStopped(ad: IMediaAdModel) {}
}
