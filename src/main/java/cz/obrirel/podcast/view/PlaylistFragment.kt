/*
 * Shows the podcast playlist screen: a collapsing appbar header with a play button and a
 * collapsible settings panel, above a reorderable list backed by PlaylistViewModel. onViewCreated
 * wires the toolbar, the view model's adapter, its LiveData observers and the three setting
 * switches. After that, appbar offset changes drive onAppbarOffsetChanged, which fades and moves
 * header views and turns their listeners on or off. Selection in the view model starts a support
 * action mode, and that mode reshapes the list through onActionModeStart, onActionModeAnimationEnd
 * and onActionModeFinish. Playback, reordering and setting changes go to the host activity's media
 * playback manager when there is one, and views are reached through _binding, which exists only
 * from onCreateView to onDestroyView.
 */
package cz.obrirel.podcast.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.util.MediaPrefs
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutPlaylistBinding
import cz.obrirel.podcast.media.MediaActionModeCallback
import cz.obrirel.podcast.util.PlaylistActionModeCallback
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastPrefs
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.viewmodel.playlist.PlaylistViewModel
import cz.obrirel.podcast.viewmodel.playlist.PlaylistViewModelFactory
import java.lang.ref.WeakReference
import android.animation.ArgbEvaluator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.navigation.NavOptions
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.ContextThemeWrapper

class PlaylistFragment : BasePodcastFragment(), MediaActionModeCallback.IMediaActionModeListener {

    /**
     * Holds the inflated layout only between onCreateView and onDestroyView; animation listeners
     * and action mode callbacks read this nullable field instead of binding, so they do nothing
     * once the view is gone.
     */
    private var _binding: LayoutPlaylistBinding? = null

    /**
     * Set in onViewCreated only when the host is an AppCompatActivity; any method reading it
     * before that throws an uninitialized-property exception.
     */
    private lateinit var playlistVM: PlaylistViewModel

    /**
     * Non-null while a selection action mode is shown; while it is set, onAppbarOffsetChanged
     * keeps the status bar at the collapsed color.
     */
    var actionMode: ActionMode? = null

    /**
     * The listeners are kept as fields so that onAppbarOffsetChanged can detach and reattach these
     * same instances as the appbar expands and collapses.
     */
    private val playClickListener = View.OnClickListener {
        onPlayButtonClick()
    }

    private val settingsClickListener = View.OnClickListener {
        onSettingsButtonClick()
    }

    private val autoRemoveCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onAutoRemoveCheckedChange(isChecked)
    }

    /**
     * Cache behind appbarViews, built from the current binding and cleared in onDestroyView so it
     * never refers to views of a destroyed layout.
     */
    private var appbarView: List<AppbarViewChangeHolder>? = null

    /**
     * Kept so onDestroyView can unregister it from the adapter, which lives in the view model and
     * outlives this view.
     */
    private var scrollToTopObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * Set by onActionModeStart and cleared by onActionModeFinish; onStop uses it to tear down an
     * action mode that is still running.
     */
    private var actionModeStarted: Boolean = false

    /**
     * Full height of the settings panel, measured after the first layout; it stays null until
     * then, and onSettingsButtonClick animates the height only once it is known.
     */
    private var settingsLayoutHeight: Int? = null

    private val settingsDownloadPlaylistCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onSettingsDownloadPlaylistCheckedChange(isChecked)
    }

    private val settingDownloadOnlyWifiCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onDownloadOnlyWifiCheckedChange(isChecked)
    }

    override val screenKey: SznPodcastModuleScreen
        get() = SznPodcastModuleScreen.PLAYLIST

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: LayoutPlaylistBinding
        get() = _binding!!

    /**
     * Both error container lookups return null for every position, so this screen supplies no
     * container for error screens or dialogs.
     */
    override fun getErrorScreenContainer(position: Int): ViewGroup? {
        return null
    }

    override fun getErrorDialogContainer(position: Int): ViewGroup? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through a cloned inflater wrapped in ThemePodcasts, so the layout resolves that
        // theme's attributes whatever theme the activity uses.
        this._binding = LayoutPlaylistBinding.inflate(inflater.cloneInContext(ContextThemeWrapper(getActivity(), R.style.ThemePodcasts)), container, false)
        return binding.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // All setup below runs only for an AppCompatActivity host; otherwise the view stays
        // unwired and playlistVM stays uninitialized.
        val activity = getActivity() as? AppCompatActivity
        if (activity != null) {
            val factory = PlaylistViewModelFactory(activity.application)
            setStatusBarColorRes(R.color.podcast_background_1)
            activity.setSupportActionBar(binding.playlistToolbar)
            binding.collapsingToolbar.setCollapsingToolbarStyles()
            val toolbar = binding.playlistToolbar
            val resources = toolbar.resources
            // The back arrow is tinted podcast_purple_1 before it is set on the toolbar.
            val icon: Drawable? = resources.getDrawable(R.drawable.ic_podcast_arrow_back, null)
            icon?.setTint(resources.getColor(R.color.podcast_purple_1, null))
            toolbar.navigationIcon = icon
            toolbar.setNavigationOnClickListener { view -> handleReturnNavigationClick(view) }
            binding.collapsingToolbar.title = this.resources.getString(R.string.playlist)
            // Each appbar offset change is passed on, with its fraction alp, to
            // onAppbarOffsetChanged, which drives all header animations.
            binding.appbar.addOnOffsetChangedHeaderAnimation { appBarLayout, offset, alp ->
                this.onViewCreatedAppbar(appBarLayout, offset, alp)
            }
            binding.podcastImageLayout.setOnClickListener(playClickListener)
            binding.playlistEdit.setOnClickListener { view -> handleSelectionStart(view) }
            // With this fragment as owner, the provider returns the same PlaylistViewModel when
            // the view is recreated, so the adapter and data carry over. The view lifecycle owner
            // is handed over only as a weak reference.
            val playlistViewModel: BaseViewmodel = ViewModelProvider(this, factory)[PlaylistViewModel::class.java]
            playlistViewModel.lifecycleOwner = WeakReference(viewLifecycleOwner)
            if (playlistViewModel is PagingViewModel<*>) {
                playlistViewModel.setErrorHandlingListener(this)
            }
            // The cast holds because the provider was asked for PlaylistViewModel.
            var castedViewModel = playlistViewModel as PlaylistViewModel
            observeMediaManagerPlaylist(castedViewModel)
            this.playlistVM = castedViewModel
            // Vertical, not reversed.
            val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            binding.appbar.setDragEnabled(false)
            val recycler = binding.recyclerPlaylist
            recycler.layoutManager = layoutManager
            recycler.adapter = playlistVM.adapter
            // propagateScroll is an extension brought into scope by with(SznPodcastModule).
            with(SznPodcastModule) { recycler.propagateScroll() }
            // The touch helper is attached here and removed again in onDestroyView.
            playlistVM.adapter.attachTouchHelper(binding.recyclerPlaylist)
            playlistVM.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    // Keeps the list at the top when items are inserted above the first visible one
                    if (positionStart == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        layoutManager.scrollToPosition(0)
                    }
                }
            }.also { scrollToTopObserver = it })
            // Each selection change may open the action mode and updates its title; a null
            // selection counts as empty.
            playlistVM.selection.observe(viewLifecycleOwner) { selectedItems ->
                this.handleSelectionCountChanged(activity, selectedItems.orEmpty())
            }
            // Drag moves arrive as (from, to) adapter positions and are turned into playlist
            // indices in handleQueueMove.
            playlistVM.changeItemPosition.observe(viewLifecycleOwner) { positions ->
                this.handleQueueMove(positions)
            }
            playlistVM.data.observe(viewLifecycleOwner) { items ->
                this.handleEmptyState(items)
            }
            // Each switch is given its stored value before its listener is attached, so restoring
            // the state sends no statistics hit and makes no manager call.
            val settings = MediaPrefs.getInstance(activity)
            val autoRemoveSwitch = binding.settingDownloadAutoRemoveSwitch
            autoRemoveSwitch.isChecked = settings.isPlaylistAutoRemove
            autoRemoveSwitch.setOnCheckedChangeListener(autoRemoveCheckedChangeListener)
            val downloadOnlyWifiSwitch = binding.settingDownloadOnlyWifiSwitch
            downloadOnlyWifiSwitch.isChecked = settings.isWifiOnlyDownloadEnabled
            downloadOnlyWifiSwitch.setOnCheckedChangeListener(settingDownloadOnlyWifiCheckedChangeListener)
            val instance = PodcastPrefs.getInstance(activity)
            val playlistDownloadSwitch = binding.settingDownloadPlaylistSwitch
            // The playlist download flag defaults to true when it has never been stored.
            playlistDownloadSwitch.isChecked = instance.get("playlist_download", true)
            playlistDownloadSwitch.setOnCheckedChangeListener(settingsDownloadPlaylistCheckedChangeListener)
            // Posted so it runs after the first layout pass, when the settings panel has a
            // measured height.
            binding.playlistSettingsLayout.post { this.onSettingsFirstOpened(activity) }
            binding.playlistSettingsTitleButton.setOnClickListener(settingsClickListener)
        }
    }

    /**
     * Ignores the layout and forwards only the offset and the fraction.
     */
    private fun onViewCreatedAppbar(appBarLayout: AppBarLayout, offset: Int, alp: Float) {
        onAppbarOffsetChanged(offset, alp)
    }

    /**
     * At alp 1, the settings panel, the title button and the play text are opaque and the play
     * image is not shifted. Toward 0 they fade by alp cubed, so alp 0.5 gives alpha 0.125.
     */
    private fun onAppbarOffsetChanged(offset: Int, alp: Float) {
        val context = getActivity() ?: return
        binding.playlistSettingsLayout.alpha = Math.pow(alp.toDouble(), 3.0).toFloat()
        binding.playlistSettingsTitleButton.alpha = Math.pow(alp.toDouble(), 3.0).toFloat()
        binding.playText.alpha = Math.pow(alp.toDouble(), 3.0).toFloat()
        // Outside action mode, the status bar blends from background_1 at alp 1 to background_2 at
        // alp 0; during action mode it stays background_2.
        val selectionStopAppbarBackground = if (this.actionMode == null) (ArgbEvaluator().evaluate(1.0f - alp, context.getColor(R.color.podcast_background_1), context.getColor(R.color.podcast_background_2)) as Int) else context.getColor(R.color.podcast_background_2)
        setStatusBarColor(selectionStopAppbarBackground)
        // The image background tint runs from transparent to red_3 by alp cubed, while the icon
        // tint runs linearly from purple_1 at alp 0 to red_1 at alp 1.
        val imageBackgColor = (ArgbEvaluator().evaluate(Math.pow(alp.toDouble(), 3.0).toFloat(), context.getColor(R.color.podcast_transparent), context.getColor(R.color.podcast_red_3)) as Int)
        val iconColor = (ArgbEvaluator().evaluate(alp, context.getColor(R.color.podcast_purple_1), context.getColor(R.color.podcast_red_1)) as Int)
        binding.podcastImageLayout.setBackgroundTintList(android.content.res.ColorStateList.valueOf(imageBackgColor))
        binding.playImage.setImageTintList(android.content.res.ColorStateList.valueOf(iconColor))
        // Shifts the play image right by twice its full width, paddings and margins included,
        // scaled by 1 - alp; width 48 with margins 8 and 8 at alp 0.5 gives 2 * 0.5 * 64 = 64 px.
        binding.playImage.translationX = 2.0f * (1.0f - alp) * ((((binding.playImage.getWidth() + binding.playImage.getPaddingStart()) + binding.playImage.getPaddingEnd()) + ((binding.playImage.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0)) + ((binding.playImage.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0))
        // For a 56 px toolbar and a 48 px image layout this is 28 + 24 = 52, so translationY is
        // -offset - 52 at alp 0 and just -offset at alp 1.
        val imageOffset = (binding.playlistToolbar.getHeight() / 2 + (binding.podcastImageLayout.getHeight() / 2)).toFloat()
        binding.podcastImageLayout.setTranslationY(-offset - imageOffset * (1.0f - alp))
        // Moves the image layout left by 1.25 play-image widths at alp 0 and not at all at alp 1;
        // a width of 48 at alp 0 gives -60.
        binding.podcastImageLayout.setTranslationX(-(binding.playImage.getWidth() * 1.25 * (1.0f - alp)).toFloat())
        val isDragEnabled = alp > 0.0f
        // Only the views matching the current appbar state stay interactive
        appbarViews?.forEach { holder ->
            val view = holder.view
            val listener = holder.listener
            val shouldBeActive = holder.isActiveOnExpanded
            // A view is interactive only when the appbar state matches its flag: views active on
            // expanded when alp > 0, the others when alp is 0.
            val viewVisibility = (isDragEnabled && shouldBeActive) || (!isDragEnabled && !shouldBeActive)
            // Switches get checked-change listeners and other views get click listeners; clearing
            // the listener as well as clickable and focusable leaves inactive views inert.
            if (view is SwitchCompat && listener is CompoundButton.OnCheckedChangeListener) {
                view.setOnCheckedChangeListener(if (viewVisibility) listener else null)
            } else if (view != null && listener is View.OnClickListener) {
                view.setOnClickListener(if (viewVisibility) listener else null)
            }
            if (view != null) {
                view.setClickable(viewVisibility)
                view.setFocusable(viewVisibility)
                // onChange receives the appbar's expanded state, not the view's own interactive
                // state.
                holder.onChange?.invoke(view, isDragEnabled)
            }
        }
    }

    /**
     * Hook for the play image: with the appbar expanded (isActive true) it has no background, and
     * when collapsed it gets the theme's borderless ripple.
     */
    private fun handleBackground(view: View, isActive: Boolean) {
        if (isActive) {
            view.background = null
        } else {
            var typedValue = TypedValue()
            view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)
            view.setBackgroundResource(typedValue.resourceId)
        }
    }

    /**
     * Sends a statistics hit for the new state, then passes it to the playback manager; without a
     * manager only the hit is sent.
     */
    private fun onAutoRemoveCheckedChange(isChecked: Boolean) {
        if (isChecked) {
            PodcastStatUtil.hitPodcastPlaylistAutoRemoveOn("playlist")
        } else {
            PodcastStatUtil.hitPodcastPlaylistAutoRemoveOff("playlist")
        }
        mediaPlaybackManager?.setPlaylistAutoRemove(isChecked)
    }

    private fun onDownloadOnlyWifiCheckedChange(isChecked: Boolean) {
        if (isChecked) {
            PodcastStatUtil.hitPodcastDownloadWifiOn("playlist")
        } else {
            PodcastStatUtil.hitPodcastDownloadWifiOff("playlist")
        }
        mediaPlaybackManager?.setDownloadOnWifiOnly(isChecked, false)
    }

    /**
     * Starts from the first queue item that wraps offline media, skipping items with other
     * content; does nothing when the data is null or holds no such media.
     */
    private fun onPlayButtonClick() {
        PodcastStatUtil.hitPodcastPlaylistPlay("playlist")
        val screenActivity = getActivity() as MediaServiceHandlingScreen
        val queueItems = playlistVM.data.value ?: return
        val mediaList = queueItems.mapNotNull { queueItem ->
            (queueItem.content as? MediaOfflineWrap)?.media
        }
        val firstMedia = mediaList.firstOrNull() ?: return
        // The view model's queue for that media becomes the playback queue, or an empty list when
        // it returns null.
        val mediaQueue = playlistVM.getMediaQueue(firstMedia) ?: ArrayList()
        val queueArray = mediaQueue.toTypedArray()
        PodcastMediaUtils.startInMiniPlayer(screenActivity, firstMedia, arrayListOf(*queueArray), MediaPlaybackContext.PLAYLIST)
    }

    /**
     * The direction comes from the panel's current visibility: closing turns the chevron from 0 to
     * 180 degrees, and opening turns it from 180 to 360, which looks the same as 0.
     */
    private fun onSettingsButtonClick() {
        val settingsWereOpened = _binding?.playlistSettingsLayout?.visibility == View.VISIBLE
        val startAngle = if (settingsWereOpened) 0.0f else 180.0f
        val endAngle = startAngle + 180.0f
        if (settingsWereOpened) {
            PodcastStatUtil.hitPodcastsPlaylistSettingsClose()
        } else {
            PodcastStatUtil.hitPodcastsPlaylistSettingsOpen()
        }
        val chevronRotatingAnimation = ObjectAnimator.ofFloat(_binding?.playlistSettingsChevron, "rotation", startAngle, endAngle)
        chevronRotatingAnimation.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
        chevronRotatingAnimation.start()
        // Copied to a local so the animator closures see a non-null height; until
        // onSettingsFirstOpened has run, only the chevron turns.
        val expandCollapseHeight = settingsLayoutHeight
        if (expandCollapseHeight != null) {
            // The multiplier runs from 1 to 0 when closing and from 0 to 1 when opening.
            var heightAnimator = ValueAnimator.ofFloat(if (settingsWereOpened) 1.0f else 0.0f, if (!settingsWereOpened) 1.0f else 0.0f)
            // Fixed here so the listeners keep the direction chosen at click time.
            val wasOpened = settingsWereOpened
            heightAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                    // A cancel leaves the same end state as a normal end: GONE after closing and
                    // VISIBLE after opening.
                    _binding?.playlistSettingsLayout?.visibility = if (wasOpened) View.GONE else View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    _binding?.playlistSettingsLayout?.visibility = if (wasOpened) View.GONE else View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {
                    _binding?.playlistSettingsLayout?.visibility = View.VISIBLE
                }

                // The panel is made visible at the start, so the opening growth is seen and a
                // closing panel stays shown until it ends.
                override fun onAnimationStart(animation: Animator) {
                    _binding?.playlistSettingsLayout?.visibility = View.VISIBLE
                }
            })
            heightAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                // The views are gathered once, when the listener is created; null entries are
                // skipped by the safe call below.
                val alphaAnimatingViews: List<View?> = listOf(_binding?.settingDownloadAutoRemoveText, _binding?.settingDownloadAutoRemoveSwitch, _binding?.dividerPlaylistSettingsFirst, _binding?.settingDownloadPlaylistText, _binding?.settingDownloadPlaylistSwitch, _binding?.dividerPlaylistSettingsSecond, _binding?.settingDownloadOnlyWifiText, _binding?.settingDownloadOnlyWifiSwitch)

                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // Each frame sets the panel height to the full height times the multiplier
                    // (240 px at 0.25 gives 60) and fades the setting rows to the same value.
                    val multiplier = animation.animatedValue as? Float ?: return
                    val settingsLayout = _binding?.playlistSettingsLayout
                    if (settingsLayout != null) {
                        val layoutParams = settingsLayout.layoutParams
                        layoutParams.height = (expandCollapseHeight * multiplier).toInt()
                        settingsLayout.layoutParams = layoutParams
                    }
                    for (view in alphaAnimatingViews) {
                        view?.alpha = multiplier
                    }
                }
            })
            heightAnimator.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            heightAnimator.start()
        }
    }

    /**
     * Stores the flag under the same playlist_download key that onViewCreated reads with default
     * true; with no context nothing is sent or stored.
     */
    private fun onSettingsDownloadPlaylistCheckedChange(isChecked: Boolean) {
        val context = getContext() ?: return

        if (isChecked) {
            PodcastStatUtil.hitPodcastDownloadAllOn("playlist")
        } else {
            PodcastStatUtil.hitPodcastDownloadAllOff("playlist")
        }
        PodcastPrefs.getInstance(context).put("playlist_download", isChecked)
    }

    /**
     * Records the laid-out height before any collapse, since collapsing sets it to 0. On the very
     * first opening the panel stays open and the flag is cleared; after that it starts GONE with
     * height 0 and the chevron turned 180 degrees as the closed mark.
     */
    private fun onSettingsFirstOpened(activity: AppCompatActivity) {
        this.settingsLayoutHeight = binding.playlistSettingsLayout.getHeight()
        val podcastPrefs = PodcastPrefs.getInstance(activity)
        if (podcastPrefs.isPlaylistSettingsFirstOpened) {
            podcastPrefs.isPlaylistSettingsFirstOpened = false
            binding.playlistSettingsLayout.setVisibility(View.VISIBLE)
        } else {
            binding.playlistSettingsChevron.setRotation(180.0f)
            val settingsLayout = binding.playlistSettingsLayout
            settingsLayout.setVisibility(View.GONE)
            val layoutParams = settingsLayout.getLayoutParams()
            layoutParams.height = 0
            settingsLayout.setLayoutParams(layoutParams)
        }
    }

    /**
     * Back navigation is ignored while the view model is in selection mode.
     */
    private fun handleReturnNavigationClick(view: View) {
        if (!playlistVM.selectionMode) {
            onBackPressed(view)
        }
    }

    /**
     * Opens the action mode only if none is active and the view model is in selection mode; the
     * title then shows the selected count, or edit_selection_zero for none.
     */
    private fun handleSelectionCountChanged(activity: AppCompatActivity, selectedItems: List<*>) {
        if (actionMode == null) {
            if (playlistVM.selectionMode) {
                val mediaActivity = getActivity() as? MediaServiceHandlingScreen
                if (mediaActivity != null) {
                    actionMode = activity.startSupportActionMode(PlaylistActionModeCallback(mediaActivity, this, playlistVM))
                }
            }
        }
        actionMode?.let { actionMode ->
            var title = if (selectedItems.size == 0) resources.getString(R.string.edit_selection_zero) else resources.getString(R.string.edit_selection_other, selectedItems.size)
            var styledTitle = SpannableStringBuilder(title)
            // The whole title is styled.
            styledTitle.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            actionMode.setTitle(styledTitle)
        }
    }

    /**
     * Only switches the view model into selection; the action mode itself is opened from the
     * selection observer via handleSelectionCountChanged.
     */
    private fun handleSelectionStart(view: View) {
        PodcastStatUtil.hitPodcastPlaylistAdjustClick()
        playlistVM.startSelection()
    }

    /**
     * A null pair or null data does nothing.
     */
    private fun handleQueueMove(positions: Pair<Int, Int>?) {
        positions?.let { (fromItem, toItem) ->
            playlistVM.data.value.let { data ->
                if (data == null) return@let
                // Adapter positions run in reverse order to the playlist
                val lastIndex = data.size - 1

                // With 5 items, a move from 0 to 2 becomes a move from playlist index 4 to 2.
                val actualToItem = lastIndex - toItem
                val actualFromItem = lastIndex - fromItem
                mediaPlaybackManager?.changePlaylistPosition(actualFromItem, actualToItem)
            }
        }
    }

    /**
     * A null list and an empty list both count as empty.
     */
    private fun handleEmptyState(list: List<*>?) {
        val isEmpty = list == null || list.isEmpty()
        showEmptyScreen(isEmpty)
    }

    /**
     * Acts only when the empty layout must change visibility. The values are the View constants
     * VISIBLE (0), INVISIBLE (4) and GONE (8), so an empty list shows the empty layout, hides the
     * header while keeping its space, removes the edit button and expands the appbar.
     */
    private fun showEmptyScreen(isEmpty: Boolean) {
        val currentViewVisibility = binding.emptyContainer.emptyLayout.getVisibility()
        val targetViewVisibility = if (isEmpty) 0 else 8
        val playlistHeaderVisibility = if (isEmpty) 4 else 0
        val playlistEditVisibility = if (isEmpty) 8 else 0
        if (currentViewVisibility != targetViewVisibility) {
            if (isEmpty) {
                binding.appbar.setExpanded(true)
            }
            binding.emptyContainer.emptyLayout.setVisibility(targetViewVisibility)
            binding.playlistHeaderLayout.setVisibility(playlistHeaderVisibility)
            binding.playlistEdit.setVisibility(playlistEditVisibility)
            val recycler = binding.recyclerPlaylist
            // Nested scrolling is off when the list is empty; otherwise it is on unless selection
            // mode is active.
            recycler.setNestedScrollingEnabled(if (isEmpty) false else !playlistVM.selectionMode)
        }
    }

    /**
     * Once the entering animation ends, the list is detached from appbar scrolling and placed
     * below the toolbar through its top margin; leaving is undone in onActionModeFinish.
     */
    override fun onActionModeAnimationEnd(isActionMode: Boolean) {
        if (isActionMode) {
            val lp = _binding?.recyclerPlaylist?.layoutParams as? CoordinatorLayout.LayoutParams ?: return
            lp.setBehavior(null)
            lp.topMargin = _binding?.playlistToolbar?.height ?: 0
        }
    }

    /**
     * If the view is already gone, finishes at once so the selection still ends; otherwise
     * collapses the appbar and marks the mode as started.
     */
    override fun onActionModeStart() {
        val binding = this._binding
        if (binding == null) {
            onActionModeFinish()
            return
        } else {
            this.actionModeStarted = true
            binding.appbar.setExpanded(false)
            val recycler = binding.recyclerPlaylist
            val layoutParams = recycler.getLayoutParams()
            // The list fills the screen while the appbar is collapsed.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            recycler.setLayoutParams(layoutParams)
            recycler.setNestedScrollingEnabled(false)
        }
    }

    /**
     * Expands the appbar only when the first item is fully visible, then restores the scrolling
     * behavior, a zero margin and WRAP_CONTENT height. Selection ends and the flag clears even
     * without a binding.
     */
    override fun onActionModeFinish() {
        val binding = this._binding
        if (binding != null) {
            val layoutManager = binding.recyclerPlaylist.getLayoutManager() as? LinearLayoutManager
            if (layoutManager?.findFirstCompletelyVisibleItemPosition() == 0) {
                binding.appbar.setExpanded(true)
            }
            val recycler = binding.recyclerPlaylist
            recycler.setNestedScrollingEnabled(true)
            val lp = recycler.getLayoutParams() as? CoordinatorLayout.LayoutParams
            if (lp != null) {
                lp.setBehavior(AppBarLayout.ScrollingViewBehavior())
                lp.topMargin = 0
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        playlistVM.endSelection()
        actionModeStarted = false
    }

    override fun onResume() {
        super.onResume()
        // Uses the same end colors as onAppbarOffsetChanged, chosen by the current expansion
        // state.
        setStatusBarColorRes(if (binding.appbar.isExpanded()) R.color.podcast_background_1 else R.color.podcast_background_2)
    }

    /**
     * A running action mode is closed on stop: the fragment's state is reset first, then the mode
     * itself is finished.
     */
    override fun onStop() {
        super.onStop()
        if (actionModeStarted) {
            onActionModeFinish()
            actionMode?.let { actionMode2 ->
                actionMode2.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.playlistToolbar.setNavigationOnClickListener(null)
        // The adapter lives in the view model, so its observer and touch helper are removed and it
        // is detached from this RecyclerView before the cache and binding are cleared last.
        scrollToTopObserver?.let { playlistVM.adapter.unregisterAdapterDataObserver(it) }
        scrollToTopObserver = null
        playlistVM.adapter.removeTouchHelper()
        binding.recyclerPlaylist.setAdapter(null)
        this.appbarView = null
        this._binding = null
    }

    /**
     * Null when the host is not a MediaServiceHandlingScreen or the fragment is detached; callers
     * use safe calls, so their manager calls are then skipped.
     */
    private val mediaPlaybackManager: IMediaPlaybackManager?
        get() {
            return (getActivity() as? MediaServiceHandlingScreen)?.mediaPlaybackManager
        }

    /**
     * Built on first access while the binding exists; returns null and caches nothing when it does
     * not. The play image is the only holder active when collapsed and the only one with a
     * background hook.
     */
    private val appbarViews: List<AppbarViewChangeHolder>?
        get() {
            if (appbarView == null) {
                val binding = _binding
                this.appbarView = if (binding != null) listOf(AppbarViewChangeHolder(binding.podcastImageLayout, playClickListener, true), AppbarViewChangeHolder(binding.playImage, playClickListener, false) { view, isActive -> handleBackground(view, isActive) }, AppbarViewChangeHolder(binding.playlistSettingsTitleButton, settingsClickListener, true), AppbarViewChangeHolder(binding.settingDownloadAutoRemoveSwitch, autoRemoveCheckedChangeListener, true), AppbarViewChangeHolder(binding.settingDownloadOnlyWifiSwitch, settingDownloadOnlyWifiCheckedChangeListener, true), AppbarViewChangeHolder(binding.settingDownloadPlaylistSwitch, settingsDownloadPlaylistCheckedChangeListener, true)) else null
            }
            return this.appbarView
        }

    /**
     * listener is typed Any? because it holds either a click or a checked-change listener;
     * onAppbarOffsetChanged applies only those two types.
     */
    data class AppbarViewChangeHolder(val view: View?, val listener: Any?, val isActiveOnExpanded: Boolean, val onChange: ((View, Boolean) -> Unit)? = null)

    companion object {

        /**
         * Navigates only if playlist_fragment is found from the view's nav controller, sliding in
         * from the right and sliding out on pop; the -1 values match NavOptions' unset defaults.
         */
        fun startFragment(view: View) {
            val photosNavController = Navigation.findNavController(view)
            val currentPhotosDestination = photosNavController.findDestination(R.id.playlist_fragment, null)
            if (currentPhotosDestination != null) {
                photosNavController.navigate(currentPhotosDestination.id, null, NavOptions.Builder().setLaunchSingleTop(false).setRestoreState(false).setPopUpTo(-1, false, false).setEnterAnim(R.anim.podcast_slide_in_right).setExitAnim(R.anim.podcast_no_exit).setPopEnterAnim(-1).setPopExitAnim(R.anim.podcast_slide_out_right).build(), null)
            }
        }
    }
}
