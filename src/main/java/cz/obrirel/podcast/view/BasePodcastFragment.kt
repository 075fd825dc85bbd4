/*
 * Base class for the podcast module's fragments. On attach it creates an ErrorManager and hands
 * the GraphQL error-handling contract to the interface's default bodies. When an error screen is
 * needed, it inflates an offline or general layout into the given container. On each new view it
 * subscribes to the module's shared internal, external, URL and login action LiveData, and it
 * posts its screenKey as the active screen on every resume. Extension helpers style toolbars, app
 * bars and the status bar. Two media observers swap between playlist and downloads LiveData so
 * that only one list drives the retry card at a time.
 */
package cz.obrirel.podcast.view

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import cz.obrirel.common.error.ErrorManager
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.GraphQLError
import cz.obrirel.common.error.IError
import cz.obrirel.common.error.IErrorFactory
import cz.obrirel.common.error.IGraphQLErrorHandler
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.util.BaseLoginObserver
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.IMediaListObserverViewModel
import java.lang.ref.WeakReference
import kotlin.math.abs
import androidx.lifecycle.Lifecycle
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class BasePodcastFragment: Fragment(), IGraphQLErrorHandler, IErrorFactory {

    /**
     * The getter ignores the stored value and always returns viewLifecycleOwner, so it is only
     * usable while the fragment has a view.
     */
    override var errorLifecycleOwner: LifecycleOwner? = null
        get() = viewLifecycleOwner
    override lateinit var errorManager: ErrorManager
    override val errors: ArrayList<IError?> = ArrayList()
    /**
     * At most one of playlistLD and downloadsLD is set after an observe call, because each observe
     * method clears the other.
     */
    var playlistLD: LiveData<List<MediaOfflineWrap>>? = null
    var downloadsLD: LiveData<List<MediaDownloadWrap>>? = null

    /**
     * Posted to SznPodcastModule.internalActiveScreen on every onResume.
     */
    abstract val screenKey: SznPodcastModuleScreen

    override fun init(lifecycle: Lifecycle) {
        // The qualified super call runs IGraphQLErrorHandler's default body; the other
        // super<IGraphQLErrorHandler> overrides below do the same.
        super<IGraphQLErrorHandler>.init(lifecycle)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // errorManager is assigned before init(lifecycle), so anything init reaches through
        // errorManager is already set; if activity is null, neither step runs and errorManager
        // stays uninitialized.
        activity?.let {
            errorManager = ErrorManager(it, this, this)
            init(lifecycle)
        }
    }

    override fun onCreateLifecycle(owner: LifecycleOwner?) {
        super<IGraphQLErrorHandler>.onCreateLifecycle(owner)
    }

    /**
     * Always 0 for every fragment built on this base.
     */
    override val homeTab: Int
        get() = 0

    override fun onTabChange(newTab: Int) {
        super<IGraphQLErrorHandler>.onTabChange(newTab)
    }

    override fun connectionEstablished() {
        super<IGraphQLErrorHandler>.connectionEstablished()
    }

    override fun connectionLost() {
        super<IGraphQLErrorHandler>.connectionLost()
    }

    override fun onDestroyError() {
        super<IGraphQLErrorHandler>.onDestroyError()
    }

    override fun onErrorScreenShow() {
        super<IGraphQLErrorHandler>.onErrorScreenShow()
    }

    override fun onErrorScreenHide() {
        super<IGraphQLErrorHandler>.onErrorScreenHide()
    }

    override fun observeForError(
        request: BaseRequest<*>,
        layout: Int,
        dialogLayout: Int,
        refresh: (ErrorModel) -> Unit,
        cancelClick: () -> Unit,
        actionBtnId: Int?,
        ld: LiveData<Boolean>?
    ) {
        super<IGraphQLErrorHandler>.observeForError(
            request,
            layout,
            dialogLayout,
            refresh,
            cancelClick,
            actionBtnId,
            ld
        )
    }

    override fun createErrorObserver(
        request: BaseRequest<*>,
        layout: Int,
        dialogLayout: Int,
        refresh: (ErrorModel) -> Unit,
        cancelClick: () -> Unit
    ): GraphQLError {
        return super<IGraphQLErrorHandler>.createErrorObserver(
            request,
            layout,
            dialogLayout,
            refresh,
            cancelClick
        )
    }

    /**
     * No dialog container is offered, so the error handler gets null here, as it does from
     * getErrorScreenContainer and createDialog.
     */
    override fun getErrorDialogContainer(position: Int): ViewGroup? {
        return null
    }

    override fun getErrorScreenContainer(position: Int): ViewGroup? {
        return null
    }

    override fun createDialog(
        container: ViewGroup?,
        error: ErrorModel,
        refresh: () -> Unit
    ): ViewGroup? {
        return null
    }

    override fun createScreen(
        container: ViewGroup?,
        error: ErrorModel,
        refresh: () -> Unit
    ): ViewGroup? {
        // With a null container nothing is inflated or wired, and null is returned.
        container?.let {
            // Every touch on the error screen is consumed here, so it does not reach the views
            // beneath; performClick keeps click handling consistent with the consumed touch.
            container.setOnTouchListener { _, _ ->
                container.performClick()
                return@setOnTouchListener true
            }

            // The layout is inflated only into an empty container, so a repeat call reuses the
            // existing children even if the error type has changed.
            if (container.childCount == 0) {
                // ErrorModel.NETWORK selects the offline layout; any other type gets the general
                // one.
                val layoutId = if (error.type == ErrorModel.NETWORK) R.layout.error_layout_offline else R.layout.error_layout_general
                LayoutInflater.from(container.context).inflate(layoutId, container, true)
            }
            // The offline retry button does not re-run the request; it opens PlaylistFragment from
            // the container.
            container.findViewById<Button?>(R.id.error_screen_offline_retry)
                ?.setOnClickListener {
                    PlaylistFragment.startFragment(container)
                }

            // Counts downloads through the activity's media playback manager, with 0 if any link
            // is null; one or more shows the retry card in the fragment's own view, and this code
            // never hides it.
            val total = handlingScreen?.mediaPlaybackManager?.downloadsList?.size ?: 0
            if (total >= 1) view?.findViewById<CardView?>(R.id.error_screen_retry_card)?.visibility = View.VISIBLE
            container.findViewById<Button?>(R.id.error_screen_general_retry)
                ?.setOnClickListener {
                    generalErrorRetry(refresh)
                }
            // Hook for subclasses, called after the layout and listeners are set up.
            onCreateErrorScreen(container)
        }
        return container
    }

    open fun onCreateErrorScreen(errorScreen: ViewGroup) {
    }

    /**
     * By default the retry runs the refresh straight away; subclasses can override to add steps
     * around it.
     */
    open fun generalErrorRetry(refresh: () -> Unit) {
        refresh.invoke()
    }

    override fun onResume() {
        super.onResume()
        // postValue delivers asynchronously on the main thread, so fast successive resumes may
        // surface only the last key.
        SznPodcastModule.internalActiveScreen.postValue(screenKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Held weakly so the shared view model does not keep this view's lifecycle owner alive.
        globalSubscriptionVM.lifecycleOwner = WeakReference(viewLifecycleOwner)
        // All four observers are bound to viewLifecycleOwner, so they drop when the view is
        // destroyed and are registered again for each new view.
        createInternalActionObserver()
        createExternalActionObserver()
        createUrlActionObserver()
        SznPodcastModule.loginBundleLD.observe(viewLifecycleOwner, createLoginObserver())
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super<IGraphQLErrorHandler>.onStateChanged(source, event)
    }

    override fun onDestroy() {
        // Clears the support action bar so the activity no longer holds a toolbar from this
        // fragment.
        super.onDestroy()
        (activity as? AppCompatActivity)?.setSupportActionBar(null)
    }

    /**
     * Colour resource used by setReturnNavigation to tint the back arrow.
     */
    open val navigationIconTint: Int = R.color.podcast_purple_1

    /**
     * Sets a tinted back arrow and routes its clicks to onBackPressed(view), which subclasses may
     * override.
     */
    fun Toolbar.setReturnNavigation() {
        navigationIcon = ResourcesCompat.getDrawable(
            resources,
            R.drawable.ic_podcast_arrow_back,
            null
        ).apply {
            // getDrawable can return null, so the tint is applied only when a drawable exists.
            this?.setTint(resources.getColor(navigationIconTint, null))
        }
        setNavigationOnClickListener {
            onBackPressed(it)
        }
    }

    fun CollapsingToolbarLayout.setCollapsingToolbarStyles() {
        // Uses the same colour for the collapsed and expanded title, and makes both scrims
        // transparent.
        val color = context.getColor(R.color.podcast_purple_1)
        setCollapsedTitleTextColor(ColorStateList.valueOf(color))
        setExpandedTitleTextColor(ColorStateList.valueOf(color))
        setContentScrimColor(Color.TRANSPARENT)
        setStatusBarScrimColor(Color.TRANSPARENT)
    }

    open fun onBackPressed(view: View) {
        activity?.onBackPressed()
    }

    fun showKeyboard(focusedView: View) {
        // The safe cast yields null if the service is missing, and then nothing is shown.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(focusedView, 0)
    }

    fun hideKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // When the view is gone, the window token is null.
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun getStatusBar() : View? {
        // Returns null when the browser provider yields nothing.
        return SznPodcastModule.browserProvider.get()?.statusBar
    }

    fun setStatusBarColor(color: Int) {
        getStatusBar()?.setBackgroundColor(color)
    }

    fun setStatusBarColorRes(colorRes: Int) {
        // Returns without changing anything when there is no activity to resolve the colour
        // resource.
        getStatusBar()?.setBackgroundColor(activity?.getColor(colorRes) ?: return)
    }

    /**
     * Acts only when the activity is a MediaServiceHandlingScreen with a mini player control.
     */
    open fun openPlayerAction() {
        (activity as? MediaServiceHandlingScreen)?.miniPlayerControl?.openFullScreenPlayer()
    }

    /**
     * Scoped to the nav graph, so every fragment in that graph shares one instance.
     */
    val globalSubscriptionVM: GlobalSubscriptionsViewModel by navGraphViewModels(
        R.id.nav_graph
    )

    open fun createInternalActionObserver() {
        SznPodcastModule.podcastInternalAction.observe(viewLifecycleOwner){ actionPair ->
            when(actionPair.first) {
                SznPodcastModule.PodcastInternalAction.OPEN_PLAYER -> openPlayerAction()
                else -> {}
            }
            // Any action other than NONE is cleared after handling, including ones this fragment
            // ignores, so each action is consumed once.
            if (actionPair.first != SznPodcastModule.PodcastInternalAction.NONE)
                SznPodcastModule.clearPodcastInternalAction()
        }
    }

    open fun createExternalActionObserver() {
        SznPodcastModule.podcastExternalAction.observe(viewLifecycleOwner) { actionPair ->
            when (actionPair.first) {
                SznPodcastModule.PodcastExternalAction.SHOW_PODCAST_FRAGMENT -> {
                    // SHOW_PODCAST_FRAGMENT is cleared only by a visible fragment; otherwise it
                    // stays pending.
                    if (isVisible) SznPodcastModule.clearPodcastExternalAction()
                }
                else -> {}
            }
        }
    }

    open fun createUrlActionObserver() {
        // Each fragment either consumes the URL action because it already shows the target, or
        // pops back without clearing it. Because LiveData gives a new observer its current value,
        // the fragment uncovered by the pop sees the same action on its next view. For example,
        // CHANNEL_DETAIL_BY_SLUG with "abc" is cleared only by a ChannelDetailFragment whose
        // channel slug is "abc". HOMEPAGE, SHOW_POPULARS and SHOW_CATEGORIES always pop.
        SznPodcastModule.podcastUrlAction.observe(viewLifecycleOwner){ actionPair ->
            val param: String? = actionPair.second
            when(actionPair.first) {
                SznPodcastModule.PodcastUrlAction.HOMEPAGE -> requireActivity().onBackPressed()
                SznPodcastModule.PodcastUrlAction.CHANNEL_DETAIL_BY_SLUG -> {
                    (this as? ChannelDetailFragment)?.let { detail ->
                        if (param != null && param == detail.channel?.slug) SznPodcastModule.clearPodcastUrlAction() else requireActivity().onBackPressed()
                    } ?: requireActivity().onBackPressed()
                }
                SznPodcastModule.PodcastUrlAction.CHANNEL_DETAIL_BY_ID -> {
                    (this as? ChannelDetailFragment)?.let { detail ->
                        if (param != null && param == detail.channel?.id) SznPodcastModule.clearPodcastUrlAction() else requireActivity().onBackPressed()
                    } ?: requireActivity().onBackPressed()
                }
                // Any SubscriptionsFragment clears this action, whatever the parameter is.
                SznPodcastModule.PodcastUrlAction.SHOW_SUBSCRIPTIONS -> {
                    (this as? SubscriptionsFragment)?.let {
                        SznPodcastModule.clearPodcastUrlAction()
                    } ?: requireActivity().onBackPressed()
                }
                SznPodcastModule.PodcastUrlAction.SHOW_POPULARS -> {
                    requireActivity().onBackPressed()
                }
                SznPodcastModule.PodcastUrlAction.SHOW_CATEGORIES -> {
                    requireActivity().onBackPressed()
                }
                SznPodcastModule.PodcastUrlAction.SHOW_CATEGORY_DETAIL -> {
                    (this as? CategoryDetailFragment)?.let { detail ->
                        if (param != null && param == detail.category.slug) SznPodcastModule.clearPodcastUrlAction() else requireActivity().onBackPressed()
                    } ?: requireActivity().onBackPressed()
                }
                // Unlike the slug and id cases, a null param counts as a match when the current
                // query is also null.
                SznPodcastModule.PodcastUrlAction.SEARCH -> {
                    (this as? SearchFragment)?.let { detail ->
                        if (param == detail.getCurrentQuery()) SznPodcastModule.clearPodcastUrlAction() else requireActivity().onBackPressed()
                    } ?: requireActivity().onBackPressed()
                }
                else -> {}
            }
        }
    }

    /**
     * Returns the view model already held by the owner for VM, or creates one through the factory.
     */
    inline fun <reified VM: BaseViewmodel> initVM(
        owner: ViewModelStoreOwner,
        factory: ViewModelProvider.Factory
    ): VM = ViewModelProvider(owner, factory)[VM::class.java]

    fun AppBarLayout.addOnOffsetChangedHeaderAnimation(onOffsetChangedHeaderAnimation: ((AppBarLayout, Int, Float) -> Unit)? = null) {
        // With totalScrollRange 200: fully expanded (verticalOffset 0) gives offset -200,
        // percentOffset 1 and onePercent 0, so the colour is podcast_background_1. Fully collapsed
        // (verticalOffset -200) gives offset 0, percentOffset 0 and onePercent 1, so the colour is
        // podcast_background_2.
        addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = (abs(verticalOffset) - appBarLayout.totalScrollRange).toFloat()

            val percentOffset = -offset / appBarLayout.totalScrollRange

            val onePercent = 1 - percentOffset

            val argb =
                ArgbEvaluator().evaluate(onePercent, context.getColor(R.color.podcast_background_1), context.getColor(R.color.podcast_background_2))

            ( argb as Int ).apply {
                getStatusBar()?.setBackgroundColor(this)
                // The app bar and the status bar receive the same interpolated colour, so they
                // blend while scrolling.
                setBackgroundColor(this)
            }

            // The callback gets percentOffset, which runs from 1 when expanded to 0 when
            // collapsed.
            onOffsetChangedHeaderAnimation?.invoke(appBarLayout, verticalOffset, percentOffset)
        })
    }

    fun AppBarLayout.isExpanded(): Boolean {
        // Example: height 300 and bottom 300 give 0, so it is expanded; after 100 px of collapse,
        // bottom is 200, giving 100, so it is not.
        val calculatedAppBarBottom = this.height - this.bottom
        return calculatedAppBarBottom == 0
    }

    /**
     * Every call installs a fresh AppBarLayout.Behavior, which discards the previous behavior and
     * its state; nothing happens unless the layout params are CoordinatorLayout.LayoutParams.
     */
    fun AppBarLayout.setDragEnabled(isDragEnabled: Boolean) {
        (this.layoutParams as? CoordinatorLayout.LayoutParams)?.let { params ->
            params.behavior = AppBarLayout.Behavior().apply {
                setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return isDragEnabled
                    }
                })
            }
        }
    }

    open fun createLoginObserver(): Observer<Bundle?> {
        // The default observer gets the current activity, which may be null.
        return BaseLoginObserver(activity)
    }

    fun observeMediaManagerPlaylist(mediaListObserverViewModel: IMediaListObserverViewModel<MediaOfflineWrap>? = null) {
        // Downloads observers are removed first, so only the playlist drives the retry card and
        // the callback.
        downloadsLD?.removeObservers(viewLifecycleOwner)
        downloadsLD = null
        // Held weakly so this observer does not keep the view model alive; once it is collected,
        // list changes are no longer forwarded.
        val observerWRef = WeakReference(mediaListObserverViewModel)
        playlistLD =
            MediaPlaylistManager.getInstance(requireContext()).getCurrentUserPlaylistObservable()

        playlistLD?.observe(viewLifecycleOwner) {  mediaOfflineWraps ->
            view?.findViewById<CardView?>(R.id.error_screen_retry_card)?.visibility = if (mediaOfflineWraps.isEmpty()) View.GONE else View.VISIBLE
            observerWRef.get()
                ?.onMediaListChanged(
                    mediaOfflineWraps,
                    IMediaListObserverViewModel.Type.PLAYLIST
                )
        }
    }

    fun observeMediaManagerDownloads(mediaListObserverViewModel: IMediaListObserverViewModel<IBaseMediaModel>? = null) {
        // Mirrors observeMediaManagerPlaylist: the playlist observers are dropped so that only
        // downloads are observed.
        playlistLD?.removeObservers(viewLifecycleOwner)
        playlistLD = null
        val observerWRef = WeakReference(mediaListObserverViewModel)
        downloadsLD =
            MediaDownloadsManager.getInstance(requireContext()).downloadsObservable

        downloadsLD?.observe(
            viewLifecycleOwner
        ) { mediaOfflineWraps ->
            view?.findViewById<CardView?>(R.id.error_screen_retry_card)?.visibility = if (mediaOfflineWraps.isEmpty()) View.GONE else View.VISIBLE

            observerWRef.get()
                ?.onMediaListChanged(
                    mediaOfflineWraps.map { it.media },
                    IMediaListObserverViewModel.Type.DOWNLOADS
                )
        }
    }

    /**
     * Null when the activity does not implement IMediaServiceHandlingScreen.
     */
    val handlingScreen : IMediaServiceHandlingScreen?
        get() {return (activity as? IMediaServiceHandlingScreen)}

}
