/*
 * Declares the playback-state queries that a media list item's view holder answers.
 */
package cz.obrirel.podcast.media.recycler.holder

interface IMediaViewHolderState {

    fun isPlaying(): Boolean

    fun isPaused(): Boolean

    fun isFinished(): Boolean

    fun isActive(): Boolean
}
