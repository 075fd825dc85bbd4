/*
 * Shows one podcast channel's detail screen: a header with logo, title, category, collapsible
 * description, follow, share and play buttons, followed by a paged episode list. Arguments are
 * read in onCreateView. onViewCreated wires the toolbar and app bar, then initDetail gets the
 * episodes view model from the nav graph's back-stack entry. When no channel model was passed, the
 * detail is fetched and initUI, initEpisodes and initSubscription wait for channelDetailLD. The
 * status bar colour follows the app bar collapse through getHeaderScrollPercentage and
 * getColorForBackground. The original icon appearance is saved in onCreateView and restored on
 * pause, and the play button is redrawn from playback events the activity's manager sends between
 * onViewCreated and onDestroyView.
 */
package cz.obrirel.podcast.view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout

import cz.obrirel.common.media.controls.IMediaPlaybackEventListener
import cz.obrirel.common.media.controls.MediaPlaybackEvent
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.recycler.RecyclerViewPagingHandler
import cz.obrirel.common.util.kexts.activity
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutChannelDetailBinding
import cz.obrirel.podcast.util.BaseLoginObserver
import cz.obrirel.podcast.util.PodcastMediaUtils
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil
import cz.obrirel.podcast.util.graphics.GradientBackgroundGenerator
import cz.obrirel.podcast.util.graphics.GradientBackgroundRequestListener
import cz.obrirel.podcast.util.graphics.GradientBackgroundResult
import cz.obrirel.podcast.viewmodel.channel.ChannelDetailEpisodesViewModel
import cz.obrirel.podcast.viewmodel.channel.ChannelDetailSubscriptionViewModel
import cz.obrirel.podcast.viewmodel.channel.ChannelDetailViewModelFactory

import java.lang.ref.WeakReference

import kotlin.math.abs

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import android.graphics.Color
import android.graphics.ColorSpace
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Listens to app bar offsets so the status bar can follow the header, and to playback events so
 * the play button matches the player state.
 */
internal class ChannelDetailFragment: BasePodcastFragment(), OnOffsetChangedListener,
    IMediaPlaybackEventListener {

    //region UI
    private var _binding: LayoutChannelDetailBinding? = null

    /**
     * Non-null view only between onCreateView and onDestroyView; callbacks that can arrive outside
     * that window read _binding instead and bail out on null.
     */
    private val binding: LayoutChannelDetailBinding get() = _binding!!

    /**
     * Created in initUI once the channel is known, so until then getColorForBackground returns
     * null and the status bar stays on the plain background colour.
     */
    private var gradientBackgroundRequestListener: GradientBackgroundRequestListener? = null

    /**
     * Returns null without a context or before the gradient listener has applied a result. The
     * colour channels are scaled by colorFactor while alpha is kept. Example with overlay alphas
     * start 0.2 and end 0.6: fully expanded (percentage 1) gives 1 - 0.2 = 0.8, and fully
     * collapsed (percentage 0) gives 1 - 0.6 = 0.4, so the collapsed colour is darker.
     */
    private fun getColorForBackground(verticalOffset: Int? = null): Int? {
        val ctx = context ?: return null
        val percentage = getHeaderScrollPercentage(verticalOffset)
        val genResult = gradientBackgroundRequestListener?.generator?.appliedResult ?: return null

        val alphaStart = genResult.type.overlay.getOverlayStartAlpha(ctx)
        val alphaEnd = genResult.type.overlay.getOverlayEndAlpha(ctx)
        // Darkens the generated color by the overlay alpha at the current scroll position
        val colorFactor = 1f - ((1f - percentage) * (alphaEnd - alphaStart) + alphaStart)

        // Colour channels are floats in 0..1 here, so multiplying by a factor in 0..1 keeps them
        // in range.
        val basePrimary = Color.valueOf(genResult.color)
        val colorOverlay = Color.valueOf(
            basePrimary.red() * colorFactor,
            basePrimary.green() * colorFactor,
            basePrimary.blue() * colorFactor,
            basePrimary.alpha(),
            ColorSpace.get(ColorSpace.Named.SRGB)
        )

        return colorOverlay.toArgb()
    }

    /**
     * AppBarLayout offsets run from 0 (expanded) to negative values while collapsing. The result
     * is max(0, (H - |offset|) / H) with H the overlay height. Example: H = 300 and offset -120
     * give 180 / 300 = 0.6, while offset -300 or beyond clamps to 0.
     */
    private fun getHeaderScrollPercentage(verticalOffset: Int? = null): Float {
        val maxHeaderScroll = binding.headerOverlay.height
        val currVertOffset = if (verticalOffset != null) {
            verticalOffset
        } else {
            // No offset has been reported yet, so the header is treated as fully expanded (1).
            appbarVerticalOffset ?: return 1f
        }
        val transitionPercentage = maxOf(0f, (-(abs(currVertOffset) - maxHeaderScroll)).toFloat() / maxHeaderScroll)
        return transitionPercentage
    }

    /**
     * vertical offset of the appBarLayout
     */
    private var appbarVerticalOffset: Int? = null
    //endregion

    //region Login dialog
    private var loginDialog: AlertDialog? = null
    //endregion

    //region Media playback manager
    private fun getMediaPlaybackManager(): IMediaPlaybackManager? {
        // Null when the host activity does not implement IMediaServiceHandlingScreen; every
        // playback feature then does nothing.
        return (activity as? IMediaServiceHandlingScreen)?.mediaPlaybackManager
    }
    //endregion

    //region Globals
    private val relevantEvents = listOf(
        MediaPlaybackEvent.INIT,
        MediaPlaybackEvent.START,
        MediaPlaybackEvent.PAUSE,
        MediaPlaybackEvent.RESUME,
        MediaPlaybackEvent.STOP,
        MediaPlaybackEvent.FINISHED,
        MediaPlaybackEvent.PLAYBACK_ERROR,
        MediaPlaybackEvent.LINK_ACTIVE_PLAYBACK
    )

    /**
     * Null until the model arrives, either from the arguments, from channelDetailLD or from the
     * subscription view model's channelLD, which keeps overwriting it.
     */
    var channel: PodcastChannelModel? = null

    /**
     * The id, slug and title come only from the arguments. channelId falls back to channel.id when
     * the subscription view model is built.
     */
    private var channelId: String? = null
    private var channelSlug: String? = null
    private var channelTitle: String? = null

    /**
     * Precomputed header gradient handed over by startFragment. It paints the header before the
     * logo loads and is also passed to the Glide listener.
     */
    private var defaultBackground: GradientBackgroundResult? = null

    override val screenKey: SznPodcastModuleScreen = SznPodcastModuleScreen.SHOW
    //endregion

    //region Subscription
    private lateinit var userSubscriptionVM: ChannelDetailSubscriptionViewModel
    /**
     * Stat. Informs us, from where has been our show detail opened.
     */
    private var statShowClickSourceCB: String? = null
    //endregion

    //region Animation
    /**
     * Animation holder for status bar color transitions
     */
    private var headerAnimationHolder: ValueAnimator? = null
    //endregion

    //region Episodes
    private lateinit var episodesVM: ChannelDetailEpisodesViewModel
    /**
     * Used only by fetchDetail when no channel model was passed.
     */
    private var episodeId: String? = null
    //endregion

    //region Adaptivity
    /**
     * Value used to revert back to the system status bar color on app leave
     */
    private var originalAppearanceFlags: Int? = null

    override val navigationIconTint: Int = R.color.podcast_white_lm
    //endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Captured before onViewCreated recolours anything, so restoreStatusBarConfig can return
        // to the host's own appearance.
        saveStatusBarConfig()
        channelId = arguments?.getString(ARG_CHANNEL_ID_KEY)
        channelSlug = arguments?.getString(ARG_CHANNEL_SLUG_KEY)
        channelTitle = arguments?.getString(ARG_CHANNEL_TITLE_KEY)
        episodeId = arguments?.getString(ARG_EPISODE_ID_KEY)
        channel = arguments?.getParcelable(ARG_CHANNEL_KEY)
        defaultBackground = arguments?.getParcelable(ARG_CHANNEL_DEFAULT_BACKGROUND)
        // The click source is consumed once. Clearing it in the arguments means a later
        // onCreateView on the same fragment instance reads null instead of reporting the source
        // again.
        statShowClickSourceCB = arguments?.getString(ARG_STATS_SHOW_CLICK_SOURCE_CB_KEY)
        arguments?.putString(ARG_STATS_SHOW_CLICK_SOURCE_CB_KEY, null)

        setHasOptionsMenu(true)

        // The inflater is cloned with ThemePodcasts so layout attributes resolve against that
        // theme whatever the host activity's theme is.
        _binding = LayoutChannelDetailBinding.inflate(
            inflater.cloneInContext(ContextThemeWrapper(activity, R.style.ThemePodcasts)), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with removeListener in onDestroyView; without it, events would keep reaching a
        // fragment with no view.
        getMediaPlaybackManager()?.addListener(this)
        setStatusBarColorRes(R.color.podcast_background_1)

        (activity as? AppCompatActivity)?.let { activity ->
            activity.setSupportActionBar(binding.toolbar)
            activity.supportActionBar?.hide()
        }

        binding.toolbar.setReturnNavigation()

        (binding.appbar.layoutParams as? CoordinatorLayout.LayoutParams)?.setBehavior(
            AppBarLayout.Behavior().also { behavior ->
                behavior.setDragCallback(
                    object : AppBarLayout.Behavior.DragCallback() {
                        // Any drag on the app bar first halts the episode list's running scroll or
                        // fling, so the two do not move against each other; dragging itself is
                        // never refused here.
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            binding.episodesRecycler.stopScroll()
                            return true
                        }
                    })
            })

        // Feeds onOffsetChanged, which drives the status bar colour from the header position.
        binding.appbar.addOnOffsetChangedListener(this)

        // Paints a placeholder icon and the passed gradient before the real logo loads. The
        // generator instance is not kept; only the listener built in initUI is consulted by
        // getColorForBackground.
        this.defaultBackground?.let {
            //Icon placeholder first, then gradient
            binding.channelLogo.setBackgroundResource(R.drawable.ic_image_placeholder)
            GradientBackgroundGenerator(
                binding.channelLogo.context,
                it,
                listOf(binding.collapsingToolbar),
                binding.headerOverlay
            )
        }

        // A detached fragment has no application to build the factory from, so setup stops here.
        val activity = activity ?: return
        // The episodes view model is scoped to the nav_graph back-stack entry, not to this
        // fragment. Any request for the same class with the default key from that entry returns
        // the same instance, and it outlives this fragment's view.
        initDetail(
            ChannelDetailViewModelFactory(
                activity.application,
                channel,
                channelId,
                globalSubscriptionVM
            ),
            NavHostFragment.findNavController(this).getBackStackEntry(R.id.nav_graph))
    }

    /**
     * SUBSCRIBE_ACTION refreshes the state and subscribes if needed, then clears loginBundleLD so
     * the pending action is not handled again. LIKE_ACTION only refreshes the subscription status.
     * A null bundle or any other action falls through to the base observer.
     */
    override fun createLoginObserver(): BaseLoginObserver {
        return object : BaseLoginObserver(activity) {
            override fun onChanged(value: Bundle?) {
                when (value?.let { with(PodcastUtil) { it.getPodcastLoginAction() } }) {
                    PodcastUtil.PendingLoginAction.SUBSCRIBE_ACTION -> {
                        userSubscriptionVM.refreshAndSubscribeIfNot(this@ChannelDetailFragment)
                        SznPodcastModule.loginBundleLD.value = null
                    }
                    PodcastUtil.PendingLoginAction.LIKE_ACTION -> {
                        userSubscriptionVM.refreshSubStatus()
                    }
                    else -> super.onChanged(value)
                }
            }
        }
    }

    /**
     * Repeated identical offsets are dropped. While any part of the header is visible, a running
     * fade is cancelled and the darkened gradient colour is applied directly with light icons. At
     * full collapse (percentage 0), one fade from that colour to background_1 is started.
     * headerAnimationHolder stays set while collapsed, which stops the fade from restarting, and
     * it is cleared once the header shows again.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (appbarVerticalOffset == null || appbarVerticalOffset != verticalOffset) {
            appbarVerticalOffset = verticalOffset
        } else {
            return
        }

        // With no colour (no context or no applied gradient yet), only the stored offset changes.
        getColorForBackground(verticalOffset)?.let { genColor ->
            val percentage = getHeaderScrollPercentage(verticalOffset)

            if (percentage > 0f) {
                headerAnimationHolder?.cancel()
                headerAnimationHolder = null
                setStatusBarLightIcons(true)
                setStatusBarColor(genColor)
            } else {
                if (headerAnimationHolder == null) {
                    // The original icon appearance comes back before the fade starts, since the
                    // bar is heading to the plain background colour.
                    restoreStatusBarConfig()
                    headerAnimationHolder = ValueAnimator.ofFloat(0f, 1f).apply {
                        // Uses the platform's short animation time, with 200 ms if resources are
                        // unavailable.
                        duration = appBarLayout.resources?.getInteger(android.R.integer.config_shortAnimTime)?.toLong() ?: 200L
                        addUpdateListener { animator ->
                            val animatedValue = animator.animatedValue as Float
                            // Each frame blends from the collapsed gradient colour toward
                            // background_1 by the animated fraction 0..1.
                            val evaluator = ArgbEvaluator()
                            (evaluator.evaluate(
                                animatedValue,
                                genColor,
                                appBarLayout.context.getColor(R.color.podcast_background_1),
                            ) as? Int)?.let { setStatusBarColor(it) }
                        }
                        start()
                    }
                }
            }
        }
    }

    /**
     * Leaves the loading placeholder for the real header once the channel model is known.
     */
    private fun hideShimmer() {
        refreshStatusBarColors()
        binding.shimmerHeader.root.visibility = View.GONE
        binding.share.visibility = View.VISIBLE
        binding.header.visibility = View.VISIBLE
    }

    /**
     * While the shimmer is visible, refreshStatusBarColors returns early, so the bar stays on
     * background_1 set here.
     */
    private fun showShimmer() {
        setStatusBarColorRes(R.color.podcast_background_1)
        binding.shimmerHeader.root.visibility = View.VISIBLE
        binding.share.visibility = View.GONE
        binding.header.visibility = View.GONE
    }

    /**
     * Brings back the normal collapsible layout: the toolbar wraps content with scroll and
     * exit-until-collapsed flags, and content, nested scrolling and dragging return. The app bar
     * is re-expanded without animation only when the first completely visible row is 0 or there is
     * no LinearLayoutManager (null). Example: row 5 at the top leaves it collapsed.
     */
    override fun onErrorScreenHide() {
        super.onErrorScreenHide()
        // Error callbacks may arrive after onDestroyView.
        _binding ?: return

        refreshStatusBarColors()

        binding.collapsingToolbar.background = requireContext().getDrawable(R.color.podcast_background_2)
        binding.toolbar.background = requireContext().getDrawable(R.color.podcast_background_2)
        binding.collapsingToolbar.apply {
            layoutParams = (layoutParams as? AppBarLayout.LayoutParams)?.also {
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            }
        }
        binding.toolbarContent.visibility = View.VISIBLE
        binding.appbarContent.visibility = View.VISIBLE
        binding.subsButton.visibility = View.VISIBLE
        binding.share.visibility = View.VISIBLE
        binding.episodesRecycler.visibility = View.VISIBLE
        binding.episodesRecycler.isNestedScrollingEnabled = true
        binding.appbar.setDragEnabled(true)

        //Expand the app bar only when the list is scrolled to the top
        binding.appbar.setExpanded(
            (binding.episodesRecycler.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() in listOf(0, null),
            false
        )
    }

    /**
     * Mirrors onErrorScreenHide. The toolbar gets a fixed height with scroll flags 0 and is
     * expanded, and content, nested scrolling and dragging are switched off, so the error view
     * cannot be scrolled away.
     */
    override fun onErrorScreenShow() {
        super.onErrorScreenShow()
        _binding ?: return

        setStatusBarColorRes(R.color.podcast_background_1)
        binding.collapsingToolbar.background = requireContext().getDrawable(R.color.podcast_background_1)
        binding.toolbar.background = requireContext().getDrawable(R.color.podcast_background_1)
        binding.appbar.setExpanded(true, false)
        binding.collapsingToolbar.apply {
            layoutParams = (layoutParams as? AppBarLayout.LayoutParams)?.also {
                it.height = this@ChannelDetailFragment.resources.getDimensionPixelSize(R.dimen.collapsing_toolbar_size)
                it.scrollFlags = 0
            }
        }
        binding.toolbarContent.visibility = View.GONE
        binding.appbarContent.visibility = View.GONE
        binding.subsButton.visibility = View.GONE
        binding.share.visibility = View.GONE
        binding.episodesRecycler.visibility = View.GONE
        binding.episodesRecycler.isNestedScrollingEnabled = false
        binding.appbar.setDragEnabled(false)
    }

    /**
     * Only start, pause, stop, error and similar state changes redraw the button; other events are
     * ignored.
     */
    override fun onMediaPlaybackEvent(event: MediaPlaybackEvent) {
        if (relevantEvents.contains(event)) {
            refreshPlaybackButton()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the header colour when coming back, for example after onPause restored the
        // original appearance.
        refreshStatusBarColors()
    }

    override fun onPause() {
        super.onPause()
        // Only the icon appearance is restored here; the bar colour itself is left as it is.
        restoreStatusBarConfig()
    }

    /**
     * The adapter lives in the view model, which outlives the view. Setting it to null detaches
     * the destroyed RecyclerView from it before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        getMediaPlaybackManager()?.removeListener(this)

        binding.episodesRecycler.adapter = null
        _binding = null
    }

    /**
     * Checks in order: a manager exists, playback is active, the context is PODCAST_CHANNEL or
     * PODCAST_CHANNEL_EPISODES, then the active model's originId equals this channel's id. An
     * active channel context without an active model counts as this channel. Example: originId "a"
     * while this channel is "b" gives false.
     */
    private fun isActivePlaybackFromThisChannel(playbackManager: IMediaPlaybackManager?): Boolean {
        val activePlayback = playbackManager ?: return false

        if (!activePlayback.isPlaybackActive) {
            return false
        }

        val playContext = activePlayback.playbackContext ?: return false
        if (playContext != MediaPlaybackContext.PODCAST_CHANNEL &&
            playContext != MediaPlaybackContext.PODCAST_CHANNEL_EPISODES) {
            return false
        }

        val activeModel = activePlayback.activePlayback ?: return true
        return activeModel.originId == channel?.id
    }

    /**
     * Views come from _binding, so an event after onDestroyView changes nothing. Loading shows the
     * spinner and keeps the current text, playing shows pause, and paused shows resume. If none of
     * these hold, the button is left as it was.
     */
    private fun refreshPlaybackButton() {
        val context = context ?: return
        val spinner = _binding?.playButtonSpinner
        val playButtonText = _binding?.playButtonText
        val playButtonIcon = _binding?.playButtonIcon

        val mediaPlaybackManager = getMediaPlaybackManager()
        if (!isActivePlaybackFromThisChannel(mediaPlaybackManager)) {
            playButtonText?.setText(R.string.play)
            spinner?.visibility = View.GONE
            playButtonIcon?.visibility = View.VISIBLE
            playButtonIcon?.let { with(PodcastUtil) { it.setImageDrawableResourceTinted(it.context, R.drawable.ic_play_red_24, R.color.podcast_white) } }
            return
        }

        when {
            mediaPlaybackManager?.isLoading == true -> {
                playButtonIcon?.visibility = View.GONE
                spinner?.visibility = View.VISIBLE
            }
            mediaPlaybackManager?.isPlaying == true -> {
                playButtonText?.setText(R.string.pause)
                spinner?.visibility = View.GONE
                playButtonIcon?.visibility = View.VISIBLE
                playButtonIcon?.let { with(PodcastUtil) { it.setImageDrawableResourceTinted(it.context, R.drawable.ic_pause_red_24, R.color.podcast_white) } }
            }
            mediaPlaybackManager?.isPaused == true -> {
                playButtonText?.setText(R.string.resume)
                spinner?.visibility = View.GONE
                playButtonIcon?.visibility = View.VISIBLE
                playButtonIcon?.let { with(PodcastUtil) { it.setImageDrawableResourceTinted(it.context, R.drawable.ic_play_red_24, R.color.podcast_white) } }
            }
        }
    }

    /**
     * A null channel or userSubscribed false shows the follow label and icon; the icon is tinted
     * purple in both states.
     */
    private fun updateSubscriptionUI() {
        val context = context ?: return
        binding.subsInner.apply {
            text = getString(if (channel?.userSubscribed == true) R.string.followed else R.string.follow)
            val subsIcon = context.getDrawable(if (channel?.userSubscribed == true) R.drawable.ic_followed_24 else R.drawable.ic_follow_24)
            subsIcon?.setTint(resources.getColor(R.color.podcast_purple_1, null))
            setCompoundDrawablesWithIntrinsicBounds(subsIcon, null, null, null)
        }
    }

    /**
     * Builds the provider by hand with the owner's default creation extras. The key uses the same
     * default-key format as ViewModelProvider.get(Class), so it resolves the same instance that
     * call would. The weak lifecycle owner avoids the long-lived view model holding this view's
     * lifecycle.
     */
    private fun initDetail(factory: ChannelDetailViewModelFactory, owner: ViewModelStoreOwner) {
        val viewModelStore = owner.viewModelStore
        val defaultCreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val provider = ViewModelProvider(viewModelStore, factory, defaultCreationExtras)
        val modelClass = ChannelDetailEpisodesViewModel::class
        val canonicalName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val viewmodel = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
            modelClass.java
        ) as BaseViewmodel
        viewmodel.lifecycleOwner = WeakReference(viewLifecycleOwner)
        if (viewmodel is PagingViewModel<*>) viewmodel.setErrorHandlingListener(this)
        val vm = viewmodel as ChannelDetailEpisodesViewModel
        // Points the view model at the known channel id without a forced sync. Without a model,
        // the detail is then fetched by episode id, channel id or slug.
        vm.resetId(channel?.id, this, forceSync = false)
        if (channel == null) {
            vm.fetchDetail(episodeId, channelId, channelSlug, this)
        }
        episodesVM = vm

        // Without a channel, the title from the arguments is shown in both the real and the
        // shimmer header while the detail loads. Every non-null channelDetailLD value runs the
        // full setup; the header row is wrapped before the adapter is attached.
        if (channel == null) {
            binding.channelTitle.text = channelTitle
            binding.shimmerHeader.shimmerChannelTitle.text = channelTitle
            showShimmer()
            episodesVM.channelDetailLD.observe(viewLifecycleOwner) { channel ->
                if (channel != null) {
                    this.channel = channel
                    episodesVM.resetId(channel.id, this, forceSync = false)
                    hideShimmer()
                    initUI()
                    episodesVM.wrapEpisodesHeader(channel)
                    initEpisodes()
                    initSubscription()
                }
            }
        } else {
            initUI()
            // Cannot be null in this branch; the local copy gives a non-null value for the calls
            // below.
            val channel = channel ?: return
            episodesVM.wrapEpisodesHeader(channel)
            initEpisodes()
            initSubscription()
        }
    }

    /**
     * Unlike the episodes view model, this one lives in the fragment's own store. channelLD is
     * seeded with the current model. Observers then keep this.channel and the follow button in
     * sync, and they clear the pending click source once a channel is known.
     */
    private fun initSubscription() {
        val channel = channel ?: return
        val factory = ChannelDetailViewModelFactory(
            requireActivity().application,
            channel,
            channelId ?: channel.id,
            globalSubscriptionVM
        )
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = ChannelDetailSubscriptionViewModel::class
        val canonicalName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val viewmodel = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
            modelClass.java
        ) as BaseViewmodel
        viewmodel.lifecycleOwner = WeakReference(viewLifecycleOwner)
        if (viewmodel is PagingViewModel<*>) viewmodel.setErrorHandlingListener(this)
        val vm = viewmodel as ChannelDetailSubscriptionViewModel
        vm.channelLD.value = this.channel
        // LiveData hands a new observer its current value once; the init flag skips that first
        // delivery, so only later changes show a follow or unfollow toast.
        vm.toastLD.observe(viewLifecycleOwner, object : Observer<Boolean> {
            var init = false
            override fun onChanged(isSubscribed: Boolean) {
                if (init) {
                    SznPodcastModule.showToast(
                        if (isSubscribed) getString(R.string.follow_toast_text) else getString(R.string.disfollow_toast_text),
                        Toast.LENGTH_SHORT)
                }
                init = true
            }
        })
        vm.channelLD.observe(viewLifecycleOwner) { channel ->
            this.channel = channel
            updateSubscriptionUI()
            if (channel != null && statShowClickSourceCB != null) {
                statShowClickSourceCB = null
            }
        }
        userSubscriptionVM = vm
    }

    /**
     * Wires every header control once the channel is known. The follow click listener is rebound
     * on each login change so it captures the current isLoggedIn. userSubscriptionVM is read only
     * at click time, after initSubscription has set it.
     */
    private fun initUI() {
        SznPodcastModule.loginLD.observe(viewLifecycleOwner) { user ->
            val isLoggedIn = user != null
            //Subscribe
            binding.subsButton.setOnClickListener {
                if (isLoggedIn) {
                    val subscriptionChannel = userSubscriptionVM.channelLD.value
                    // A missing subscription model counts as subscribed and reports an unsubscribe
                    // click.
                    if (subscriptionChannel == null || subscriptionChannel.userSubscribed) {
                        PodcastStatUtil.hitPodcastsShowUnsubscribeClick("show-detail", channel)
                    } else {
                        PodcastStatUtil.hitPodcastsShowSubscribeClick("show-detail", channel)
                    }
                } else {
                    PodcastStatUtil.hitPodcastsShowSubscribeClick("show-detail", channel)
                }

                if (isLoggedIn) {
                    userSubscriptionVM.fetch(this)
                } else {
                    // Not logged in: after 300 ms, a login dialog opens. Confirming starts login
                    // with SUBSCRIBE_ACTION, the action createLoginObserver handles. The view and
                    // activity are checked again because either may be gone when the delay ends.
                    view?.postDelayed({
                        view?.let { rootView ->
                            rootView.activity?.takeIf { activity -> !activity.isFinishing && !activity.isDestroyed }?.let { activity ->
                                val dialogView = View.inflate(activity, R.layout.login_dialog, null)
                                dialogView.findViewById<TextView>(R.id.close).setOnClickListener {
                                    PodcastStatUtil.hitPodcastsLoginDialogBack("show-detail-subscribe", show = channel)
                                    loginDialog?.dismiss()
                                }
                                dialogView.findViewById<TextView>(R.id.login_title).text =
                                    activity.resources.getString(R.string.login_subscribe_text)
                                dialogView.findViewById<TextView>(R.id.login).setOnClickListener {
                                    PodcastStatUtil.hitPodcastsLoginDialogConfirm("show-detail-subscribe", show = channel)
                                    SznPodcastModule.login(PodcastUtil.PendingLoginAction.SUBSCRIBE_ACTION, channel)
                                    loginDialog?.dismiss()
                                }
                                PodcastStatUtil.hitPodcastsLoginDialogShow("show-detail-subscribe", show = channel)
                                val dialog = AlertDialog.Builder(activity, R.style.RoundedCornersDialog)
                                    .setView(dialogView).show()
                                dialog.setOnCancelListener {
                                    PodcastStatUtil.hitPodcastsLoginDialogCancel("show-detail-subscribe", show = channel)
                                }
                                // Kept so the close and login buttons inside the dialog view can
                                // dismiss it.
                                loginDialog = dialog
                            }
                        }
                    }, 300L)
                }
            }
        }

        //Share
        binding.share.setOnClickListener {
            // Builds a plain-text ACTION_SEND with the permalink as text and the title as subject,
            // plus calling-package and calling-activity extras under both androidx and support
            // keys.
            val activity = activity ?: return@setOnClickListener
            val channel = channel ?: return@setOnClickListener
            PodcastStatUtil.hitPodcastsShowDetailShareClick("show-detail", channel)
            val intent = Intent().setAction(Intent.ACTION_SEND)
            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.packageName)
            intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            // Find the activity behind possible context wrappers
            var context: Context = activity
            var callingActivity: Activity? = null
            // The fragment's activity is itself an Activity and a ContextWrapper, so this loop
            // stops on its first pass.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    callingActivity = context
                    break
                }
                context = context.baseContext
            }
            if (callingActivity != null) {
                val componentName = callingActivity.componentName
                intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
                intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
            }
            intent.type = "text/plain"
            val title = channel.title
            // The cast selects the CharSequence overload of putExtra; a null permalink puts a null
            // extra.
            intent.putExtra(Intent.EXTRA_TEXT, channel.permalink as CharSequence?)
            intent.putExtra(Intent.EXTRA_SUBJECT, channel.title)
            intent.action = Intent.ACTION_SEND
            // Clears any stream, clip data and read-URI grant flag so only text goes to the
            // chooser.
            intent.removeExtra(Intent.EXTRA_STREAM)
            intent.clipData = null
            intent.flags = intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
            activity.startActivity(Intent.createChooser(intent, title))
        }

        //Category
        binding.categoryTitle.apply {
            // Only the first web category is shown; with none, the view keeps its layout defaults
            // and gets no click handler.
            channel?.webCategories?.firstOrNull()?.let { category ->
                text = category.name
                setOnClickListener { clickedView ->
                    PodcastStatUtil.hitPodcastsCategoryClick("show-detail", category, channel)
                    CategoryDetailFragment.startFragment(clickedView, category)
                }
            }
        }

        binding.channelTitle.text = channel?.title

        // Starts at the collapsed height of N lines, then sizes itself after layout from the real
        // line count. Example with N = 3: 2 lines shrink to 2 line heights, 4 lines show all 4
        // with no "more", and 7 lines are capped at 3 with "more" shown.
        binding.channelDescription.apply {
            val numberOfLinesInitial =
                this@ChannelDetailFragment.resources.getInteger(R.integer.channel_detail_description_collapsed_lines)
            height = lineHeight * numberOfLinesInitial
            with(PodcastUtil) { setHtml(channel?.descriptionHtml?.trim()) }
            post {
                // The post runs after layout, when the view may already be destroyed.
                if (_binding == null) return@post
                val numberOfLinesLoaded: Int = lineCount

                if (numberOfLinesLoaded < numberOfLinesInitial + 1) {
                    height = lineHeight * numberOfLinesLoaded
                } else if (numberOfLinesLoaded == numberOfLinesInitial + 1) {
                    height = lineHeight * (numberOfLinesInitial + 1)
                } else if (numberOfLinesLoaded > numberOfLinesInitial + 1) {
                    maxLines = numberOfLinesInitial
                    binding.channelDescriptionMore.visibility = View.VISIBLE
                }

                // Expands to every loaded line, animating height from the currently laid-out value
                // to lineHeight * numberOfLinesLoaded over the medium animation time.
                binding.channelDescriptionMore.setOnClickListener {
                    channel?.let { channel ->
                        PodcastStatUtil.hitPodcastsShowDetailDescriptionMoreClick("show-detail", channel)
                    }
                    binding.channelDescriptionMore.visibility = View.GONE
                    binding.channelDescriptionMore.text = ""
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    maxLines = numberOfLinesLoaded
                    ellipsize = null
                    ObjectAnimator.ofInt(
                        /*target*/ this,
                        /*propertyName*/ "height",
                        /*values*/ height,
                        lineHeight * numberOfLinesLoaded
                    ).apply {
                        duration = this@ChannelDetailFragment.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                        start()
                    }
                }
            }
        }

        // When this channel is not playing, the first IBaseMediaModel among the loaded rows starts
        // in the mini player, queued with getMediaQueue's result (empty if null), in
        // PODCAST_CHANNEL context. Nothing starts while no episodes are loaded. Otherwise the
        // button pauses when playing and resumes when paused; during loading a click does nothing.
        binding.playButtonLayout.setOnClickListener {
            val playbackManager = getMediaPlaybackManager()
            val uiHasActivePlayback = isActivePlaybackFromThisChannel(playbackManager)
            if (!uiHasActivePlayback) {
                channel?.let { channel ->
                    PodcastStatUtil.hitPodcastsShowDetailPlayClick("show-detail", channel)
                }
                val episodes = episodesVM.data.value
                if (episodes != null) {
                    val firstPodcastModel = episodes.mapNotNull { it.content as? IBaseMediaModel }.firstOrNull()
                    if (firstPodcastModel != null) {
                        val mediaQueue =
                            (episodesVM.getMediaQueue(firstPodcastModel) ?: arrayListOf()).toTypedArray()
                        val queue = arrayListOf(*mediaQueue)
                        (activity as? MediaServiceHandlingScreen)?.let {
                            PodcastMediaUtils.startInMiniPlayer(
                                it,
                                firstPodcastModel,
                                queue,
                                MediaPlaybackContext.PODCAST_CHANNEL)
                        }
                    }
                }
            } else if (playbackManager?.isPlaying == true) {
                channel?.let { channel ->
                    PodcastStatUtil.hitPodcastsShowDetailPauseClick("show-detail", channel)
                }
                (activity as? MediaServiceHandlingScreen)?.let {
                    it.mediaPlaybackManager?.pause()
                }
            } else if (playbackManager?.isPaused == true) {
                playbackManager.resume()
            }
        }

        // Gets the default gradient, the views to paint and refreshStatusBarColors as a callback.
        // getColorForBackground reads its generator's applied result.
        gradientBackgroundRequestListener = GradientBackgroundRequestListener(
            binding.channelLogo.context,
            defaultBackground,
            listOf(binding.collapsingToolbar),
            binding.headerOverlay,
            ::refreshStatusBarColors
        )

        // The square logo is loaded as a bitmap so the listener can work on the image as well as
        // display it.
        Glide.with(binding.channelLogo)
            .asBitmap()
            .load(channel?.square400ImageUrl)
            .listener(gradientBackgroundRequestListener)
            .into(binding.channelLogo)
    }

    private fun refreshStatusBarColors() {
        // Does nothing while detached or while the shimmer header is visible.
        val activity = activity ?: return
        if (_binding?.shimmerHeader?.root?.visibility == View.VISIBLE) { return }

        val backgroundColor = getColorForBackground()
        val headerOverlayPercentage = getHeaderScrollPercentage()
        // The gradient colour is used only while the header is at least partly visible (percentage
        // above 0); at full collapse the bar gets background_1, and light icons are set only in
        // the coloured case.
        val statusBarColor = backgroundColor?.takeIf { headerOverlayPercentage > 0f }
        if (statusBarColor != null) {
            setStatusBarLightIcons(true)
        }
        setStatusBarColor(statusBarColor ?: activity.getColor(R.color.podcast_background_1))
    }

    private fun initEpisodes() {
        binding.episodesRecycler.apply {
            // The adapter comes from the view model, so it survives view recreation and is
            // detached in onDestroyView.
            adapter = episodesVM.adapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            with(SznPodcastModule) { this@apply.propagateScroll() }
            // Paging is triggered by scroll only when an activity is attached at this point.
            this@ChannelDetailFragment.activity?.let {
                addOnScrollListener(
                    RecyclerViewPagingHandler(it, episodesVM)
                )
            }
        }
    }

    override fun getErrorScreenContainer(position: Int): ViewGroup? {
        // The position argument is ignored; both containers come from the current binding, or null
        // after onDestroyView.
        return _binding?.errorContainer
    }

    override fun getErrorDialogContainer(position: Int): ViewGroup? {
        return _binding?.errorDialogContainer
    }

    //region model
    /**
     * Sets status bar icon tint
     * @param isLightIcons when true the icons used are light gray/white, otherwise dark
     */
    private fun setStatusBarLightIcons(isLightIcons: Boolean) {
        // On newer APIs the mask covers both light-status and light-navigation bits: light icons
        // clear both, dark icons set both. Older APIs toggle only the light status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            activity?.window?.insetsController?.setSystemBarsAppearance(
                if (isLightIcons) {
                    0
                } else {
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                },
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            activity?.window?.decorView?.let { decorView ->
                decorView.systemUiVisibility = if (isLightIcons) {
                    decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                } else {
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }
    }

    /**
     * The stored value means different things by API: system bar appearance bits on newer
     * versions, systemUiVisibility flags on older ones. It stays null if the activity or window
     * was not available yet.
     */
    private fun saveStatusBarConfig() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            originalAppearanceFlags = activity?.window?.insetsController?.systemBarsAppearance
        } else {
            @Suppress("DEPRECATION")
            originalAppearanceFlags = activity?.window?.decorView?.systemUiVisibility
        }
    }

    /**
     * Nothing happens if saveStatusBarConfig captured nothing. On newer APIs the saved bits only
     * gate the restore, and the icon style follows is_dark_mode instead; older APIs write the
     * saved flags back.
     */
    private fun restoreStatusBarConfig() {
        originalAppearanceFlags?.let { flags ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                setStatusBarLightIcons(context?.resources?.getBoolean(R.bool.is_dark_mode) == true)
            } else {
                @Suppress("DEPRECATION")
                activity?.window?.decorView?.systemUiVisibility = flags
            }
        }
    }
    //endregion

    companion object {
        /**
         * Argument keys read in onCreateView; startFragment writes several of them as matching
         * string literals.
         */
        const val ARG_CHANNEL_ID_KEY = "channel_id"
        const val ARG_CHANNEL_SLUG_KEY = "channel_slug"
        const val ARG_CHANNEL_TITLE_KEY = "channel_title"
        const val ARG_EPISODE_ID_KEY = "episode_id"
        const val ARG_CHANNEL_KEY = "channel"
        const val ARG_CHANNEL_DEFAULT_BACKGROUND = "default_background"
        const val ARG_STATS_SHOW_CLICK_SOURCE_CB_KEY = "stats_show_click_source_cb"

        /**
         * Navigates from given [view] to the channel detail. The channel is identified by [channel],
         * [channelId], [episodeId] or [channelSlug], in this order of preference.
         */
        fun startFragment(
            view: View,
            channel: PodcastChannelModel? = null,
            channelId: String? = null,
            channelSlug: String? = null,
            channelTitle: String? = null,
            episodeId: String? = null,
            overrideStatHitSource : String? = null,
            backgroundBitmapTemplate: Bitmap? = null
        ) {
            // Does nothing if the current graph has no channel_detail_fragment destination. The
            // options slide in from the right, keep the previous screen in place, pop nothing (-1)
            // and slide out to the right on back.
            val navController = Navigation.findNavController(view)
            navController.findDestination(R.id.channel_detail_fragment, null)?.let {
                val destId = it.id
                val navOptions = NavOptions.Builder().setLaunchSingleTop(false).setRestoreState(false).setPopUpTo(-1, false, false).setEnterAnim(R.anim.podcast_slide_in_right).setExitAnim(R.anim.podcast_no_exit).setPopEnterAnim(-1).setPopExitAnim(R.anim.podcast_slide_out_right).build()
                // Only one identifier goes into the bundle. Example: channelId and channelSlug
                // both given put only channel_id; with none, the bundle is empty and only the
                // title, source or background may be added.
                val bundle =
                    when {
                        channel != null -> {
                            bundleOf("channel" to channel)
                        }
                        channelId != null -> {
                            bundleOf("channel_id" to channelId)
                        }
                        episodeId != null -> {
                            bundleOf("episode_id" to episodeId)
                        }
                        channelSlug != null -> {
                            bundleOf("channel_slug" to channelSlug)
                        }
                        else -> {
                            Bundle(0)
                        }
                    }
                        .also {
                            // Title shown while the channel detail is loading
                            channelTitle?.let { title ->
                                it.putString("channel_title", title)
                            }
                            // Track from where was this channel opened
                            if (channel == null) {
                                // A null source is stored too, and onCreateView then reads it as
                                // no source.
                                it.putString(ARG_STATS_SHOW_CLICK_SOURCE_CB_KEY, overrideStatHitSource)
                            }
                            // Provide the gradient background of the channel header before the channel itself is loaded
                            backgroundBitmapTemplate?.let { bitmap ->
                                it.putParcelable(
                                    ARG_CHANNEL_DEFAULT_BACKGROUND,
                                    GradientBackgroundGenerator(view.context).analyze(bitmap)
                                )
                            }
                        }

                // Navigates by the resolved destination id with the built options and no navigator
                // extras.
                navController.navigate(destId, bundle, navOptions, null)
            }
        }
    }
}
