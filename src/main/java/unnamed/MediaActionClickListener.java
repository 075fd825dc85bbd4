/*
 * Forwards a click to one of three delete-confirmation handlers, picked by selector. Each handler
 * receives the stored flag, playback manager, payload, model and callback, plus the clicked view.
 * The first constructor takes the selector and stores a List payload with an ActionItem model. The
 * second constructor fixes selector 2 and stores a String payload with an IBaseMediaModel model.
 */
package unnamed;

import android.view.View;

import cz.obrirel.common.media.manager.IMediaPlaybackManager;
import cz.obrirel.common.media.model.IBaseMediaModel;
import cz.obrirel.podcast.util.DownloadedActionModeCallback;
import cz.obrirel.podcast.util.PlaylistActionModeCallback;
import cz.obrirel.podcast.util.PodcastMediaUtils;

import java.util.List;

public final class MediaActionClickListener implements View.OnClickListener {

	/**
	 * 0 routes to DownloadedActionModeCallback, 1 routes to PlaylistActionModeCallback, and 2 or
	 * any other value routes to PodcastMediaUtils.
	 */
	public final int selector;

	/**
	 * The type of this field depends on the constructor used. The first constructor therefore
	 * needs selector 0 or 1, since any other value makes onClick cast its List payload to String.
	 */
	public final Object payload;
	public final Object model;
	public final boolean enabled;
	public final IMediaPlaybackManager playbackManager;
	public final ActionHandler callback;

	public MediaActionClickListener(
		boolean enabled,
		IMediaPlaybackManager playbackManager,
		List list,
		ActionItem actionItem,
		ActionHandler callback,
		int selector
	) {
		this.selector = selector;
		this.enabled = enabled;
		this.playbackManager = playbackManager;
		this.payload = list;
		this.model = actionItem;
		this.callback = callback;
	}

	public MediaActionClickListener(
		String payload,
		IBaseMediaModel model,
		boolean enabled,
		IMediaPlaybackManager playbackManager,
		ActionHandler callback
	) {
		this.selector = 2;
		this.payload = payload;
		this.model = model;
		this.enabled = enabled;
		this.playbackManager = playbackManager;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {

		switch (selector) {
			case 0: {

				DownloadedActionModeCallback.onDeleteConfirmed(
					enabled,
					playbackManager,
					((List) payload),
					((ActionItem) model),
					callback,
					view
				);
				return;
			}
			case 1: {
				PlaylistActionModeCallback.onDeleteConfirmed(
					enabled,
					playbackManager,
					((List) payload),
					((ActionItem) model),
					callback,
					view
				);
				return;
			}
			default: {
				PodcastMediaUtils.onDeleteMenuConfirmClick(
					((String) payload),
					((IBaseMediaModel) model),
					enabled,
					playbackManager,
					callback,
					view
				);
			}
		}
	}
}
