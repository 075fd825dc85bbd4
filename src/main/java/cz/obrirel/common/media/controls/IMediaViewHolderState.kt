/*
 * Queries reporting whether a view's media is active, finished, playing or paused.
 */
package cz.obrirel.common.media.controls

interface IMediaViewHolderState {

    fun isActive(): Boolean

    fun isFinished(): Boolean

    fun isPlaying(): Boolean

    fun isPaused(): Boolean
}
