package cz.obrirel.sbrowser.nativehp

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.ads.model.Ad
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.databinding.DefaultNativeHpAppBarLayoutBinding
import cz.obrirel.sbrowser.databinding.FragmentNativeHpBinding
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterProvider
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.nativehp.activity.ActivityUtils
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.analytics.BoxViewportTimeListener
import cz.obrirel.sbrowser.nativehp.analytics.FeedViewportTimeListener
import cz.obrirel.sbrowser.nativehp.analytics.ViewPortManager
import cz.obrirel.sbrowser.nativehp.fragment.LessOfContentBottomSheetDialogFragment
import cz.obrirel.sbrowser.nativehp.fragment.SetupBoxBottomSheetDialogFragment
import cz.obrirel.sbrowser.nativehp.manager.ReadLaterLikeDialogManager
import cz.obrirel.sbrowser.nativehp.model.DiscussionResponse
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.HolderItemViewTagModel
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.model.Vote
import cz.obrirel.sbrowser.nativehp.model.WeatherResponse
import cz.obrirel.sbrowser.nativehp.munipolis.SharedLocationsViewModel
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse
import cz.obrirel.sbrowser.nativehp.munipolis.bottom.UserLocationsBottomSheet
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterManagerImpl
import cz.obrirel.sbrowser.nativehp.recycler2.Services
import cz.obrirel.sbrowser.nativehp.recycler2.feed.VH
import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import cz.obrirel.sbrowser.nativehp.service2.IHPMediaService
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.DisableableAppBarLayout
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.LightSearchView
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener
import cz.obrirel.sbrowser.panels.refaktor.special.SpecialView
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserActionListener
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The native home page: the search bar, the services (weather, e-mail, calendar), the user's boxes
 * and the article feed from [cz.obrirel.sbrowser.nativehp.service2.DataManagerService], which it
 * binds while its view exists. [AdapterManagerImpl] builds the list and calls back here for
 * navigation, analytics and state; the data streams that concern the screen itself (data state,
 * connection, location, new box articles, scroll requests) are collected here.
 */
class NativeHpFragment : Fragment(), AdapterCallback, ServiceConnection,
    SwipeRefreshLayout.OnRefreshListener, PlayerWidgetListener {

    /**
     * One feed selection of the header: the request type, videos only, the section name that
     * analytics reports and the municipality id of a local feed.
     */
    data class FeedOptions(
        val feedRequestType: String,
        val videoOnly: Boolean,
        val section: String,
        val tag: Int?
    )

    var dataService: IDataManager? = null
        private set

    lateinit var adapterManager: AdapterManagerImpl
        private set

    private var binding: FragmentNativeHpBinding? = null
    private var appBarBinding: DefaultNativeHpAppBarLayoutBinding? = null
    private var collectJobs: List<Job> = emptyList()
    private var requestFocusOnOpen = false
    private var moving = false
    private var lastCursor: String? = null
    private var dialogManager: ReadLaterLikeDialogManager? = null
    private var boxes: List<UserResponse.Box> = emptyList()
    private var weatherDays: List<WeatherResponse.Day>? = null

    /** The feed's video player (HPMediaService), bound from the first video played until the view goes. */
    private var mediaService: IHPMediaService? = null
    private var pendingPlay: ((IHPMediaService) -> Unit)? = null
    private val mediaConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mediaService = service as? IHPMediaService
            mediaService?.let { pendingPlay?.invoke(it) }
            pendingPlay = null
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mediaService = null
        }
    }

    val locationsViewModel: SharedLocationsViewModel by viewModels({ requireActivity() })

    private val feedViewPortManager = ViewPortManager<FeedResponse.Item>()
    private val boxViewPortManager = ViewPortManager<UserBoxArticle>()
    val feedVpTimeListener = FeedViewportTimeListener(feedViewPortManager)
    private val boxVpTimeListener = BoxViewportTimeListener(boxViewPortManager)
    val viewportManagers: List<ViewPortManager<*>> = listOf(feedViewPortManager, boxViewPortManager)

    val appBarLayout: DisableableAppBarLayout?
        get() = appBarBinding?.defaultNativeHpAppBarLayoutAppBarLayout

    lateinit var searchView: LightSearchView
        private set

    lateinit var profile: View
        private set

    private val navigationActivity get() = activity as? NavigationActivity
    private val hpActivity get() = activity as? NativeHpActivity

    private val readLaterProvider: ReadLaterProvider by lazy { ReadLaterViewModel.obtain(requireContext()) }

    /**
     * Navigation and search from the search bar and the special content: URLs open in the
     * browser, searches go to the browser's search page.
     */
    val actionListener: BrowserActionListener = object : BrowserActionListener {
        override fun goToUrl(url: String, isTyped: Boolean) {
            openNewTab(url)
        }

        override fun requestFocus(trigger: Int, sourceId: String?) {
            searchView.requestInputFocus()
        }

        override fun clearFocus(clearOnlyCursor: Boolean) {
            searchView.clearInputFocus(clearOnlyCursor)
        }

        override fun hasFocus(): Boolean = searchView.hasFocus()

        override fun showSTTDialog(source: String) {
            navigationActivity?.flowHandler?.showSSTDialog(source)
        }
    }

    fun getSpecialContent(): SpecialView? = binding?.nativeHpSpecialContentPlaceholder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentNativeHpBinding.inflate(inflater, container, false)
        // The app bar layout is a merge: it attaches its views to the fragment's coordinator.
        val appBar = DefaultNativeHpAppBarLayoutBinding.inflate(inflater, binding.root)
        this.binding = binding
        this.appBarBinding = appBar
        searchView = appBar.defaultNativeHpAppBarLayoutSearchInput
        profile = appBar.defaultNativeHpAppBarLayoutProfileLayout
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val context = requireContext()

        adapterManager = AdapterManagerImpl(this, view, hpActivity, context)
        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.adapter = adapterManager.getAdapter()
        binding.recycler.addOnScrollListener(feedVpTimeListener)
        binding.recycler.addOnScrollListener(boxVpTimeListener)
        // The bottom bar lies over the home page: its height keeps the last row and the scroll-up button above it.
        val bottomBarHeight = ActionBarConfig.getConfig(resources.configuration).getBottomBarHeight(context)
        binding.recycler.setPadding(0, 0, 0, bottomBarHeight)
        (binding.fabScrollUp.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin += bottomBarHeight
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.fabScrollUp.setOnClickListener {
            AnalyticsUtils.hitScrollToTop("fab")
            scrollToZeroPosition()
        }
        binding.reloadBoxesContent.setOnClickListener {
            scrollToZeroPosition()
            onRefresh()
        }

        searchView.actionListener = actionListener
        searchView.focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            hpActivity?.onFocusChanged(hasFocus)
        }
        profile.setOnClickListener { onAvatarClick() }
        getSpecialContent()?.apply {
            action = actionListener
            opener = navigationActivity?.flowHandler
        }

        dialogManager = ReadLaterLikeDialogManager(context, viewLifecycleOwner, readLaterProvider, ::onLikeLink)

        adapterManager.setUp(context)
        ServiceUtils.DataManager.bind(context, this)

        if (requestFocusOnOpen) {
            requestFocusOnOpen = false
            searchView.requestInputFocus()
        }
    }

    override fun onDestroyView() {
        collectJobs.forEach { it.cancel() }
        collectJobs = emptyList()
        val context = requireContext()
        adapterManager.tearDown(context)
        try {
            context.unbindService(this)
            context.unbindService(mediaConnection)
        } catch (e: Exception) {
            // not bound
        }
        dataService = null
        mediaService = null
        pendingPlay = null
        binding = null
        appBarBinding = null
        super.onDestroyView()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (service !is IDataManager || view == null) return
        dataService = service
        val modelSubscribe = service.modelSubscribe
        val scope = viewLifecycleOwner.lifecycleScope
        collectJobs = listOf(
            scope.launch { collectDataState(this@NativeHpFragment, modelSubscribe) },
            scope.launch { collectFeed(this@NativeHpFragment, modelSubscribe) },
            scope.launch { collectInternetConnectionType(this@NativeHpFragment, modelSubscribe) },
            scope.launch { collectLocation(this@NativeHpFragment, modelSubscribe) },
            scope.launch { collectNewBoxArticles(this@NativeHpFragment, modelSubscribe) },
            scope.launch { collectUserBoxes(modelSubscribe, this@NativeHpFragment) },
            scope.launch { collectFeedHeader(modelSubscribe, this@NativeHpFragment, this) },
            scope.launch { modelSubscribe.subscribeScrollTopPlease().collect(ScrollToZeroCollector<Unit>(this@NativeHpFragment)) },
        )
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        dataService = null
    }

    // --- the screen's own data streams ---

    /** Shows the bad-cache notice while only stale data is shown, and ends a pull-to-refresh. */
    fun observerCache(state: Int) {
        val binding = binding ?: return
        binding.badCache.visibility = if (state == BAD_CACHE) View.VISIBLE else View.GONE
        if (state != UNDEFINE) binding.swipeRefreshLayout.isRefreshing = false
    }

    fun observerFeedAdapterData(posts: FeedResponse.Posts?) {
        lastCursor = posts?.cursor
        binding?.swipeRefreshLayout?.isRefreshing = false
    }

    /** The last weather days, which the services show through the adapter manager. */
    fun observerWeather(weatherDays: List<WeatherResponse.Day>?) {
        this.weatherDays = weatherDays
    }

    /** The user's boxes as the adapter shows them, for the box setup dialog. */
    fun observerUserBoxes(boxes: List<UserResponse.Box>) {
        this.boxes = boxes
    }

    fun observerConnectivityChange(connectionType: Int) {
        if (connectionType != INTERNET_CONNECTION_NONE) binding?.badCache?.visibility = View.GONE
    }

    fun observeLocation(location: Location?) {
        adapterManager.setLocation(location?.let { "${it.latitude},${it.longitude}" })
    }

    /** New articles for boxes arrived: offer the reload button. */
    fun observerNewBoxesAvailable(boxes: List<UserResponse.Box>?) {
        refreshReloadBoxesButton(!boxes.isNullOrEmpty())
    }

    fun observerUserBoxesSource(source: String?) {
        if (source != null) dataService?.fullLoadData(source)
    }

    fun setUpFeedHeader(header: Pair<List<String?>?, UserLocationsResponse?>) {
        val paidContent = !header.first.isNullOrEmpty()
        adapterManager.setHeaderAdapterData(paidContent, header.second?.data?.localNews?.userLocations)
    }

    fun boxDeleteObserver(box: UserResponse.Box) = adapterManager.deleteBox(box)

    fun boxUpdateObserver(box: UserResponse.Box) = adapterManager.updateBox(box)

    fun boxOrderChange(boxes: List<UserResponse.Box>) {
        BoxUtils.setBoxOrder(requireContext(), boxes)
        dataService?.fullLoadData("box_order")
    }

    fun setUpBoxDismiss(dismissed: Unit) {
        SetupBoxBottomSheetDialogFragment.dismiss(childFragmentManager)?.commitAllowingStateLoss()
    }

    /** Loads the feed page after the last one received (the first page after [feedChange]). */
    fun loadNextFeedPosts() {
        val options = adapterManager.feedOptions
        dataService?.loadNextFeed(options.feedRequestType, options.videoOnly, lastCursor, options.tag)
    }

    /** Likes [link] (or takes the like back) through the likes API; [position] is its row in the list. */
    fun onLikeLink(link: String, position: Int, source: String) {
        binding?.recycler?.let { adapterManager.likeMutation(link, position, it) }
        AnalyticsUtils.hitHPClick(source)
    }

    // --- what the activity and the navigation call ---

    fun scrollToZeroPosition() {
        binding?.recycler?.scrollToPosition(0)
        appBarLayout?.setExpanded(true)
    }

    override fun onRefresh() {
        AnalyticsUtils.hitSwipeReload()
        binding?.swipeRefreshLayout?.isRefreshing = true
        adapterManager.refresh()
        dataService?.fullLoadData("swipe")
    }

    fun requestFocusSearchOnOpen() {
        if (view != null) searchView.requestInputFocus() else requestFocusOnOpen = true
    }

    /** The feed selection changed (or the user did): load the feed again from its start. */
    fun feedChange() {
        adapterManager.feedChange()
        lastCursor = null
        loadNextFeedPosts()
    }

    fun showMunipolisLocations() {
        UserLocationsBottomSheet().show(childFragmentManager, UserLocationsBottomSheet.TAG)
    }

    fun onNhpResumed() {
        refreshVisibleAd()
    }

    /** Remembers whether a finger is moving, for holders that must not react while scrolling. */
    fun handleMotionEvent(motionEvent: MotionEvent): Boolean {
        moving = motionEvent.actionMasked == MotionEvent.ACTION_MOVE
        return false
    }

    // --- AdapterCallback ---

    override fun fireFirmyVizitkaAkce(firmy: UserResponse.Firmy, typeId: Int) =
        AnalyticsUtils.firmyVizitkaAkce(firmy, typeId, 0)

    override fun fireFirmyVizitkaDoruceni(firmy: UserResponse.Firmy) =
        AnalyticsUtils.firmyVizitkaDoruceni(firmy, 0)

    override fun fireFirmySluzbaDoruceni(firmy: UserResponse.Firmy, offer: UserResponse.MarketOffer, index: Int) =
        AnalyticsUtils.firmySluzbaDoruceni(firmy, offer, index)

    override fun fireFirmySluzbaAkce(firmy: UserResponse.Firmy, offer: UserResponse.MarketOffer, index: Int) =
        AnalyticsUtils.firmySluzbaAkce(firmy, offer, index, 0)

    override fun onLongClick(model: HolderItemViewTagModel, callback: (position: Int, reload: Boolean) -> Unit) {
        dialogManager?.show(model, callback)
    }

    override fun openNewTab(url: String) {
        navigationActivity?.flowHandler?.openBrowser(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onOpenLink(link: String, source: String?, hook: PanelPreviewListener?) {
        hpActivity?.onFeedClick(link, source, OpenLinkPreviewListener(hook, this))
    }

    override fun onOpenLinkGoTo(url: String, hook: PanelPreviewListener?) {
        onOpenLink(url, "goto", hook)
    }

    override fun onShowLoginScreen(touchPoint: String, targetUrl: String?) {
        navigationActivity?.flowHandler?.openLogin(touchPoint, null, "nativehp", targetUrl, "nativeHP")
    }

    /** The services row expands the e-mail tile itself, or asks for the sign-in: only the hit is counted here. */
    override fun onEmailClick(index: Int) {
        AnalyticsUtils.hitServicesEMail(index, true)
    }

    override fun onOpenEmailInbox() {
        AnalyticsUtils.hitOpenEMailInbox()
        openEmail()
    }

    override fun onOpenEmailCompose() {
        AnalyticsUtils.hitOpenEMailCompose()
        openEmail()
    }

    override fun onOpenEmailMessage(id: Long, index: Int) {
        AnalyticsUtils.hitOpenEMailMessage(index)
        openEmail()
    }

    private fun openEmail() {
        navigationActivity?.flowHandler?.openNativeEmail(UserProvider.getUserProvider(requireContext()).currentUser)
    }

    /** Plays the article's video in its own player; adverts only for a user who doesn't pay. */
    override fun onMediaPlay(holder: VH.Feed, position: Int, data: List<FeedResponse.Item>) {
        AnalyticsUtils.dopVideo1stpart(position, data, feedViewPortManager)
        val item = holder.itemView.getTag(R.id.view_holder_item_view_model) as? FeedResponse.Item ?: return
        val play = { service: IHPMediaService ->
            service.with(item.toMedia(requireContext(), true, !UserProvider.getUserProvider(requireContext()).isSbrUser))
            service.with(holder)
            if (!holder.player.isListenerRegistered(this)) holder.player.registerListener(this)
            service.play()
        }
        mediaService?.let(play) ?: run {
            pendingPlay = play
            ServiceUtils.MediaService.bind(requireContext(), mediaConnection)
        }
    }

    /** The player's fullscreen button: the video goes on in the full-screen player. */
    override fun onFullscreenChanged(playbackAttached: Boolean, fullscreen: Boolean) {
        if (fullscreen && playbackAttached) ActivityUtils.FullScreenPlayback.open(requireContext())
    }

    /** The activity; once the fragment has left it, the one its list was built in (box loads still end there). */
    override fun getContext(): Context = activity ?: adapterManager.context

    override fun getFeedAdIndex(ad: Ad): Int = adapterManager.getFeedAdIndex(ad)

    override fun getBoxAdIndex(ad: Ad): Int = adapterManager.getBoxAdIndex(ad)

    override fun isMoving(): Boolean = moving

    override fun isScaling(): Boolean = false

    override fun onAvatarClick() {
        if (isUserLogIn()) navigationActivity?.flowHandler?.openSettings(null)
        else onShowLoginScreen("avatar")
    }

    override fun getBoxIndexByKey(key: String): Int? = adapterManager.getBoxIndexByKey(key)

    override fun getFeedSection(): String = adapterManager.feedOptions.section

    override fun getFeedSectionsCount(): Int = adapterManager.getHeaderAdapterDataSize()

    override fun isUserLogIn(): Boolean = UserProvider.getUserProvider(requireContext()).isUser

    override fun isReadLater(link: String): Boolean = readLaterProvider.isReadLater(link)

    override fun hasMunicipalityItem(): Boolean =
        !locationsViewModel.getUserLocationsStateFlow().value?.data?.localNews?.userLocations.isNullOrEmpty()

    override fun getLastKnownLocation(): Location? =
        PersistentConfig.getInstance(requireContext()).lastKnownLocation

    override fun onBoxPromoItemClicked() = onShowLoginScreen("box_promo")

    override fun onTryLastFeedRequestAgain() = loadNextFeedPosts()

    override fun onDecorateWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
    }

    /** The cross offers the less-of-content choices; a choice closes them and hides the cross's view. */
    override fun onLessOfContent(item: FeedResponse.Item, itemView: View) {
        val sheet = LessOfContentBottomSheetDialogFragment.show(childFragmentManager, item)
        sheet.clickedItem.observe(viewLifecycleOwner) { sheet.dismiss(); itemView.visibility = View.GONE }
    }

    override fun onLike(view: View, position: Int) {
        // The feed's like button carries its article under view_holder_item_view_model; position is the article's
        // index in the feed, the list's row is its holder's.
        val item = view.getTag(R.id.view_holder_item_view_model) as? FeedResponse.Item ?: return
        val row = binding?.recycler?.findContainingViewHolder(view)?.layoutPosition ?: return
        onLikeLink(item.link, row, "nativehp_like")
    }

    override fun updateUserLocations() {
        locationsViewModel.fetchUserLocations(requireContext())
    }

    override fun onChangeLocation() = showMunipolisLocations()

    override fun onTrendingTopicsClose() {
        adapterManager.refresh()
    }

    override fun onFirmyBoxCloseClick(item: UserResponse.Firmy) {
        lifecycleScope.launch(Dispatchers.IO) { closeFirmyBox(item) }
    }

    /** Shows the box's setup sheet; its choices reach the list here, and a signed-out user's taps offer the sign-in. */
    @Suppress("UNCHECKED_CAST")
    override fun onBoxSetUp(model: UserResponse.Box, position: Int) {
        val sheet = SetupBoxBottomSheetDialogFragment.show(model, position, boxes, childFragmentManager.beginTransaction())
        navigationActivity?.let { sheet.flowHandler = it.flowHandler }
        sheet.loginDialogBuilder = MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.login_text)
            .setPositiveButton(R.string.nhp_feed_header_login) { _, _ -> onShowLoginScreen("box_setup") }
            .setNegativeButton(R.string.cancel, null)
        sheet.boxUpdateLiveData.observe(viewLifecycleOwner, FunctionObserver(BoxUpdateObserverFunction(this) as (Any?) -> Unit))
        sheet.boxDeleteLiveData.observe(viewLifecycleOwner, FunctionObserver(BoxDeleteObserverFunction(this) as (Any?) -> Unit))
        sheet.boxOrderChangeLiveData.observe(viewLifecycleOwner, FunctionObserver(BoxOrderChangeFunction(this) as (Any?) -> Unit))
        sheet.dismissLiveData.observe(viewLifecycleOwner, FunctionObserver(SetUpBoxDismissFunction(this) as (Any?) -> Unit))
    }

    override fun onBoxLoadedMore(model: UserResponse.Box, onLoaded: List<UserBoxArticle>) {
        AnalyticsUtils.hitDopVisBoxImpressLoadedMoreArticles(model, onLoaded)
    }

    override fun onBoxLoadMore(model: UserResponse.Box, position: Int, ctx: Context, articleLoaded: String, onLoadFinish: (Throwable?) -> Unit) {
        adapterManager.onBoxLoadMore(model, position, ctx, articleLoaded, onLoadFinish)
    }

    override fun onBoxItemClicked(
        item: Any?,
        allArticles: List<UserBoxArticle>,
        hook: PanelPreviewListener?,
        boxType: String,
        link: String,
        position: Int
    ) {
        if (item is UserBoxArticle) AnalyticsUtils.dopClick(item, allArticles, boxViewPortManager)
        onOpenLink(link, boxType, hook)
    }

    override fun setVote(link: String, vote: Vote) = adapterManager.setVote(link, vote)

    override fun getVote(link: String): Vote? = adapterManager.getVote(link)

    override fun refreshVisibleAd() {
        adapterManager.refreshVisibleAd()
    }

    override fun refreshViewport() {
        adapterManager.refreshViewport()
    }

    override fun refreshReloadBoxesButton(expanded: Boolean) {
        binding?.reloadBoxesContent?.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    override fun getBoxByTypeId(typeId: String): UserResponse.AbstractBox? = adapterManager.getBoxByTypeId(typeId)

    override fun getComment(link: String): DiscussionResponse.Item? = adapterManager.getComment(link)

    override fun onOpenHoliday(link: String) = onOpenLink(link, "holiday")

    override fun onOpenNameDay(link: String) = onOpenLink(link, "nameday")

    override fun onOpenWeatherDetail(link: String) {
        AnalyticsUtils.hitOpenWeatherMore()
        onOpenLink(link, "weather")
    }

    override fun openSynchro() {
        navigationActivity?.flowHandler?.openHandoff(false)
    }

    override fun openAppMapy() = openNewTab(MAPY_URL)

    override fun openPodcasts() {
        navigationActivity?.flowHandler?.openPodcast()
    }

    override fun openReadLater() {
        navigationActivity?.flowHandler?.openReadLater()
    }

    /** Opens the calendar; a signed-out user signs in first (the host opens it afterwards). */
    override fun onCalendarClick(touchPoint: String) {
        if (isUserLogIn()) onOpenLink(Services.CALENDAR.link, "box")
        else onShowLoginScreen(touchPoint, Services.CALENDAR.link)
    }

    override fun onWeatherClick(index: Int) {
        AnalyticsUtils.hitServicesWeather(index, true)
    }

    override fun onFeedType(checkedID: Int, location: String, reload: Boolean) {
        AnalyticsUtils.hitFeedSection(adapterManager.feedOptions.section)
        if (reload) feedChange()
    }

    override fun onFeedItemClicked(item: FeedResponse.Item, itemView: View) {
        onOpenLink(item.link, "feed")
    }

    override fun onChevronClick(expandedItemType: Int) {
        AnalyticsUtils.hitServicesArrowClick(expandedItemType)
    }

    override fun onAdRefresh(oldAD: Ad, newAD: Ad) {
        adapterManager.getAdapter().notifyDataSetChanged()
    }

    companion object {
        @JvmField
        val TAG: String = NativeHpFragment::class.java.simpleName

        /** How long an inline video plays as a preview before its full playback, in ms. */
        const val PREVIEW_START = 5000L

        private const val MAPY_URL = "https://mapy.com/"
    }
}
