/*
 * Shows the downloaded episodes in a list under a collapsing header that holds a play button and a
 * Wi-Fi-only download switch. onCreateView inflates the binding under a themed context, and
 * onViewCreated builds the view model, wires the adapter, observers and toolbar. onDestroyView
 * unhooks the adapter, which outlives the view. The view model's selection starts an action mode,
 * whose start, animation-end and finish callbacks reshape the list's layout params and the app
 * bar. App bar offset changes animate the header's alpha, tints and translations, and move the
 * play click target between podcastImageLayout and playImage.
 */
package cz.obrirel.podcast.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.MediaPrefs
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutDownloadedBinding
import cz.obrirel.podcast.media.MediaActionModeCallback
import cz.obrirel.podcast.util.DownloadedActionModeCallback
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.viewmodel.downloaded.DownloadedViewModel
import cz.obrirel.podcast.viewmodel.downloaded.DownloadedViewModelFactory
import java.lang.ref.WeakReference
import kotlin.math.pow
import android.animation.ArgbEvaluator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavOptions
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.ContextThemeWrapper
import androidx.navigation.Navigation

class DownloadedFragment : BasePodcastFragment(), MediaActionModeCallback.IMediaActionModeListener {
    /**
     * Assigned in onViewCreated; any access before that throws.
     */
    private lateinit var downloadedVM: DownloadedViewModel
    override val screenKey = SznPodcastModuleScreen.DOWNLOADS

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: LayoutDownloadedBinding? = null
    private val binding get() = _binding!!

    /**
     * Set true by onActionModeStart and false by onActionModeFinish.
     */
    private var actionModeStarted = false
    /**
     * Null while no action mode has been started; the selection observer checks it to avoid
     * starting a second one, and onAppbarOffsetChanged uses it to pick the status bar color.
     */
    var actionMode: ActionMode? = null

    /**
     * Kept so onDestroyView can unregister it, since the adapter belongs to the view model and
     * survives the view.
     */
    private var scrollToTopObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * A single listener instance that onAppbarOffsetChanged moves between podcastImageLayout and
     * playImage.
     */
    private val playClickListener = View.OnClickListener {
        playButtonClick()
    }

    /**
     * Media playback manager of the hosting screen, if any
     */
    private val mediaPlaybackManager: IMediaPlaybackManager?
        get() = (activity as? MediaServiceHandlingScreen)?.mediaPlaybackManager

    /**
     * Startup method to open Downloaded fragment
     */
    companion object {
        /**
         * Navigates only if the graph has the downloads destination; otherwise nothing happens.
         * The -1 values are the builder's unset defaults, so there is no pop-up-to target and no
         * pop-enter animation.
         */
        fun startFragment(view: View) {
            val navController = Navigation.findNavController(view)

            navController.findDestination(R.id.downloads_fragment, null)?.let {
                val extra = NavOptions.Builder().setLaunchSingleTop(false).setRestoreState(false).setPopUpTo(-1, false, false).setEnterAnim(R.anim.podcast_slide_in_right).setExitAnim(R.anim.podcast_no_exit).setPopEnterAnim(-1).setPopExitAnim(R.anim.podcast_slide_out_right).build()
                navController.navigate(it.id, null, extra, null)
            }

        }
    }

    /**
     * No container is offered for error dialogs at any position.
     */
    override fun getErrorDialogContainer(position: Int): ViewGroup? = null

    /**
     * No container is offered for error screens at any position.
     */
    override fun getErrorScreenContainer(position: Int): ViewGroup? = null

    /**
     * Runs only on entering action mode; the reverse layout changes happen in onActionModeFinish.
     */
    override fun onActionModeAnimationEnd(isActionMode: Boolean) {
        if (isActionMode) {
            // Detach the scrolling behavior and place the list under the toolbar
            (binding.recyclerDownloaded.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
                // Without the scrolling behavior the app bar no longer offsets the list, so the
                // top margin equal to the toolbar height keeps the first row below the toolbar.
                setBehavior(null)
                topMargin = binding.downloadedToolbar.height
            }
        }
    }

    override fun onActionModeAnimationStart(isActionMode: Boolean) {
        super.onActionModeAnimationStart(isActionMode)
    }

    override fun onActionModeFinish() {
        // Expand the app bar when the list is scrolled to the top
        if ((binding.recyclerDownloaded.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() == 0) {
            binding.appbar.setExpanded(true)
        }

        binding.recyclerDownloaded.apply {
            isNestedScrollingEnabled = true

            (layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
                // Restoring the behavior lets the app bar position the list again, so the manual
                // margin returns to 0 and the MATCH_PARENT height set in onActionModeStart is
                // undone.
                setBehavior(AppBarLayout.ScrollingViewBehavior())
                topMargin = 0
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        // Clears the view model's selection once the layout has been restored.
        downloadedVM.endSelection()
        actionModeStarted = false
    }

    /**
     * Collapses the app bar and makes the list fill the parent. Nested scrolling is turned off so
     * that scrolling the list cannot expand the header while items are being selected.
     */
    override fun onActionModeStart() {
        actionModeStarted = true
        binding.appbar.setExpanded(false)

        binding.recyclerDownloaded.apply {
            // Reassigning layoutParams requests a new layout, which mutating the existing object
            // alone would not.
            layoutParams = layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            isNestedScrollingEnabled = false
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cloned inflater applies ThemePodcasts to every inflated view regardless of the
        // activity's theme; attachToRoot is false because the fragment adds the root itself.
        _binding = LayoutDownloadedBinding.inflate(
            // Create context with custom theme
            inflater.cloneInContext(ContextThemeWrapper(activity, R.style.ThemePodcasts)),
            container,
            false
        )

        return binding.root
    }

    /**
     * The adapter lives in the view model, so its observer, touch helper and RecyclerView link are
     * all cut before the binding is dropped; otherwise the adapter would keep the destroyed views
     * reachable.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.downloadedToolbar.setNavigationOnClickListener(null)
        scrollToTopObserver?.let { downloadedVM.adapter.unregisterAdapterDataObserver(it) }
        scrollToTopObserver = null
        downloadedVM.adapter.removeTouchHelper()
        binding.recyclerDownloaded.adapter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Matches the status bar to the header state: expanded uses podcast_background_1,
        // collapsed uses podcast_background_2.
        setStatusBarColorRes(
            if (binding.appbar.isExpanded()) R.color.podcast_background_1 else R.color.podcast_background_2
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an AppCompatActivity nothing below is set up.
        val hostActivity = (activity as? AppCompatActivity) ?: return

        val downloadedVMFactory = DownloadedViewModelFactory(hostActivity.application)

        // Initialise XML elements
        setStatusBarColorRes(R.color.podcast_background_1)
        // The toolbar becomes the support action bar so that startSupportActionMode can be used
        // later.
        hostActivity.setSupportActionBar(binding.downloadedToolbar)

        binding.downloadedToolbar.navigationIcon =
            binding.downloadedToolbar.resources.getDrawable(
                R.drawable.ic_podcast_arrow_back,
                null
            )?.apply {
                setTint(binding.downloadedToolbar.resources.getColor(R.color.podcast_purple_1, null))
            }
        // Back navigation from the toolbar is ignored while selection mode is on.
        binding.downloadedToolbar.setNavigationOnClickListener {
            if (!downloadedVM.selectionMode) {
                onBackPressed(it)
            }
        }

        binding.collapsingToolbar.title = resources.getString(R.string.downloaded)

        binding.appbar.addOnOffsetChangedHeaderAnimation { _, offset, progress ->
            onAppbarOffsetChanged(offset, progress)
        }

        binding.podcastImageLayout.setOnClickListener(playClickListener)
        binding.downloadedEdit.setOnClickListener {
            downloadedVM.startSelection()
        }

        // Scoped to this fragment, so the same instance and adapter return after view recreation;
        // the error listener is set only when the view model is a PagingViewModel.
        downloadedVM = ViewModelProvider(
            this,
            downloadedVMFactory
        ).get(DownloadedViewModel::class.java).apply {
            lifecycleOwner = WeakReference(viewLifecycleOwner)
            (this as? PagingViewModel<*>)?.setErrorHandlingListener(this@DownloadedFragment)
        }.also {
            observeMediaManagerDownloads(it)
        }

        val downloadsLayoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )

        binding.appbar.setDragEnabled(false)

        binding.recyclerDownloaded.apply {
            layoutManager = downloadsLayoutManager
            adapter = downloadedVM.adapter
        }.also {
            with(SznPodcastModule) { it.propagateScroll() }
        }

        downloadedVM.adapter.apply {
            attachTouchHelper(binding.recyclerDownloaded)

            /**
             * Scroll to top if some item entered
             */
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Only inserts at the top scroll the list back so the new item is visible; inserts
                // elsewhere leave the position alone.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (positionStart == 0) {
                        downloadsLayoutManager.scrollToPosition(0)
                    }
                }
            }.also { scrollToTopObserver = it })
        }

        downloadedVM.selection.observe(viewLifecycleOwner) {
            // Starts the action mode once, when selection mode is on and none exists, and only if
            // the activity is a MediaServiceHandlingScreen.
            if (actionMode == null && downloadedVM.selectionMode) {
                (activity as? MediaServiceHandlingScreen)?.let {
                    actionMode = hostActivity.startSupportActionMode(
                        DownloadedActionModeCallback(it, this, downloadedVM)
                    )
                }
            }

            // A null selection counts as 0, e.g. 0 items gives edit_selection_zero and 3 gives
            // edit_selection_other formatted with 3.
            val count = it?.size ?: 0
            actionMode?.setTitle(
                when (count) {
                    0 -> resources.getString(R.string.edit_selection_zero)
                    else -> resources.getString(R.string.edit_selection_other, count)
                }
            )
        }

        // Observe position change
        downloadedVM.getChangeItemPosition().observe(viewLifecycleOwner) {
            // Null values are skipped, and without a playback manager the move is dropped.
            if (it != null) {
                mediaPlaybackManager?.changeDownloadsPosition(it.first, it.second)
            }
        }

        downloadedVM.data.observe(viewLifecycleOwner) { dataList ->
            showEmptyScreen(dataList.isNullOrEmpty())

        }

        // Set Switch value
        MediaPrefs.getInstance(requireContext()).apply {
            // The switch state is set before the listener is attached, so restoring the stored
            // value fires neither the stat hit nor the manager call.
            binding.settingDownloadOnlyWifiSwitch.isChecked = isWifiOnlyDownloadEnabled
        }.also {
            binding.settingDownloadOnlyWifiSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) PodcastStatUtil.hitPodcastDownloadWifiOn("downloaded")
                else PodcastStatUtil.hitPodcastDownloadWifiOff("downloaded")

                mediaPlaybackManager?.setDownloadOnWifiOnly(isChecked, false)
            }
        }
    }

    // Animate header elements according to the app bar collapse progress
    private fun onAppbarOffsetChanged(offset: Int, alp: Float) {
        // Cubing the progress fades these out faster than the app bar collapses, e.g. progress 0.5
        // gives alpha 0.125.
        binding.wifiOnlyGroup.alpha = alp.toDouble().pow(3).toFloat()
        binding.playText.alpha = alp.toDouble().pow(3).toFloat()

        // Progress 1 (expanded) gives podcast_background_1 and progress 0 gives
        // podcast_background_2, the same colors onResume uses; during action mode the color stays
        // at background_2.
        setStatusBarColor(
            if (actionMode == null) {
                (ArgbEvaluator().evaluate(
                    1f - alp,
                    requireContext().getColor(R.color.podcast_background_1),
                    requireContext().getColor(R.color.podcast_background_2)
                ) as Int)
            } else {
                requireContext().getColor(R.color.podcast_background_2)
            }
        )

        // Tint image background
        val colorNonAlfa = (ArgbEvaluator().evaluate(
            alp.toDouble().pow(3).toFloat(),
            requireContext().getColor(R.color.podcast_transparent),
            requireContext().getColor(R.color.podcast_red_3)
        ) as Int)

        // Tint play button
        val color = (ArgbEvaluator().evaluate(
            alp,
            requireContext().getColor(R.color.podcast_purple_1),
            requireContext().getColor(R.color.podcast_red_1)
        ) as Int)

        binding.podcastImageLayout.backgroundTintList = ColorStateList.valueOf(colorNonAlfa)
        binding.playImage.imageTintList = ColorStateList.valueOf(color)

        // Shifts the play icon right as the header collapses, e.g. width 40 at progress 0.5 gives
        // 40, and at progress 0 gives 80.
        binding.playImage.translationX = 2 * (1 - alp) * binding.playImage.width

        // Integer halves of the toolbar height and the image height, e.g. 112 and 80 give 56 + 40
        // = 96.
        val translationCoef =
            binding.downloadedToolbar.height / 2 + binding.podcastImageLayout.height / 2

        // At progress 1 only the offset is cancelled; at progress 0 the full coefficient is added,
        // e.g. offset -200 and coefficient 96 give translationY 104. The horizontal shift uses
        // playImage's width.
        binding.podcastImageLayout.translationY = -1 * (offset * 1f + translationCoef * (1 - alp))
        binding.podcastImageLayout.translationX = (-1 * 1.25 * (1 - alp) * binding.playImage.width).toFloat()

        // Only a fully collapsed header (exactly 0) makes playImage the click target with a
        // borderless ripple; any other progress gives the click back to podcastImageLayout and
        // clears playImage's background.
        if (alp == 0f) {
            binding.podcastImageLayout.apply {
                setOnClickListener(null)
                isClickable = false
                isFocusable = false
            }

            binding.playImage.apply {
                setOnClickListener(playClickListener)
                isClickable = true
                isFocusable = true
                with(TypedValue()) {
                    context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, this, true)
                    setBackgroundResource(resourceId)
                }
            }
        } else {
            binding.podcastImageLayout.apply {
                setOnClickListener(playClickListener)
                isClickable = true
                isFocusable = true
            }

            binding.playImage.apply {
                setOnClickListener(null)
                isClickable = false
                isFocusable = false
                background = null
            }
        }

    }

    // Start playback of the downloaded queue from its first item
    private fun playButtonClick() {
        // Requires the activity to be a MediaServiceHandlingScreen, because the unchecked cast
        // throws otherwise.
        val screen = activity as MediaServiceHandlingScreen
        // Plays the first item whose content is a MediaOfflineWrap, with the view model's queue or
        // an empty one; null data or no offline item does nothing.
        downloadedVM.data.value?.let { dataList ->
            dataList.mapNotNull { (it.content as? MediaOfflineWrap)?.media }.firstOrNull()?.let { model ->
                val queue = (downloadedVM.getMediaQueue(model) ?: ArrayList<IBaseMediaModel>()).toTypedArray()
                PodcastMediaUtils.startInMiniPlayer(
                    screen,
                    model,
                    arrayListOf(*queue),
                    MediaPlaybackContext.DOWNLOADS
                )
            }
        }
    }

    // Change visibility of elements
    private fun showEmptyScreen(isEmptyScreen: Boolean) {
        // An empty list shows the empty layout and hides the header as INVISIBLE; a non-empty list
        // marks the empty layout GONE and shows the header.
        val show = if (isEmptyScreen) View.VISIBLE else View.GONE
        val hide = if (isEmptyScreen) View.INVISIBLE else View.VISIBLE

        // Acting only on a change keeps repeated data emissions from re-expanding the app bar.
        if (binding.emptyContainer.emptyLayout.visibility != show) {
            if (isEmptyScreen) binding.appbar.setExpanded(true)
            binding.emptyContainer.emptyLayout.visibility = show
            binding.downloadedHeaderLayout.visibility = hide
            binding.downloadedEdit.visibility = if (isEmptyScreen) View.GONE else View.VISIBLE
            // Nested scrolling stays off in selection mode, matching onActionModeStart.
            binding.recyclerDownloaded.isNestedScrollingEnabled = !isEmptyScreen && !downloadedVM.selectionMode
        }
    }
}
