/*
 * Shows one podcast episode as a RecyclerView driven by an EpisodeDetailViewModel, with share,
 * playlist and download buttons tied to shared download and playlist LiveData. startFragment
 * navigates here and passes the episode as a full model, an id or a slug. onViewCreated reads
 * those arguments and builds the view-model factory, then calls initButtons before initUI. If no
 * model was passed, initButtons runs a second time once the header data delivers the episode. The
 * download and playlist observers both feed refreshDownloadState, which redraws both buttons and
 * rebinds their click handlers for the current download state.
 */
package cz.obrirel.podcast.view

import android.os.Parcelable
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ShareCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.media.controls.IMediaControl
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.recycler.PayloadModel
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.adapter.viewholders.episode.EpisodeDetailDiscussionViewHolder
import cz.obrirel.podcast.databinding.LayoutEpisodeDetailBinding
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.view.widget.IPlaylistDownloadState
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.episode.EpisodeDetailViewModel
import cz.obrirel.podcast.viewmodel.episode.EpisodeDetailViewModelFactory

import java.lang.ref.WeakReference

class EpisodeDetailFragment : BasePodcastFragment(), IMediaControl {

	/**
	 * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is read
	 * outside that window.
	 */
	private var _binding: LayoutEpisodeDetailBinding? = null
	private val binding get() = _binding!!

	/**
	 * Assigned only in initUI, so it stays uninitialised if onViewCreated returns early because
	 * the fragment has no activity.
	 */
	private lateinit var episodeDetailVM: EpisodeDetailViewModel
	/**
	 * May start null and be filled later from the header data in initUI, which then enables the
	 * buttons.
	 */
	private var episode: PodcastEpisodeModel? = null
	private var episodeId: String? = null
	private var episodeSlug: String? = null
	private var episodeTitle: String? = null

	/* Media control members */
	override val image: ImageView? = null
	/**
	 * The media-control view slots are all declared null; for IMediaControl this screen supplies
	 * only screenKey, the icon resources and mediaPlaybackManager.
	 */
	override val loading: View? = null
	override val nextButton: ImageView? = null
	override val playButton: ImageView? = null
	override val prevButton: ImageView? = null
	override val fwdButton: ImageView? = null
	override val bwdButton: ImageView? = null
	override val durationView: TextView? = null
	override val position: TextView? = null
	override val progress: ProgressBar? = null
	override val originTitleView: TextView? = null
	override val episodeTitleView: TextView? = null

	/**
	 * The adapter belongs to the view model and outlives this view, so this observer must be
	 * unregistered in onDestroyView. Otherwise it would keep a layout manager from a destroyed
	 * view.
	 */
	private var adapterObserver: RecyclerView.AdapterDataObserver? = null

	override val screenKey = SznPodcastModuleScreen.EPISODE
	override val playIconRes: Int = R.drawable.ic_play_red
	override val pauseIconRes: Int = R.drawable.ic_stop_red

	/**
	 * True until the matching observer has delivered its first state; onPause sets both back to
	 * true, so the first update after resuming is again treated as the initial one.
	 */
	private var isPlaylistAnimationInit = true
	private var isDownloadAnimationInit = true

	companion object {
		const val ARG_EPISODE_KEY = "episode"
		const val ARG_EPISODE_ID_KEY = "episode_id"
		const val ARG_EPISODE_SLUG_KEY = "episode_slug"
		const val ARG_EPISODE_TITLE_KEY = "episode_title"
		const val ARG_STATS_EPISODE_CLICK_SOURCE_CB_KEY = "stats_episode_click_source_cb"

		const val EPISODE_DETAIL_ERROR_SCREEN_TAB = 0

		/**
		 * Only one identifier goes into the bundle, chosen in the order model, id, slug. For
		 * example, if both episodeId "42" and a slug are given, only the id is stored and the slug
		 * is dropped.
		 */
		fun startFragment(
			view: View,
			episode: PodcastEpisodeModel? = null,
			episodeId: String? = null,
			episodeSlug: String? = null,
			episodeTitle: String? = null,
			overrideStatHitSource: String? = null
		) {
			val navController = view.findNavController()
			// If the graph has no episode_detail_fragment destination, the call does nothing and
			// no navigation happens.
			navController.findDestination(R.id.episode_detail_fragment)?.let { destination ->
				val bundle: Bundle

				val opts = NavOptions.Builder()
					.setEnterAnim(R.anim.podcast_slide_in_right)
					.setExitAnim(R.anim.podcast_no_exit)
					.setPopExitAnim(R.anim.podcast_slide_out_right)
					.build()

				when {
					(episode != null) -> {
						bundle = bundleOf(ARG_EPISODE_KEY to episode)
					}

					(episodeId != null) -> {
						bundle = bundleOf(ARG_EPISODE_ID_KEY to episodeId)
					}

					(episodeSlug != null) -> {
						bundle = bundleOf(ARG_EPISODE_SLUG_KEY to episodeSlug)
					}

					else -> {
						bundle = Bundle(0)
					}
				}

				if (episodeTitle != null) {
					bundle.putString(ARG_EPISODE_TITLE_KEY, episodeTitle)
				}

				// The click-source value is written only when no full model is passed. If
				// overrideStatHitSource is null, a null string is stored under that key.
				if (episode == null) {
					bundle.putString(ARG_STATS_EPISODE_CLICK_SOURCE_CB_KEY, overrideStatHitSource)
				}

				navController.navigate(
					destination.id,
					bundle,
					opts
				)
			}
		}
	}

	/**
	 * Errors
	 */
	override fun getErrorScreenContainer(position: Int): ViewGroup? {
		// Only tab 0 has containers; every other position gets null.
		return when (position) {
			EPISODE_DETAIL_ERROR_SCREEN_TAB -> _binding?.errorContainer
			else -> null
		}
	}

	override fun getErrorDialogContainer(position: Int): ViewGroup? {
		return when (position) {
			EPISODE_DETAIL_ERROR_SCREEN_TAB -> _binding?.errorDialogContainer
			else -> null
		}
	}

	/**
	 * A retry resets the view model instead of running the given action.
	 */
	override fun generalErrorRetry(action: () -> Unit) {
		episodeDetailVM.reset(this)
	}

	/**
	 * Connection listener
	 */
	override fun connectionEstablished() {
		super.connectionEstablished()
		// After reconnecting, each sub view model that is in error is refreshed. The cast requires
		// every subVM value to be a PodcastViewModel, or it throws ClassCastException.
		episodeDetailVM.subVM.forEach {
			val vm: PodcastViewModel<*> = it.value as PodcastViewModel<*>
			if(vm.isError) { vm.refresh(this, false) }
		}
	}

	override fun connectionLost() {
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// The inflater is cloned with a ThemePodcasts wrapper, so the layout resolves its theme
		// attributes from that style whatever the host activity's theme is.
		_binding = LayoutEpisodeDetailBinding.inflate(
			inflater.cloneInContext(
				ContextThemeWrapper(
					activity,
					R.style.ThemePodcasts
				)
			), container, false
		)

		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()

		// The view-model-owned adapter is detached from the recycler before the binding is
		// dropped, so the adapter does not keep the old RecyclerView alive.
		binding.episodeDetailRecycler.adapter = null
		adapterObserver?.let {
			episodeDetailVM.adapter.unregisterAdapterDataObserver(it)
		}
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setStatusBarColorRes(R.color.podcast_background_1)
		binding.toolbar.setReturnNavigation()
		// All four keys are read, but startFragment sets at most one of model, id and slug.
		episode = arguments?.getParcelable<PodcastEpisodeModel>(ARG_EPISODE_KEY)
		episodeId = arguments?.getString(ARG_EPISODE_ID_KEY)
		episodeSlug = arguments?.getString(ARG_EPISODE_SLUG_KEY)
		episodeTitle = arguments?.getString(ARG_EPISODE_TITLE_KEY)

		// If the fragment has no activity, nothing below runs: no observers, no buttons and no
		// view model.
		val app = (activity ?: return).application
		val factory = EpisodeDetailViewModelFactory(app, episode, episodeId)

		// finishes a like that was waiting for the user to log in
		SznPodcastModule.loginBundleLD.observe(viewLifecycleOwner) { bundle ->
			if (bundle != null && with(PodcastUtil) { bundle.getPodcastLoginAction() } == PodcastUtil.PendingLoginAction.LIKE_ACTION) {
				val podcastModel: IBaseMediaModel? = with(PodcastUtil) { bundle.getPodcastModel<Parcelable>() } as? IBaseMediaModel
				(podcastModel as? PodcastEpisodeModel)?.let { model ->
					episodeDetailVM.discussionVM.like(model, CurrentVote.UP)
					// Clearing the shared bundle after handling stops the same like from being
					// sent again when the LiveData is observed again.
					SznPodcastModule.loginBundleLD.value = null
				}
			}
		}

		initButtons()
		initUI(factory)
	}

	override fun onResume() {
		super.onResume()

		setStatusBarColorRes(R.color.podcast_background_1)
		// refresh
		if (episodeDetailVM.showErrorScreen.value == true) {
			refreshEpisodeDetailVM()
		}
	}

	override fun onPause() {
		super.onPause()
		isPlaylistAnimationInit = true
		isDownloadAnimationInit = true
	}
	/**
	 * buttons
	 */
	private fun initButtons() {
		// Local copies allow smart casts. This also runs again from the header observer, so both
		// observe calls must cope with being called twice.
		val episode = this.episode
		val context = this.context
		if (episode == null || context == null) {
			binding.downloadButton.isEnabled = false
		} else {
			binding.downloadButton.isEnabled = true
			observeDownloads(context, episode)
			observePlaylistItem(context, episode)
		}
		// The playlist and share buttons need only the episode, while download also needs a
		// context. With no episode, all three stay disabled.
		binding.playlistButton.isEnabled = episode != null
		binding.share.isEnabled = episode != null
		binding.share.setOnClickListener {
			val hostActivity = activity ?: return@setOnClickListener
			// The episode is read when the click happens, so an episode filled in later from the
			// header data is shared as well.
			val sharedEpisode = this.episode ?: return@setOnClickListener
			PodcastStatUtil.hitPodcastsEpisodeShareClick(sharedEpisode, "episode-detail")
			ShareCompat.IntentBuilder(hostActivity)
				.setType("text/plain")
				.setChooserTitle(sharedEpisode.title)
				.setSubject(sharedEpisode.title)
				.setText(sharedEpisode.permalink)
				.startChooser()
		}
	}

	/**
	 * Does nothing if there is no playback manager or the fragment is detached.
	 */
	private fun onDeleteMediaClick(item: IBaseMediaModel, removeFromPlaylist: Boolean) {
		mediaPlaybackManager?.let { mediaPlaybackManager ->
			context?.let {
				PodcastMediaUtils.onDeleteMedia(
					it,
					item,
					mediaPlaybackManager,
					"episode-detail",
					removeFromPlaylist
				)
			}
		}
	}

	/**
	 * Binds the toggle behaviour for an item not being downloaded. On the playlist button, an item
	 * in the playlist that is downloaded is deleted and also removed from the playlist. One that
	 * is not downloaded is only removed, and an item not in the playlist is added. On the download
	 * button, an item in the playlist is either deleted (downloaded) or downloaded (not
	 * downloaded). An item not in the playlist is added to it with its download flag set.
	 */
	private fun onOnlineState(media: IBaseMediaModel) {
		binding.playlistButton.setOnClickListener {
			val screen = activity as? IMediaServiceHandlingScreen ?: return@setOnClickListener
			val inPlaylist = playlistLD?.value?.any { it.media.mediaId == media.mediaId } ?: false
			if (inPlaylist) {
				// "Downloaded" means the item has any entry in the downloads list, whatever its
				// state.
				val downloaded = downloadsLD?.value?.any { it.media.mediaId == media.mediaId } ?: false
				PodcastStatUtil.hitPodcastsEpisodePlaylistClick(media, "episode-detail", false)
				if (downloaded) {
					onDeleteMediaClick(media, true)
				} else {
					mediaPlaybackManager?.removeFromPlaylist(media)
				}
			} else {
				PodcastStatUtil.hitPodcastsEpisodePlaylistClick(media, "episode-detail", true)
				PodcastUtil.addToPlaylist(
					screen,
					media,
					false,
					"episode-detail",
					overridePlaylistAction = PodcastUtil.PendingLoginAction.PLAYLIST_EPISODE_ACTION
				)
			}
		}
		binding.downloadButton.setOnClickListener {
			val screen = activity as? IMediaServiceHandlingScreen ?: return@setOnClickListener
			val inPlaylist = playlistLD?.value?.any { it.media.mediaId == media.mediaId } ?: false
			if (inPlaylist) {
				val downloaded = downloadsLD?.value?.any { it.media.mediaId == media.mediaId } ?: false
				if (downloaded) {
					onDeleteMediaClick(media, false)
				} else {
					PodcastUtil.downloadMedia(screen, media)
				}
				// The stat flag is true when the click starts a download and false when it deletes
				// one.
				PodcastStatUtil.hitPodcastsEpisodeDownloadClick(media, "episode-detail", !downloaded)
			} else {
				PodcastStatUtil.hitPodcastsEpisodeDownloadClick(media, "episode-detail", true)
				PodcastUtil.addToPlaylist(
					screen,
					media,
					true,
					"episode-detail",
					overridePlaylistAction = PodcastUtil.PendingLoginAction.PLAYLIST_DOWNLOAD_EPISODE_ACTION
				)
			}
		}
	}

	/**
	 * Both observers end up here. The download button always gets the DOWNLOAD initializer, while
	 * the playlist button gets the caller's. The animation flag passed is true while either init
	 * flag is still set. For example: the first downloads update passes true and clears the
	 * download flag. The first playlist update still passes true, because its own flag is set,
	 * then clears it. Later updates pass false.
	 */
	private fun refreshDownloadState(
		inPlaylist: Boolean,
		download: MediaDownloadWrap,
		initializer: IPlaylistDownloadState.PlaylistDownloadStateInitializer
	) = with(binding) {

		downloadButton.setState(
			inPlaylist,
			download.downloadState,
			IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD,
			isDownloadAnimationInit || isPlaylistAnimationInit
		)

		playlistButton.setPlaylistState(inPlaylist, initializer)
		when (initializer) {
			IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD -> isDownloadAnimationInit = false
			IPlaylistDownloadState.PlaylistDownloadStateInitializer.PLAYLIST -> isPlaylistAnimationInit = false
		}

		// Any state other than online, for an item not in the playlist, still gets the online
		// click behaviour, so a click adds it to the playlist.
		if (download.downloadState != IMediaDownloadState.STATE_ONLINE && !inPlaylist) {
			onOnlineState(download.media)
		} else {
			// the click action depends on the download state
			when (download.downloadState) {
				IMediaDownloadState.STATE_ONLINE -> onOnlineState(download.media)
				IMediaDownloadState.STATE_PENDING -> downloadButton.setOnClickListener {
					PodcastStatUtil.hitPodcastsEpisodeDownloadClick(download.media, "episode-detail", false)
					onDeleteMediaClick(download.media, false)
				}
				IMediaDownloadState.STATE_DOWNLOADING -> {
					downloadButton.setProgress(download.downloadProgressPct)
					downloadButton.setOnClickListener {
						PodcastStatUtil.hitPodcastsEpisodeDownloadClick(download.media, "episode-detail", false)
						onDeleteMediaClick(download.media, false)
					}
				}
				IMediaDownloadState.STATE_OFFLINE -> downloadButton.setOnClickListener {
					PodcastStatUtil.hitPodcastsEpisodeDownloadClick(download.media, "episode-detail", true)
					// Tapping an offline item sends a resumeDownload request for it to the
					// playback manager.
					mediaPlaybackManager?.resumeDownload(download.media)
				}
				IMediaDownloadState.STATE_STOPPED -> downloadButton.setOnClickListener {
					PodcastStatUtil.hitPodcastsEpisodeDownloadClick(download.media, "episode-detail", true)
					mediaPlaybackManager?.downloadMedia(download.media)
				}
				IMediaDownloadState.STATE_ERROR -> downloadButton.setOnClickListener {
					PodcastStatUtil.hitPodcastsEpisodeDownloadClick(download.media, "episode-detail", false)
					onDeleteMediaClick(download.media, false)
				}
			}
		}
	}

	/**
	 * Observers on the previous downloads LiveData are removed before it is replaced, so a second
	 * initButtons call does not stack a second handler. An item with no entry is drawn from a
	 * default MediaDownloadWrap built from it.
	 */
	private fun observeDownloads(context: Context, item: IDownloadableMediaModel) {
		downloadsLD?.removeObservers(viewLifecycleOwner)
		downloadsLD = MediaDownloadsManager.getInstance(context).downloadsObservable
		downloadsLD?.observe(viewLifecycleOwner) {
			val inPlaylist = playlistLD?.value?.any {
				it.media.mediaId == item.mediaId
			} ?: false
			val download: MediaDownloadWrap? = downloadsLD?.value?.find {
				it.media.mediaId == item.mediaId
			}
			refreshDownloadState(
				inPlaylist,
				download ?: MediaDownloadWrap(item),
				IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD
			)
		}
	}

	private fun observePlaylistItem(context: Context, item: IDownloadableMediaModel) {
		// Here the LiveData is fetched first, so the next line removes any observers this view
		// lifecycle already has on the new instance before adding one.
		playlistLD = MediaPlaylistManager.getInstance(context).getCurrentUserPlaylistObservable()
		playlistLD?.removeObservers(viewLifecycleOwner)
		playlistLD?.observe(viewLifecycleOwner) { playlist ->
			val download = downloadsLD?.value?.find { it.media.mediaId == item.mediaId } ?: MediaDownloadWrap(item)
			refreshDownloadState(
				playlist.any { it.media.mediaId == item.mediaId },
				download,
				IPlaylistDownloadState.PlaylistDownloadStateInitializer.PLAYLIST
			)
		}
	}

	/**
	 * UI
	 */
	private fun initUI(factory: EpisodeDetailViewModelFactory) {

		// The view model is stored in the fragment's own store, so it and its adapter survive view
		// recreation. lifecycleOwner is held weakly, so the view model does not keep a destroyed
		// view lifecycle reachable.
		episodeDetailVM = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)[EpisodeDetailViewModel::class].apply {

			lifecycleOwner = WeakReference(this@EpisodeDetailFragment.viewLifecycleOwner)

			(this as? PagingViewModel<*>)?.setErrorHandlingListener(this@EpisodeDetailFragment)

			initSubVM(this@EpisodeDetailFragment.viewLifecycleOwner, this@EpisodeDetailFragment)
			initObservers(this@EpisodeDetailFragment.viewLifecycleOwner, this@EpisodeDetailFragment, this@EpisodeDetailFragment)

			// Any change to the login state reloads the detail data.
			SznPodcastModule.loginLD.observe(viewLifecycleOwner) {
				refresh(this@EpisodeDetailFragment, false)
			}
		}

		episodeDetailVM.headerVM.data.observe(viewLifecycleOwner) { list ->
			val model = list?.firstOrNull()?.content as? PodcastEpisodeModel ?: return@observe
			// The first header model fills a missing episode and reruns initButtons, which enables
			// the buttons and starts observing downloads and the playlist.
			if (episode == null) {
				episode = model
				initButtons()
			}
			val items = episodeDetailVM.data.value ?: return@observe
			val index = items.indexOfFirst { it.layout == R.layout.item_episode_detail_header }
			// The header row is found by its layout, and the model is sent as a PayloadModel
			// payload so the adapter can update that row in place.
			episodeDetailVM.adapter.notifyItemChanged(index, PayloadModel(PayloadModel.UPDATE_VIEW_HOLDER_UI, model))
		}

		episodeDetailVM.discussionVM.data.observe(viewLifecycleOwner) { list ->
			val holder = list?.firstOrNull()?.content as? EpisodeDetailDiscussionViewHolder.EpisodeDetailDiscussionDataHolder
			if (holder != null) {
				val items = episodeDetailVM.data.value ?: return@observe
				val index = items.indexOfFirst { it.layout == R.layout.item_episode_detail_discussion }
				episodeDetailVM.adapter.notifyItemChanged(index, PayloadModel(PayloadModel.UPDATE_VIEW_HOLDER_UI, holder))
			}
		}

		episodeDetailVM.discussionVM.likeResultLD.observe(viewLifecycleOwner) { _ ->
			episodeDetailVM.data.value?.let { items ->
				val index = items.indexOfFirst { it.layout == R.layout.item_episode_detail_discussion }
				// A like result sends only an UPDATE_LIKE payload with no content to the
				// discussion row.
				episodeDetailVM.adapter.notifyItemChanged(index, PayloadModel(PayloadModel.UPDATE_LIKE, null))
			}
		}

		val layoutManager = LinearLayoutManager(context)

		adapterObserver = object : RecyclerView.AdapterDataObserver() {
			override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
				// keeps the list at the top when items are inserted at its start
				if (positionStart == 0) {
					layoutManager.scrollToPosition(0)
				}
			}
		}
		with(binding.episodeDetailRecycler) {
			this.layoutManager = layoutManager
			val adapter = episodeDetailVM.adapter
			// Registered before the adapter is attached; the matching unregister is in
			// onDestroyView.
			adapterObserver?.let { adapter.registerAdapterDataObserver(it) }
			this.adapter = adapter
			with(SznPodcastModule) { binding.episodeDetailRecycler.propagateScroll() }
		}

		// error screen
		episodeDetailVM.showErrorScreen.observe(viewLifecycleOwner) {episodeResultErrorHandler(it)}
	}
	private fun refreshEpisodeDetailVM() {
		// The guard covers calls before initUI has run, such as from error-retry callbacks.
		if (::episodeDetailVM.isInitialized) {
			episodeDetailVM.reset(this)
			episodeDetailVM.refresh(this, false)
		}
	}

	private fun episodeResultErrorHandler(showErrorScreen : Boolean) {
		if (showErrorScreen) {
			// Network availability picks the message. For example, with no network the offline
			// text and the NETWORK type are used; otherwise the general error is shown. Both retry
			// through refreshEpisodeDetailVM.
			if (CommonUtil.isNetworkAvailable(requireContext())) {
				errorManager.onError(ErrorModel(EPISODE_DETAIL_ERROR_SCREEN_TAB, ErrorModel.ERROR_SCREEN, R.string.error_general, ErrorModel.GENERAL) { refreshEpisodeDetailVM() })
			} else {
				errorManager.onError(ErrorModel(EPISODE_DETAIL_ERROR_SCREEN_TAB, ErrorModel.ERROR_SCREEN, R.string.error_offline, ErrorModel.NETWORK) { refreshEpisodeDetailVM() })
			}
		} else {
			// A false flag clears the tab 0 error screen.
			errorManager.resolveError(EPISODE_DETAIL_ERROR_SCREEN_TAB)
		}
	}

	override fun onErrorScreenShow() {
		super.onErrorScreenShow()

		// When the full-screen error appears, every other active error, meaning any key other than
		// tab 0, is resolved and passed to the view model's onBlockError. This leaves only the
		// screen error visible.
		errorManager.activeErrors
			.filter {
				it.key != 0
			}.forEach {
				errorManager.resolveError(it.key)
				episodeDetailVM.onBlockError(it.key, it.value)
			}
	}

	/**
	 * Media control
	 *
	 */
	override val mediaPlaybackManager: IMediaPlaybackManager?
		get() = (activity as? IMediaServiceHandlingScreen)?.mediaPlaybackManager
}
