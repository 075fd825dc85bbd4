/*
 * Callbacks a view implements to follow a media item's playback lifecycle, from init and bind
 * through start, pause, resume, stop and finish; each receives the holder's state object, and some
 * also receive the progress view holder.
 */
package cz.obrirel.podcast.view.widget

import cz.obrirel.common.media.controls.IMediaProgressViewHolder
import cz.obrirel.common.media.controls.IMediaViewHolderState

/**
 * Callbacks for a view reacting to playback state changes
 */
interface IPlaybackState {
	fun onInitPlayback(starting: Boolean, viewHolderState: IMediaViewHolderState)
	fun onStartPlayback(viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder)
	fun onPausePlayback(viewHolderState: IMediaViewHolderState)
	fun onResumePlayback(viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder)
	fun onStopPlayback(viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder)
	fun onFinishedPlayback(viewHolderState: IMediaViewHolderState)
	fun onBind(viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder)

}
