/*
 * Describes the basic playback controls shared by IMediaManager and IMediaPlaybackManager.
 * Optional operations do nothing by default. Position, duration and buffered position default to
 * -1, and ad data defaults to empty, so implementers override only what they support. Only play,
 * pause, resume, stop, release, isCasting, isPlayingAd and adModel have no default.
 */
package cz.obrirel.common.media.manager

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.video.IVideoHandler

interface IMediaPlayback {

    /**
     * Has an ad preloaded?
     */
    val adModel: IMediaAdModel?

    fun fastForward() {}

    fun rewind() {}

    fun setPlaybackSpeed(speed: Float) {}

    fun setMediaHandlingScreen(handlingScreen: IMediaServiceHandlingScreen?) {}

    fun setVideoHandlingScreen(handlingScreen: IVideoHandler) {}

    fun toggleDataSaver(saveData: Boolean) {}

    val bufferedPosition: Long
        get() = -1L

    val position: Long
        get() = -1L

    val duration: Long
        get() = -1L

    val adsStartPositionsMs: LongArray
        get() = longArrayOf()

    val ads: Collection<IMediaAdModel>
        get() = emptyList()

    fun isPlayingAd(): Boolean

    fun skipAd() {}

    fun clickAd() {}

    fun seekTo(position: Long) {}

    fun play(model: IBaseMediaModel)

    fun pause()

    fun resume()

    fun isCasting(): Boolean

    fun stop()

    fun release()
}
