/*
 * Runs the full-screen podcast player. Once the hosting activity supplies an
 * IMediaPlaybackManager, it builds the UI (artwork pager, seek bar, speed label, transport
 * buttons, up-next list) and registers itself as that manager's listener. The manager then pushes
 * playback, position, ad and speed changes into the overridden IMediaControl members. Swiping the
 * artwork pager becomes skipToNext/skipToPrevious calls. For downloadable media, per-media
 * download and playlist LiveData are combined into one state button. Likes go through
 * LikeViewModel and depend on SznPodcastModule.loginLD; logged-out taps open a login dialog, and a
 * pending action delivered later through loginBundleLD is replayed.
 */
package cz.obrirel.podcast.media.player

import android.os.Parcelable
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import cz.obrirel.common.error.ConnectivityManager
import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.media.controls.IMediaControl
import cz.obrirel.common.media.manager.IMediaManagerListener
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.MediaQueueManager
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.common.util.kexts.setVisible
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.databinding.ViewMediaPlayerGroupBinding
import cz.obrirel.podcast.media.MediaActivity
import cz.obrirel.podcast.media.widget.CustomSeekBar
import cz.obrirel.podcast.util.IPodcastAuthProvider
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.view.SPodcastFragment
import cz.obrirel.podcast.view.widget.IPlaylistDownloadState
import cz.obrirel.podcast.view.widget.MediaDownloadStateAnimatedButton
import cz.obrirel.podcast.viewmodel.player.LikeViewModel
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Also serves as the connectivity callback: when the network returns and playback had stopped with
 * an app error, the last media is played again.
 */
@SuppressLint("WrongConstant")
class MediaPlayerFragment : SPodcastFragment(),IMediaControl, IMediaManagerListener,
    ConnectivityManager.IConnectivityManager {

    /**
     * Locale.US keeps a dot as the decimal separator. "0.##" gives 1.5f as "1.5", 1.25f as "1.25"
     * and 1.0f as "1".
     */
    private val df = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))

    /**
     * Set in onCreateView and not cleared in this class.
     */
    private var _binding: ViewMediaPlayerGroupBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has inflated the binding.
     */
    private val binding get() = _binding!!

    /**
     * Looked up on every access, so it is null whenever the fragment has no view.
     */
    override val durationView: TextView?
        get() = view?.findViewById(R.id.player_duration)

    /**
     * Starts as an empty placeholder whose value is null, so the first observeDownloads call for
     * an item with a non-null mediaId replaces it with the real per-media source.
     */
    internal var downloadsLD: LiveData<MediaDownloadWrap?> = MutableLiveData<MediaDownloadWrap?>()
    /**
     * Same placeholder pattern as downloadsLD; observePlaylistItem swaps it for the current user's
     * playlist source of the active media.
     */
    private var playlistLD: LiveData<MediaOfflineWrap?> = MutableLiveData<MediaOfflineWrap?>()
    /**
     * Scoped to this fragment. The first access reads viewLifecycleOwner, which throws unless the
     * view exists, so the first use must come after onCreateView.
     */
    private val likeVM: LikeViewModel by lazy {
        val likeVM = ViewModelProvider(this).get(LikeViewModel::class.java)
        likeVM.lifecycleOwner = WeakReference(viewLifecycleOwner)
        likeVM
    }
    private var connectivityManager: ConnectivityManager? = null

    internal val imagePager: ViewPager2?
        get() = view?.findViewById(R.id.image_pager)

    internal val playbackModel: IBaseMediaModel?
        get() = mediaPlaybackManager?.activePlayback

    /**
     * Only acts for PodcastEpisodeModel. The button is toggled before the server answers, and
     * updateLikeState later corrects it if the stored vote disagrees. A newly selected button
     * sends UP and a deselected one sends NONE.
     */
    private val likeClickListener = PodcastUtil.DelayedClickListener {
        (playbackModel as? PodcastEpisodeModel)?.let {

            val voted = !binding.playerLike.isSelected
            binding.playerLike.isSelected = voted
            val currentVote = if (voted) CurrentVote.UP else CurrentVote.NONE

            if (currentVote == CurrentVote.NONE)
                PodcastStatUtil.hitPodcastsUnlikeClick(source = "player", episode = it)
            else
                PodcastStatUtil.hitPodcastsLikeClick(source = "player", episode = it)

            likeVM.like(it, currentVote)
        }
    }


    /**
     * Its progress is a percentage (0–100) of duration. While isTracking is true,
     * setPositionAbsolute and setProgressPercent skip their updates so the user's drag is not
     * overwritten.
     */
    private val playerSeekbarSeekChangeListener = object : CustomSeekBar.OnSeekBarChangeListener {
        var isTracking: Boolean = false

        // Shows the time under the thumb for every change, whether from the user or from playback
        // updates.
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            position?.let { pos ->
                pos.text = with(CommonUtil) { calculateAbsolutePosition(seekBar ?: return).formatMediaLengthToString() }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            isTracking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            isTracking = false
            // Seeking happens only on release, not on each drag step.
            mediaPlaybackManager?.seekTo(calculateAbsolutePosition(seekBar ?: return))
        }

        // Example: progress 25 with duration 200000 gives 50000, in the same unit as duration.
        private fun calculateAbsolutePosition(seekbar: SeekBar) = (seekbar.progress / 100.0 * duration).toLong()
    }

    /**
     * unlocked is set on SETTLING and cleared after a skip, so one settle triggers at most one
     * skip.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        var unlocked: Boolean = false
        var wasDragged: Boolean = false

        // wasDragged separates swipes from taps and programmatic scrolls, and it only affects which
        // statistics are sent.
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager2.SCROLL_STATE_DRAGGING -> wasDragged = true
                ViewPager2.SCROLL_STATE_IDLE -> wasDragged = false
                ViewPager2.SCROLL_STATE_SETTLING -> unlocked = true
            }
        }

        override fun onPageSelected(position: Int) {
            if (unlocked) {
                val adapter = imagePager?.adapter as? ImageRecyclerAdapter
                val mediaPlaybackManager = mediaPlaybackManager ?: return
                // Without an active playback, the page left of the new one is treated as current.
                // Selecting page 3 takes data[2], and page 0 takes data[0].
                val activePlayback = mediaPlaybackManager.activePlayback ?: adapter?.data?.get(
                    (position - 1).coerceAtLeast(0)
                )
                // -1 when the active media is not in the pager, which makes any selected page
                // count as a forward move.
                val oldPosition = adapter?.data?.indexOfFirst { it.mediaId == activePlayback?.mediaId } ?: -1
                // Direction comes from comparing the active item's index with the new page. When
                // the pager already shows the active item, as after bindImagePager, nothing is
                // skipped.
                if (oldPosition < position) {
                    playbackModel?.apply {
                        if (wasDragged) PodcastStatUtil.hitPodcastsNextEpisodeSwipe(source = "player", episode = this)
                    }
                    unlocked = false
                    // The active playback is passed so the manager skips relative to that item.
                    mediaPlaybackManager.skipToNext(activePlayback)
                } else if (oldPosition > position) {
                    playbackModel?.apply {
                        if (wasDragged) PodcastStatUtil.hitPodcastsPreviousEpisodeSwipe(source = "player", episode = this)
                    }
                    unlocked = false
                    mediaPlaybackManager.skipToPrevious(activePlayback)
                }
            }
        }
    }



    /**
     * Scrolls the artwork pager to the page whose mediaId matches the model. It does nothing when
     * that page is already current.
     */
    private fun bindImagePager(model: IBaseMediaModel) {

        val adapter = imagePager?.adapter as? ImageRecyclerAdapter

        adapter?.let { imageAdapter ->
            val oldPosition = imagePager?.currentItem
            // -1 when the model is not in the adapter; scrollImagePagerTo then clamps it to page
            // 0.
            val newPosition = imageAdapter.data.indexOfFirst { it.mediaId == model.mediaId }

            if (oldPosition != null && oldPosition == newPosition)
                return
            // Posted so the scroll runs after the pending layout pass rather than during the
            // current callback.
            imagePager?.post {
                scrollImagePagerTo(newPosition)
            }
        }
    }

    private fun scrollImagePagerTo(pos: Int) {
        imagePager?.let {
            // The smooth scroll goes through SETTLING, which arms pageChangeCallback.
            it.setCurrentItem(pos.coerceAtLeast(0), true)
        }
    }

    /**
     * Sets the "following from" header above the up-next list from the manager's playback context.
     * The header is hidden when the list adapter is missing or has no data.
     */
    private fun bindPreviewFollowing() {
        val adapter = binding.previewRecycler.adapter as? PreviewAdapter
        val language = binding.followLabel
        val source = binding.followContext
        adapter?.data?.let { data ->
            if (data.isNotEmpty()) {
                language.visibility = View.VISIBLE
                source.visibility = View.VISIBLE

                val playbackContext = mediaPlaybackManager?.playbackContext
                // The adapter keeps the same context the header shows.
                adapter.playbackContext = playbackContext
                val downloadedMediaList = mediaPlaybackManager?.downloadedMediaList
                // true only when every queued item is among the downloaded media
                val allDownloaded = data.all { media ->
                    downloadedMediaList?.any { media.mediaId == it.mediaId } == true
                }

                when {
                    playbackContext == MediaPlaybackContext.SUBSCRIPTIONS -> {
                        language.text = getText(R.string.following_from)
                        source.text = getText(R.string.following_from_favorites)
                    }
                    playbackContext == MediaPlaybackContext.RECOMMENDED -> {
                        language.text = getText(R.string.following_from)
                        source.text = getText(R.string.following_from_recommended)
                    }
                    playbackContext == MediaPlaybackContext.PODCAST_CHANNEL -> {
                        language.text = getText(R.string.following_from_channel)
                        // For a channel context, the source line is the active episode's
                        // originTitle rather than a fixed string.
                        source.text = mediaPlaybackManager?.activePlayback?.originTitle
                    }
                    playbackContext == MediaPlaybackContext.PLAYLIST -> {
                        language.text = getText(R.string.following_from)
                        source.text = getText(R.string.following_from_playlist)
                    }
                    playbackContext == MediaPlaybackContext.NEWEST -> {
                        language.text = getText(R.string.following_from)
                        source.text = getText(R.string.following_from_newest)
                    }
                    playbackContext == MediaPlaybackContext.UNFINISHED_ACTUAL -> {
                        language.text = getText(R.string.following_from)
                        source.text = getText(R.string.following_from_unfinished_actual)
                    }
                    playbackContext == MediaPlaybackContext.FINISHED -> {
                        language.text = getText(R.string.following_from)
                        source.text = getText(R.string.following_from_finished)
                    }
                    playbackContext == MediaPlaybackContext.POPULAR_CHANNELS -> {
                        language.text = getText(R.string.following_from)
                        source.text = getText(R.string.following_from_popular_channels)
                    }
                    // The downloads label is used only when every queued item is downloaded.
                    // Example: in DOWNLOADS with one of three items not downloaded, the else
                    // branch shows the generic label and hides the source.
                    playbackContext == MediaPlaybackContext.DOWNLOADS && allDownloaded -> {
                        language.text = getText(R.string.following_from2)
                        source.text = getText(R.string.following_from_downloads)
                    }
                    else -> {
                        language.text = getText(R.string.following_from3)
                        source.visibility = View.GONE
                    }
                }

            } else {
                language.visibility = View.GONE
                source.visibility = View.GONE
            }
        } ?: run {
            language.visibility = View.GONE
            source.visibility = View.GONE
        }
    }

    /**
     * Horizontal page shift in pixels, from the system display width rather than the window width.
     * Example: width 1080 and image 400 give 540 − 400·0.725/2 + 400/6.875 = 540 − 145 + 58.2 ≈
     * 453.2.
     */
    private fun calculatePageOffset(context: Context) = Resources.getSystem().displayMetrics.widthPixels / 2 -
            context.resources.getDimensionPixelSize(R.dimen.player_image_size) * 0.725f / 2 +
            context.resources.getDimensionPixelSize(R.dimen.player_image_size) / 6.875f

    /**
     * Inner class, so it can read imagePager and getImgUrlFromModel of the fragment.
     */
    inner class PlayerPodcastImageViewHolder(itemView: View) : BaseViewHolder<IBaseMediaModel>(itemView) {

        override fun getLayout(): Int = R.layout.item_player_image

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(item: IBaseMediaModel) {
            // An IllegalArgumentException from the image load or listener setup is swallowed, and
            // the page is left partly bound.
            try {
                itemView.findViewById<ImageView?>(R.id.player_image)?.let { photo ->
                    Glide.with(photo).load(getImgUrlFromModel(item)).into(photo)
                }

                // A pixel width, since getDimensionPixelSize returns pixels. It matches the last
                // term of calculatePageOffset and marks a left strip of the current page.
                val pageOffsetDp = itemView.context.resources.getDimensionPixelSize(R.dimen.player_image_size) / 6.875f
                // Finger-up inside the left strip of the current page goes to the previous page,
                // unless this is page 0.
                itemView.setOnTouchListener { v, event ->
                    if (event?.action == MotionEvent.ACTION_UP
                        && imagePager?.currentItem == bindingAdapterPosition && event.x < pageOffsetDp && bindingAdapterPosition > 0) {
                        imagePager?.setCurrentItem(bindingAdapterPosition - 1, true)
                    }
                    // The event is still passed to the view's own handling, so the click listener
                    // below keeps working.
                    v?.onTouchEvent(event) ?: true
                }
                // Tapping a neighbouring, scaled-down page brings it to the centre; tapping the
                // current page does nothing.
                itemView.setOnClickListener {
                    if (imagePager?.currentItem != bindingAdapterPosition)
                        imagePager?.setCurrentItem(bindingAdapterPosition, true)
                }
            } catch (ex: IllegalArgumentException) {
            }
        }
    }

    /**
     * Called from onViewCreated when the manager already exists, or later from
     * onMediaManagerReady. It may therefore run more than once per view.
     */
    private fun createUI() {

        resetTitleScroll()

        // Removing first keeps repeated createUI calls from registering the callback twice.
        imagePager?.unregisterOnPageChangeCallback(pageChangeCallback)
        imagePager?.registerOnPageChangeCallback(pageChangeCallback)

        // infoGroup gets the full screen height minus the arrow's height and vertical margins, so
        // the up-next list starts just below the first screen. Example: 2000 − (48 + 16 + 16) =
        // 1920.
        binding.infoGroup.let {
            it.layoutParams.let { lp ->
                val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                val arrow = binding.playerArrow
                val arrowMargin =
                    arrow.layoutParams.height + ((arrow.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                        ?: 0) + ((arrow.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0)
                lp.height = screenHeight - arrowMargin


                it.layoutParams = lp
            }
        }

        binding.playerArrow.setOnClickListener(::onMinimizeClick)
        binding.playerSeek.setOnSeekBarChangeListener(playerSeekbarSeekChangeListener)

        binding.speedContainer.setOnClickListener(::onSpeedClick)
        val mediaPlaybackManager = mediaPlaybackManager
        // With df, a speed of 1.5f is formatted as "1.5" and 1.0f as "1" inside the label.
        binding.playbackSpeed.text =
            String.format(resources.getString(R.string.playback_speed_label), df.format(mediaPlaybackManager?.playbackSpeed))
        // The loading view shows only when a manager exists and is neither playing nor paused.
        // With no manager the comparison is null, so it is hidden.
        loading?.visibility = if (mediaPlaybackManager?.isPlayingOrPaused == false) View.VISIBLE else View.GONE
        // Seek-by-10s and play are enabled only while media is playing or paused.
        playButton?.isEnabled = mediaPlaybackManager?.isPlayingOrPaused == true
        nextButton?.isEnabled = mediaPlaybackManager?.getNextInQueue() != null
        prevButton?.isEnabled = mediaPlaybackManager?.getPreviousInQueue() != null
        fwdButton?.isEnabled = mediaPlaybackManager?.isPlayingOrPaused == true
        bwdButton?.isEnabled = mediaPlaybackManager?.isPlayingOrPaused == true

        bwdButton?.setOnClickListener(::onRewindClick)
        fwdButton?.setOnClickListener(::onFastForwardClick)
        nextButton?.setOnClickListener(::onSkipNextClick)
        prevButton?.setOnClickListener(::onPrevClick)
        binding.playerGotoplaylist.setOnClickListener(::onPlaylistButtonClick)

        binding.playerShare.setOnClickListener(::onShareClick)

        imagePager?.let {
            val context = it.context
            val pageOffset = calculatePageOffset(context)

            // Keeps one page on each side laid out, so the scaled neighbours are visible beside
            // the centre page.
            it.offscreenPageLimit = 1
            // The offset is computed once here and captured by the transformer.
            it.setPageTransformer { page, position -> applyPageTransform(pageOffset, position, page) }

            // Each createUI call installs a fresh adapter with an empty data list.
            it.adapter = ImageRecyclerAdapter()
        }

        // Every queue change rebuilds the up-next list through updatePreviewData.
        val mediaQueueManager = MediaQueueManager.getInstance(requireContext())
        mediaQueueManager.getQueueObservable()
            .observe(viewLifecycleOwner) { mediaList ->
                updatePreviewData(mediaList.map { it.media })
            }

        // The adapter is created once per view; updatePreviewData also creates it if it is still
        // missing.
        if (binding.previewRecycler.adapter == null) {
            binding.previewRecycler.layoutManager = LinearLayoutManager(context)
            binding.previewRecycler.adapter = PreviewAdapter()
        }
    }

    /**
     * Sends the minimise stat for the active episode, then closes the player through back
     * navigation.
     */
    private fun onMinimizeClick(v: View) {
        this.mediaPlaybackManager?.let {
            val mediaModel: IBaseMediaModel? = it.activePlayback
            mediaModel?.let { PodcastStatUtil.hitPodcastsMinimalize(source = "player", episode = it) }
        }
        this.activity?.onBackPressed()
    }

    /**
     * Without a manager it returns before the stat hit or the dialog.
     */
    private fun onSpeedClick(view: View) {
        val callingFragment = MediaPlaybackSpeedDialog(mediaPlaybackManager ?: return)
        playbackModel?.let { PodcastStatUtil.hitPodcastsEpisodeDetailSpeedClick(source = "player", episode = it) }

        callingFragment.show(childFragmentManager, "media_speed_dialog")
    }

    private fun onRewindClick(view: View) {
        mediaPlaybackManager?.apply {
            this.activePlayback?.let { PodcastStatUtil.hitPodcastsEpisodeDetailBack10sClick(source = "player", episode = it) }
            this.rewind()
        }
    }

    private fun onFastForwardClick(view: View) {
        mediaPlaybackManager?.apply {
            this.activePlayback?.let { PodcastStatUtil.hitPodcastsEpisodeDetailForward10sClick(source = "player", episode = it) }
            this.fastForward()
        }
    }

    private fun onSkipNextClick(view: View) {
        mediaPlaybackManager?.skipToNext()
    }

    private fun onPrevClick(view: View) {
        mediaPlaybackManager?.skipToPrevious()
    }

    private fun onPlaylistButtonClick(view: View) {
        playbackModel?.let { PodcastStatUtil.hitPodcastsEpisodeDetailPlaylistClick(source = "player", episode = it) }
        // Scrolls one screen height over 1250 ms, which reaches the up-next list below infoGroup.
        binding.playerNestedScroll.smoothScrollTo(0, Resources.getSystem().displayMetrics.heightPixels, 1250)
    }

    /**
     * Only PodcastEpisodeModel can be shared. The text is the permalink, or a link built from
     * originId and id when the permalink is null.
     */
    private fun onShareClick(view: View) {
        val activity = this.activity ?: return
        (playbackModel as? PodcastEpisodeModel)?.let { eps ->

            PodcastStatUtil.hitPodcastsEpisodeDetailShareClick(source = "player", episode = eps)

            ShareCompat.IntentBuilder(activity)
                .setType("text/plain")
                .setChooserTitle(eps.title)
                .setText(eps.permalink ?: ("https://podcasts.example/podcast/" + eps.originId + "/" + eps.id))
                .setSubject(eps.title)
                .startChooser()
        }
    }

    /**
     * Pages keep full size at the centre and shrink to 0.725 at most. Example: position 0.2 gives
     * scale 0.8, and position 0.5 gives 0.725 because 1 − 0.5 is below the floor.
     */
    private fun applyPageTransform(pageOffset: Float, position: Float, page: View) {
        if (position >= -1 || position <= 1) {
            val scaleFactor = 0.725f.coerceAtLeast(1 - kotlin.math.abs(position))

            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        }
        // Shifting by −pageOffset·position pulls neighbours toward the centre. At position 1 a
        // page moves left by pageOffset.
        page.translationX = -pageOffset * position
    }

//  region override IMediaManagerListener
    override fun onMediaManagerReady(mediaManager: IMediaPlaybackManager) {
        // Sends the open stat, builds the UI and then registers for playback callbacks, so
        // callbacks find views already set up.
        PodcastStatUtil.hitPodcastsMaxiPlayerOpen(mediaManager?.activePlayback)
        createUI()
        mediaManager?.addListener(this)
    }
//  endregion IMediaManagerListener

//  region override IConnectivityManager
    override fun connectionEstablished() {
        // Only an ERROR_CODE_APP_ERROR state leads to a restart; other states are left alone.
        mediaPlaybackManager?.playbackState?.apply {
            if (this.errorCode == PlaybackStateCompat.ERROR_CODE_APP_ERROR) {
                mediaPlaybackManager?.playLast()
            }
        }
    }

    /**
     * Losing the connection needs no UI change here.
     */
    override fun connectionLost() {
    }
//  endregion IConnectivityManager

//  region override IMediaControl

    override val image: ImageView? = null

    /**
     * Artwork pages load the model's originImageUrl.
     */
    override fun getImgUrlFromModel(model: IBaseMediaModel) = model.originImageUrl

    override val originTitleView: TextView?
        get() = view?.findViewById(R.id.player_channel_title)

    override val episodeTitleView: TextView?
        get() = view?.findViewById(R.id.player_episodes_title)

    override val position: TextView?
        get() = view?.findViewById(R.id.player_current_time)

    override val progress: ProgressBar?
        get() = view?.findViewById(R.id.player_seek)

    override val loading: View?
        get() = view?.findViewById(R.id.player_loading)

    /**
     * Drawables the base control swaps on playButton between playing and paused.
     */
    override val playIconRes: Int = R.drawable.ic_play_red

    override val pauseIconRes: Int = R.drawable.ic_stop_red

    override val playButton: ImageView?
        get() = view?.findViewById(R.id.player_play)

    /**
     * Null, as is prevButton, so the `?.` calls on them in this class do nothing. Changing
     * episodes here is done by swiping the artwork pager.
     */
    override val nextButton: ImageView? = null

    override val prevButton: ImageView? = null

    override val fwdButton: ImageView?
        get() = view?.findViewById(R.id.player_forward_10)

    override val bwdButton: ImageView?
        get() = view?.findViewById(R.id.player_back_10)

    /**
     * Set in onViewCreated and reset to an empty reference in onDestroyView.
     */
    private var contextRef: WeakReference<Context> = WeakReference(null)

    /**
     * The base control reads the context through this reference, which holds it weakly.
     */
    override fun getContextRef(): WeakReference<Context> = contextRef

    /**
     * Null unless the hosting activity implements IMediaServiceHandlingScreen, and null while the
     * fragment is detached.
     */
    override val mediaPlaybackManager: IMediaPlaybackManager?
        get() = (activity as? IMediaServiceHandlingScreen)?.mediaPlaybackManager

    @SuppressLint("NotifyDataSetChanged")
    override fun linkActivePlayback(media: IBaseMediaModel) {
        super<IMediaControl>.linkActivePlayback(media)

        bindImagePager(media)
        (media as? PodcastEpisodeModel)?.let { episode ->

            if (episode.vote == null) {
                // An episode without a vote triggers a fetch, and the result arrives through
                // likeResultLD in onViewCreated. An episode with a known vote is shown at once.
                likeVM.fetchForEpisodes(mutableListOf(episode))
            } else {
                updateLikeState(episode)
            }

        }
        nextButton?.setOnClickListener {
            onNextClick(media, it)
        }
        prevButton?.setOnClickListener {
            onPrevEpisodeClick(media, it)
        }
        val state = view?.findViewById<MediaDownloadStateAnimatedButton>(R.id.download_state)

        // Only downloadable media get an enabled state button. Both observers rebind only when the
        // mediaId differs from the one already observed.
        if (media is IDownloadableMediaModel) {
            state?.apply { isEnabled = true }
            observeDownloads(media)
            observePlaylistItem(media)
        } else {
            state?.apply { isEnabled = false }
        }

        bindPreviewFollowing()
        originTitleView?.setOnClickListener {
            onChannelTitleClick(media, it)
        }

        // Ad markers use the manager's duration when it is positive and no ad is playing.
        // Otherwise they use the media metadata. Example: duration 0 while loading falls back to
        // media.mediaDuration.
        mediaPlaybackManager?.let { mpm ->
            val playerDuration = mpm.duration.takeIf { it > 0 && !mpm.isPlayingAd() }
                ?: media.mediaDuration

            binding.playerSeek.setAdsPositions(
                ads = mpm.ads,
                mediaDuration = playerDuration
            )
        }
    }

    /**
     * Recomputes the same duration as linkActivePlayback and places the newly loaded ads on it.
     */
    override fun onAdsLoaded(
        media: IBaseMediaModel,
        ads: Collection<IMediaAdModel>
    ) {
        this.mediaPlaybackManager?.let { mpm ->
            val playerDuration = mpm.duration.takeIf { it > 0 && !mpm.isPlayingAd() }
                ?: media.mediaDuration
            binding.playerSeek.setAdsPositions(
                ads = ads,
                mediaDuration = playerDuration
            )
        }
    }

    /**
     * An ad that has finished loses its marker on the seek bar.
     */
    override fun onAdStopped(ad: IMediaAdModel) {
        super.onAdStopped(ad)
        binding.playerSeek.removeAdPosition(ad)
    }

//  endregion override IMediaControl

    override fun onInitPlayback(media: IBaseMediaModel) {
        super.onInitPlayback(media)
        // A new episode restarts the title marquee delay.
        resetTitleScroll()
    }

    /**
     * A selected TextView with marquee ellipsizing starts scrolling.
     */
    private fun enableTitleScroll() {
        episodeTitleView?.isSelected = true
    }


    /**
     * Shows on one button both whether the media is in the user's playlist and its download state,
     * and sets what a click does.
     */
    internal fun refreshDownloadState(
        inPlaylist: Boolean,
        download: MediaDownloadWrap,
        initializer: IPlaylistDownloadState.PlaylistDownloadStateInitializer
    ) {
        view?.apply {
            val state = findViewById<MediaDownloadStateAnimatedButton>(R.id.download_state)
            state?.setState(inPlaylist, download.downloadState, initializer)
            // Per-state click actions apply only when the media is online or in the playlist.
            // Example: STATE_OFFLINE with inPlaylist false falls to the final else, so a click
            // adds to the playlist.
            if (download.downloadState == IMediaDownloadState.STATE_ONLINE || inPlaylist) when (download.downloadState) {
                IMediaDownloadState.STATE_ONLINE -> onOnlineState(download.media)
                // Pending, downloading and offline clicks all remove the media; stopped resumes
                // and error retries the download.
                IMediaDownloadState.STATE_PENDING -> state?.setOnClickListener { onPendingDeleteClick(download, it) }
                IMediaDownloadState.STATE_DOWNLOADING -> {
                    // Only the downloading state has a progress value to show.
                    state?.setProgress(download.downloadProgressPct)
                    state?.setOnClickListener { onCancelDownloadClick(download, it) }
                }
                IMediaDownloadState.STATE_OFFLINE -> state?.setOnClickListener { onDeleteDownloadClick(download, it) }
                IMediaDownloadState.STATE_STOPPED -> state?.setOnClickListener { onResumeDownloadClick(download, it) }
                IMediaDownloadState.STATE_ERROR -> state?.setOnClickListener { onRetryDownloadClick(download, it) }
                else -> Unit
            } else onOnlineState(download.media)
        }

    }


    /**
     * The stat state string records the state the button showed when it was clicked.
     */
    private fun onRetryDownloadClick(wrap: MediaDownloadWrap, v: View?) {
        PodcastStatUtil.hitPodcastsEpisodeStateClick(source = "player", episode = wrap.media, state = "error")
        mediaPlaybackManager?.downloadMedia(wrap.media)
    }

    private fun onDeleteDownloadClick(wrap: MediaDownloadWrap, v: View?) {
        PodcastStatUtil.hitPodcastsEpisodeStateClick(source = "player", episode = wrap.media, state = "downloaded")
        onDeleteMediaClick(wrap.media)
    }

    private fun onCancelDownloadClick(wrap: MediaDownloadWrap, v: View?) {
        PodcastStatUtil.hitPodcastsEpisodeStateClick(source = "player", episode = wrap.media, state = "downloading")
        onDeleteMediaClick(wrap.media)
    }

    private fun onResumeDownloadClick(wrap: MediaDownloadWrap, v: View?) {
        PodcastStatUtil.hitPodcastsEpisodeStateClick(source = "player", episode = wrap.media, state = "stopped")
        mediaPlaybackManager?.resumeDownload(wrap.media)
    }

    private fun onPendingDeleteClick(wrap: MediaDownloadWrap, v: View?) {
        PodcastStatUtil.hitPodcastsEpisodeStateClick(source = "player", episode = wrap.media, state = "pending")
        onDeleteMediaClick(wrap.media)
    }

    /**
     * The observer joins each download update with the latest playlist value. A null download
     * value becomes a default MediaDownloadWrap for the item.
     */
    private fun observeDownloads(item: IDownloadableMediaModel) {
        if (downloadsLD.value?.media?.mediaId != item.mediaId) {
            // Observers of the old source are removed before it is replaced, so a stale media
            // cannot overwrite the button.
            downloadsLD.removeObservers(viewLifecycleOwner)
            downloadsLD = MediaDownloadsManager.getInstance(requireContext())
                .getDownloadsObservableByMediaId(item.mediaId)
            downloadsLD.observe(viewLifecycleOwner) {
                val mediaOfflineWrap = playlistLD.value
                val inPlaylist = mediaOfflineWrap?.media?.mediaId == item.mediaId
                it?.let { wrap ->
                    refreshDownloadState(inPlaylist, wrap, IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD)
                } ?: refreshDownloadState(
                    inPlaylist,
                    MediaDownloadWrap(item),
                    IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD
                )
            }
        }
    }

    /**
     * Mirror of observeDownloads: the item counts as in the playlist only when the emitted wrap
     * has the same mediaId. The download part uses the current downloadsLD value, or a default
     * wrap.
     */
    private fun observePlaylistItem(item: IDownloadableMediaModel) {
        if (playlistLD.value?.media?.mediaId != item.mediaId) {
            playlistLD.removeObservers(viewLifecycleOwner)
            playlistLD = MediaPlaylistManager.getInstance(requireContext())
                .getCurrentUserPlaylistObservableByMediaId(item.mediaId)
            playlistLD.observe(viewLifecycleOwner) { wrap ->
                refreshDownloadState(
                    wrap?.media?.mediaId == item.mediaId,
                    downloadsLD.value ?: MediaDownloadWrap(item),
                    IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD
                )
            }
        }
    }

    /**
     * Removal and its stats are handed to PodcastMediaUtils with the "player" source; nothing
     * happens without a manager.
     */
    private fun onDeleteMediaClick(item: IBaseMediaModel) {
        mediaPlaybackManager?.let {
            PodcastMediaUtils.onDeleteMedia(requireContext(), item, it, "player")
        }
    }

    /**
     * Online media, or media outside the playlist, get a click that adds them to the playlist.
     */
    private fun onOnlineState(media: IBaseMediaModel) {
        this.view?.run {
            val downloadState = this.findViewById<MediaDownloadStateAnimatedButton>(R.id.download_state)
            downloadState?.setOnClickListener { onAddToPlaylistClick(media, it) }
        }
    }

    private fun onAddToPlaylistClick(media: IBaseMediaModel, view: View) {

        // The counts fall back to 0 when the manager or its lists are null.
        PodcastStatUtil.hitPodcastsEpisodeStateClickWithCounts(
            source = "player",
            episode = media,
            state = "default",
            playlistCount = mediaPlaybackManager?.userPlaylist?.size ?: 0,
            downloadedCount = mediaPlaybackManager?.downloadedMediaList?.size ?: 0
        )
        (activity as? IMediaServiceHandlingScreen)?.let {
            // Adding needs the activity as IMediaServiceHandlingScreen; with any other host only
            // the stat is sent.
            PodcastUtil.addToPlaylist(
                it,
                media,
                overrideStatHitSource = "player-addToPlaylist"
            )
        }
    }

    /**
     * Stops the title marquee and restarts it after 2000 ms. Each call posts another delayed
     * restart.
     */
    private fun resetTitleScroll() {
        episodeTitleView?.isSelected = false
        episodeTitleView?.postDelayed({ enableTitleScroll() }, 2000)
    }


    /**
     * Wired to the "learn more" view in toggleAdLayout.
     */
    private fun onAdClick(v: View) {
        mediaPlaybackManager?.clickAd()
    }

    /**
     * Wired to the ad skip view in toggleAdLayout.
     */
    private fun onAdSkipClick(v: View) {
        mediaPlaybackManager?.skipAd()
    }

    private fun onNextClick(media: IBaseMediaModel, v: View?) {
        mediaPlaybackManager?.skipToNext(media)
    }

    private fun onPrevEpisodeClick(media: IBaseMediaModel, v: View?) {
        mediaPlaybackManager?.skipToPrevious(media)
    }

    /**
     * Opening the channel works only inside MediaActivity; other hosts ignore the tap.
     */
    private fun onChannelTitleClick(media: IBaseMediaModel, v: View?) {
        (activity as? MediaActivity)?.let {
            PodcastStatUtil.hitPodcastsShowClick(source = "player", media)
            it.goToShowDetail(media)
        }
    }

    /**
     * Called again for every vote result; each call replaces the previous login-state observer.
     */
    private fun updateLikeState(episode: PodcastEpisodeModel?) = SznPodcastModule.loginLD.run {
        removeObservers(viewLifecycleOwner)
        observe(viewLifecycleOwner) {
            // Logged in means loginLD holds a non-null value.
            val loggedIn = it != null
            // No vote shows a count of 0.
            binding.likeCount.text = (episode?.vote?.upvoteCount ?: 0).toString()
            // Logged out, the episode's vote is cleared on the shared model, so the button shows
            // as not liked.
            episode?.takeIf { !loggedIn }?.vote = null
            val liked = episode?.vote?.currentVote == CurrentVote.UP
            // A mismatch means the stored vote disagrees with the button toggled earlier. Example:
            // the user taps like and the result comes back without UP, so the button is deselected
            // and, if likeResultToast is set, one failure toast is shown.
            if (liked != binding.playerLike.isSelected) {
                binding.playerLike.isSelected = liked
                if (!liked && likeVM.likeResultToast.get()) {
                    likeVM.likeResultToast.set(false)
                    SznPodcastModule.showToast(getString(R.string.like_failed), 0)
                }
            }
            // The click behaviour follows the login state: a direct like when logged in, the login
            // dialog otherwise.
            binding.playerLike.setOnClickListener(getLikeButtonClickListener(loggedIn))
        }
    }

    /**
     * Logged out, a NeededLoginClickButtonListener is built for the current playback with the like
     * pending action.
     */
    private fun getLikeButtonClickListener(loggedIn: Boolean): View.OnClickListener = when (loggedIn) {
        true -> likeClickListener
        false -> NeededLoginClickButtonListener(playbackModel, R.string.login_like_text, PodcastUtil.PendingLoginAction.LIKE_ACTION)
    }

    /**
     * Shows the part of the queue after the active media. Example: queue [a, b, c] with b active
     * gives index 1 + 1 = 2 and shows [c]. With no active media, or one not in the queue,
     * indexOfFirst gives −1 + 1 = 0 or the default 0, so the whole queue is shown.
     */
    internal fun updatePreviewData(queue: List<IBaseMediaModel>? = null) {
        val mediaPlaybackManager = mediaPlaybackManager ?: return
        // Without an argument the manager's own queue is used.
        val mediaQueue = queue ?: mediaPlaybackManager.queue
        val currentIndex = mediaPlaybackManager.activePlayback?.let { active ->
            mediaQueue.indexOfFirst { active.mediaId == it.mediaId }.inc()
        } ?: 0
        val currentQueue = mediaQueue.subList(currentIndex, mediaQueue.size)
        var adapter = binding.previewRecycler.adapter as? PreviewAdapter
        if (adapter == null) {
            adapter = PreviewAdapter()
            binding.previewRecycler.layoutManager = LinearLayoutManager(context)
            binding.previewRecycler.adapter = adapter
        }
        // originalQueueData is filled only while it is empty, so later queue changes do not
        // replace it.
        if (adapter.originalQueueData.isEmpty()) {
            adapter.originalQueueData = adapter.originalQueueData + mediaQueue
        }
        adapter.setNewData(currentQueue)
        // The header depends on the adapter data just set, so it is refreshed afterwards.
        bindPreviewFollowing()
    }

    // region lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The fragment's view is the root of this binding.
        _binding = ViewMediaPlayerGroupBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Undoes onViewCreated: connectivity callback, context reference and both listener
     * registrations. Clearing connectivityManager lets the next view create a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        connectivityManager?.unregisterCallback()
        connectivityManager = null
        contextRef = WeakReference(null)
        mediaPlaybackManager?.removeListener(this)
        (activity as? IMediaServiceHandlingScreen)?.removeMediaManagerListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // At most one connectivity callback per view; the null check keeps a second onViewCreated
        // from adding another.
        if (connectivityManager == null) {
            contextRef = WeakReference(context)
            connectivityManager = ConnectivityManager(this).also { it.registerCallback() }
        }
        (activity as? IMediaServiceHandlingScreen)?.addMediaManagerListener(this)
        mediaPlaybackManager?.let {
            createUI()
            it.addListener(this)
        }
        (playbackModel as? IDownloadableMediaModel)?.let {
            observeDownloads(it)
            observePlaylistItem(it)
        }

        // Initial like listener from the current login value; updateLikeState replaces it once it
        // observes loginLD.
        binding.playerLike.setOnClickListener(getLikeButtonClickListener(SznPodcastModule.loginLD.value != null))
        // A null or empty vote list disables the like button and switches the count to the
        // purple_3 colour instead of purple_1.
        likeVM.likeResultLD.observe(viewLifecycleOwner) { list ->
            binding.playerLike.isEnabled = !list.isNullOrEmpty()
            binding.likeCount.setTextColor(ContextCompat.getColor(requireContext(), if (list.isNullOrEmpty()) R.color.podcast_purple_3 else R.color.podcast_purple_1))

            // Only the result for the currently playing media is applied. No match passes null,
            // which shows a count of 0.
            val episode = list?.firstOrNull { it.id == playbackModel?.mediaId }
            updateLikeState(episode)
        }

        // Replays an action started before login. Each handled action sets loginBundleLD back to
        // null so it runs only once.
        SznPodcastModule.loginBundleLD.observe(viewLifecycleOwner) { bundle ->
            val action = bundle?.let { with(PodcastUtil) { it.getPodcastLoginAction() } }

            if (action == PodcastUtil.PendingLoginAction.LIKE_ACTION) {
                (with(PodcastUtil) { bundle?.getPodcastModel<Parcelable>() } as? PodcastEpisodeModel)?.let {
                    // The replayed like toggles the button and sends UP or NONE the same way
                    // likeClickListener does.
                    val pressed = binding.playerLike.isSelected
                    binding.playerLike.isSelected = !pressed
                    likeVM.like(it, if (pressed) CurrentVote.NONE else CurrentVote.UP)
                    SznPodcastModule.loginBundleLD.value = null
                }
            }
            if (action == PodcastUtil.PendingLoginAction.PLAYLIST_PLAYER_ACTION) {
                val podcastModel = with(PodcastUtil) { bundle?.getPodcastModel<Parcelable>() } as? IBaseMediaModel
                (activity as? IMediaServiceHandlingScreen)?.let {
                    PodcastUtil.addToPlaylist(it, podcastModel)
                    // Downloadable media are shown as in the playlist at once, without waiting for
                    // the playlist observer.
                    if (podcastModel is IDownloadableMediaModel) refreshDownloadState(
                        true,
                        MediaDownloadWrap(podcastModel),
                        IPlaylistDownloadState.PlaylistDownloadStateInitializer.DOWNLOAD
                    )
                    SznPodcastModule.loginBundleLD.value = null
                }
            }
        }

    }

    override fun onStopPlayback() {
        super.onStopPlayback()
        // After playback stops, play restarts the last media through the manager.
        playButton?.setOnClickListener { onPlayLastClick(it) }
    }

    private fun onPlayLastClick(v: View) {
        mediaPlaybackManager?.playLast()
    }
//  endregion lifecycle

    inner class ImageRecyclerAdapter : RecyclerView.Adapter<PlayerPodcastImageViewHolder>() {
        /**
         * Page indexes here are the positions used by pageChangeCallback, bindImagePager and the
         * view holder's tap handling.
         */
        var data: MutableList<IBaseMediaModel> = ArrayList()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerPodcastImageViewHolder {
            return PlayerPodcastImageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_player_image, parent, false)
            )
        }

        override fun onBindViewHolder(holder: PlayerPodcastImageViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getItemCount(): Int = data.size
    }

    /**
     * Click listener for logged-out users. After a short delay it opens a login dialog; confirming
     * starts login with pA so the action can be replayed later.
     */
    inner class NeededLoginClickButtonListener(val model: IBaseMediaModel?, private val titleRes: Int, private val pA: PodcastUtil.PendingLoginAction) : View.OnClickListener {

        override fun onClick(v: View?) {
            // A like tap counts in the like stat even when login is still needed.
            if (pA == PodcastUtil.PendingLoginAction.LIKE_ACTION) (playbackModel as? PodcastEpisodeModel)?.let { PodcastStatUtil.hitPodcastsLikeClick(source = "player", episode = it) }
            // Shown after 300 ms rather than at once.
            v?.postDelayed({ onLoginClick(v, this, this@MediaPlayerFragment) }, 300)
        }

        private fun onLoginClick(view: View, listener: NeededLoginClickButtonListener, fragment: MediaPlayerFragment) {
            // No dialog is shown when the view has no activity or the activity is finishing or
            // destroyed.
            val act = view.getActivity() ?: return
            if (act.isFinishing || act.isDestroyed) {
                return
            }
            val dialog = act.run {
                val dialogView = View.inflate(this, R.layout.login_dialog, null)
                dialogView.findViewById<TextView>(R.id.close).apply {
                    setOnClickListener { onLoginBackClick(it, listener, fragment) }
                }
                dialogView.findViewById<TextView>(R.id.login_title).apply {
                    this.text = resources.getString(listener.titleRes)
                }
                dialogView.findViewById<TextView>(R.id.login).apply {
                    setOnClickListener { onLoginConfirmClick(listener, view, act, fragment, it) }
                }
                PodcastStatUtil.hitPodcastsLoginDialogShow(source = "player-like")
                return@run AlertDialog.Builder(this, R.style.RoundedCornersDialog)
                    .setView(dialogView)
                    .show()
                    .apply {
                        this.setOnCancelListener { onLoginCancelClick(listener, it) }
                    }
            }

            // Stored on the fragment so the close and confirm handlers can dismiss it.
            fragment.loginDialog = dialog
        }

        private fun onLoginBackClick(view: View, listener: NeededLoginClickButtonListener, fragment: MediaPlayerFragment) {
            PodcastStatUtil.hitPodcastsLoginDialogBack(source = "player-like", media = listener.model)
            fragment.loginDialog?.dismiss()
        }

        /**
         * Starts login with the pending action and model. A host that is an IPodcastAuthProvider
         * keeps the player and only dismisses the dialog. Any other host finishes with
         * MEDIA_PLAYER_CLOSED_DUE_LOGIN as the result, so the caller can handle login.
         */
        private fun onLoginConfirmClick(listener: NeededLoginClickButtonListener, view: View, act: Activity, fragment: MediaPlayerFragment, view1: View) {
            PodcastStatUtil.hitPodcastsLoginDialogConfirm(source = "player-like", media = listener.model)
            SznPodcastModule.login(listener.pA, listener.model)
            val activity = view.getActivity()
            when (act) {
                is IPodcastAuthProvider -> fragment.loginDialog?.dismiss()
                else -> {
                    activity?.setResult(MediaActivity.MEDIA_PLAYER_CLOSED_DUE_LOGIN)
                    activity?.finish()
                }
            }
        }

        /**
         * Cancelling only sends a stat; nothing else changes.
         */
        private fun onLoginCancelClick(listener: NeededLoginClickButtonListener, di: DialogInterface) {
            PodcastStatUtil.hitPodcastsLoginDialogCancel(source = "player-like", media = listener.model)
        }
    }

    override fun onPauseClicked() {
        super.onPauseClicked()
        // The stat is sent after the base class has handled the pause.
        playbackModel?.let { PodcastStatUtil.hitPodcastsEpisodeDetailPauseClick(source = "player", episode = it) }
    }

    override fun onResumeClicked() {
        super.onResumeClicked()
        playbackModel?.let { PodcastStatUtil.hitPodcastsEpisodeDetailPlayClick(source = "player", episode = it) }
    }

    /**
     * During an ad, the position shows the ad label and the duration shows the time left. Example:
     * duration 30000 and position 12000 show "-" plus 18000 formatted. While the user drags the
     * seek bar, nothing is updated.
     */
    override fun setPositionAbsolute(positionAbs: Long) {
        val mediaPlaybackManager = mediaPlaybackManager
        when {
            mediaPlaybackManager?.isPlayingAd() == true -> {
                position?.text = resources.getString(R.string.media_ad)
                val timeRemaining = mediaPlaybackManager.duration - mediaPlaybackManager.position
                durationView?.text = "-" + with(CommonUtil) { timeRemaining.formatMediaLengthToString() }
                // Long.MIN_VALUE stands for an ad without a skip offset.
                binding.adSkip.setProgress(skipAfterMs = mediaPlaybackManager.adModel?.adSkipAfterMs ?: Long.MIN_VALUE, position = positionAbs)
            }
            playerSeekbarSeekChangeListener.isTracking.not() -> {
                super.setPositionAbsolute(positionAbs)
                // The media metadata duration is preferred, and the manager's duration is used
                // only when it is 0.
                var duration = playbackModel?.mediaDuration ?: 0L
                if (duration == 0L) {
                    duration = mediaPlaybackManager?.duration ?: duration
                }
                // INVISIBLE rather than GONE keeps the layout from shifting while the duration is
                // unknown.
                durationView?.visibility = if (duration > 0) View.VISIBLE else View.INVISIBLE
                durationView?.text = with(CommonUtil) { duration.formatMediaLengthToString() }
            }
        }
    }

    override fun setProgressPercent(progressPercent: Int) {
        // Ignored while the user drags, so the thumb does not jump back.
        if (playerSeekbarSeekChangeListener.isTracking.not()) {
            super.setProgressPercent(progressPercent)
        }
    }

    override fun onChangePlaybackSpeed(speed: Float) {
        binding.playbackSpeed.text = String.format(resources.getString(R.string.playback_speed_label), df.format(speed))
    }

    /**
     * During an ad the seek bar is tinted, its thumb hidden and input disabled; speed, ±10s and
     * playlist controls are hidden and "learn more" is shown. Ending the ad reverses this and
     * clears the tint.
     */
    override fun toggleAdLayout(isAdPlaying: Boolean, adModel: IMediaAdModel?) {
        progress?.progressTintList =
            if (isAdPlaying) ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.podcast_media_ad_indicator))
            else null
        (progress as? SeekBar)?.thumb?.mutate()?.alpha = if (isAdPlaying) 0 else 255
        progress?.isEnabled = !isAdPlaying

        binding.playbackSpeed.setVisible(!isAdPlaying)
        bwdButton?.setVisible(!isAdPlaying)
        fwdButton?.setVisible(!isAdPlaying)
        binding.playerGotoplaylist.setVisible(!isAdPlaying)
        binding.adLearnMore.setVisible(isAdPlaying)

        binding.adSkip.apply {
            val playbackPosition = mediaPlaybackManager?.position ?: 0L
            val skipMs = adModel?.adSkipAfterMs ?: Long.MIN_VALUE
            // The skip view shows only during an ad that has a skip offset; Long.MIN_VALUE means
            // none.
            setVisible(isAdPlaying && skipMs != Long.MIN_VALUE)
            setProgress(skipMs, playbackPosition)
        }

        binding.adLearnMore.setOnClickListener(::onAdClick)
        binding.adSkip.setOnClickListener(::onAdSkipClick)

        // Ad markers are hidden while an ad plays and shown again afterwards.
        if (isAdPlaying) binding.playerSeek.hideIndicators()
        else binding.playerSeek.showIndicators()
    }
}
