/*
 * Starts media in the mini player and runs the delete-confirmation dialog for list items. View
 * holders use the shared MediaClickableViewHolderListener, which reads the holder's screen, queue
 * provider and playback manager. It then calls startInMiniPlayer or onDeleteMedia. Each dialog
 * step, from showing to back, confirm or cancel, records a PodcastStatUtil hit with the caller's
 * source.
 */
package cz.obrirel.podcast.util

import android.content.Context
import android.view.View
import android.widget.TextView

import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.R
import cz.obrirel.podcast.media.controls.MediaControllingViewHolder

import androidx.appcompat.app.AlertDialog

object PodcastMediaUtils {
	val podcastHolderClickListener = MediaClickableViewHolderListener()

	/**
	 * Does nothing when the screen has no playback manager. Different media starts fresh with the
	 * given queue. The same media, if playing or paused, gets its queue replaced and resumes.
	 * Otherwise playback is left alone, but the mini player is still requested.
	 */
	fun startInMiniPlayer(
		handlingScreen: IMediaServiceHandlingScreen,
		media: IBaseMediaModel,
		queue: List<IBaseMediaModel>?,
		playbackContext: IMediaPlaybackContext,
		repeatQueue: Boolean = false) {
		val mediaPlaybackManager = handlingScreen.mediaPlaybackManager ?: return

		val activePlayback = mediaPlaybackManager.activePlayback
		// A null active playback also counts as different media, so playback starts.
		if (activePlayback?.mediaId != media.mediaId) {
			mediaPlaybackManager.play(media, queue ?: emptyList(), playbackContext, repeatQueue)
		} else if (mediaPlaybackManager.isPlayingOrPaused) {
			mediaPlaybackManager.setQueue(queue ?: emptyList(), playbackContext, repeatQueue)
			mediaPlaybackManager.resume()
		}

		handlingScreen.showMiniplayerIfPossible()
	}

	class MediaClickableViewHolderListener {
		/**
		 * Plays the clicked episode of [holder] in the queue of the list it stands in, as the
		 * holder's play button would.
		 */
		fun onHolderClick(holder: MediaControllingViewHolder<out IBaseMediaModel>, item: IBaseMediaModel, overrideStatHitSource: String? = null) {
			val screen = holder.mediaHandlingScreen ?: return
			// Without a provider the queue becomes empty and the context
			// MediaPlaybackContext.NONE.
			val provider = holder.contextQueueProvider.get()
			// Recorded only when the holder has a screen, with an empty source when none is given.
			PodcastStatUtil.hitPodcastsPlayClick(item, overrideStatHitSource ?: "")
			startInMiniPlayer(
				screen,
				item,
				provider?.getMediaQueue(item),
				provider?.getMediaPlaybackContext() ?: MediaPlaybackContext.NONE
			)
		}

		/**
		 * Without a playback manager on the holder, no dialog is shown.
		 */
		fun onDeleteMediaClick(holder: MediaControllingViewHolder<out IBaseMediaModel>, item: IBaseMediaModel, overrideStatHitSource: String? = null, removeFromPlaylist: Boolean = false) {
			val statHitSource = overrideStatHitSource ?: ""
			val mediaPlaybackManager = holder.mediaPlaybackManager
			if (mediaPlaybackManager != null) {
				onDeleteMedia(holder.itemView.context, item, mediaPlaybackManager, statHitSource, removeFromPlaylist)
			}
		}
	}


	/**
	 * The show hit is recorded after show(), so it follows the dialog appearing. Only models
	 * implementing IDownloadableMediaModel have downloaded files deleted; playlist removal happens
	 * only when requested.
	 */
	fun onDeleteMedia(context: Context, item: IBaseMediaModel, mediaManager: IMediaPlaybackManager, parentStatHitSource: String, removeFromPlaylist: Boolean = false) {
		val dialogView = View.inflate(context, R.layout.media_delete_dialog, null)
		val alertDialog = AlertDialog.Builder(context, R.style.RoundedCornersDialog)
			.setView(dialogView)
			.create()


		alertDialog.let {
			val closeLabel = dialogView.findViewById<TextView>(R.id.close)
			closeLabel.setOnClickListener {
				PodcastStatUtil.hitPodcastDeleteMenuBack(parentStatHitSource, item)
				alertDialog.dismiss()
			}

			val acceptLabel = dialogView.findViewById<TextView>(R.id.delete)
			acceptLabel.setOnClickListener {
				PodcastStatUtil.hitPodcastDeleteMenuConfirm(parentStatHitSource, item)
				if (removeFromPlaylist) {
					mediaManager.removeFromPlaylist(item)
				}

				if (item is IDownloadableMediaModel) {
					mediaManager.deleteDownloadedMedia(item)
				}

				alertDialog.dismiss()
			}

			// Fires for back press or outside touch, not for the buttons, because dismiss() does
			// not invoke the cancel listener.
			it.setOnCancelListener {
				PodcastStatUtil.hitPodcastDeleteMenuCancel(parentStatHitSource, item)
			}

			it.show()
		}

		PodcastStatUtil.hitPodcastDeleteMenuShow(parentStatHitSource, item)
	}
}
