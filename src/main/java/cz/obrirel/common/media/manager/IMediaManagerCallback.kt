package cz.obrirel.common.media.manager

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel

/**
 * Receives playback, ad, cast and error events from an IMediaManager. Every method is abstract, so
 * an implementer must override all of them. The model is nullable only in onError and
 * onPlaybackSpeedChange. onPaused's keepInForeground defaults to false; overrides inherit that
 * default and cannot redeclare it. onError's code is a MediaPlaybackError, and getErrorMessageRes
 * returns 0 for codes it does not map, so check for 0 before resolving the string.
 */
interface IMediaManagerCallback {

    /**
     * Fired when Media starts playing.
     */
    fun onStarted(manager: IMediaManager, model: IBaseMediaModel)

    /**
     * Fired when media playback was paused.
     */
    fun onPaused(manager: IMediaManager, model: IBaseMediaModel, keepInForeground: Boolean = false)

    /**
     * Fired when media playback was resumed.
     */
    fun onResumed(manager: IMediaManager, model: IBaseMediaModel)

    /**
     * Fired when media playback was stopped.
     */
    fun onStopped(manager: IMediaManager, model: IBaseMediaModel)

    /**
     * Fired when media playback finished complete.
     */
    fun onFinished(manager: IMediaManager, model: IBaseMediaModel)

    /**
     * Fired when media playback position changed.
     */
    fun onMediaProgressUpdate(manager: IMediaManager, model: IBaseMediaModel, position: Long, isFinished: Boolean)

    /**
     * Fired when media playback position in percent changed. Returns progress and buffer percentage.
     */
    fun onPositionRelative(manager: IMediaManager, model: IBaseMediaModel, progressPct: Int, bufferedPct: Int)

    /**
     * Fired when media playback position in milliseconds changed. Returns position and buffered position.
     */
    fun onPositionAbsolute(manager: IMediaManager, model: IBaseMediaModel, position: Long, bufferedPosition: Long)

    /**
     * Fired when an ad is about to start playing.
     */
    fun onAdPlaying(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel)

    /**
     * Fired when an ad stalled or got stopped.
     */
    fun onAdStopped(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel)

    /**
     * Fired when all ads for a podcast have been loaded.
     */
    fun onAdsLoaded(manager: IMediaManager, model: IBaseMediaModel, ads: Collection<IMediaAdModel>)

    /**
     * User clicked on an ad block.
     */
    fun onAdClicked(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel)

    /**
     * Fired when media playback encountered an error and needs to stop.
     *
     * @param errorCode Call [IMediaPlaybackManager.MediaPlaybackError.getErrorMessageRes] to get
     *                  error message String resource id
     */
    fun onError(manager: IMediaManager, model: IBaseMediaModel?,
                @IMediaPlaybackManager.MediaPlaybackError errorCode: Int)

    /**
     * Fired when media playback speed changed.
     *
     * @param speed Current playback speed.
     */
    fun onPlaybackSpeedChange(manager: IMediaManager, model: IBaseMediaModel?,
                              speed: Float)

    /**
     * Fired when remote casting has started.
     */
    fun onCastStarted(manager: IMediaManager, model: IBaseMediaModel)

    /**
     * Fired when remote casting has finished.
     */
    fun onCastFinished(manager: IMediaManager, model: IBaseMediaModel)

    /**
     * User has seeked to a new position.
     */
    fun onSeek(manager: IMediaManager, model: IBaseMediaModel, position: Long, bufferedPosition: Long)

}
