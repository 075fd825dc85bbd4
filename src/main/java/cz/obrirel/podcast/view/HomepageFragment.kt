/*
 * Runs the podcast homepage: a vertical list fed by a homepage view model, an optional search bar,
 * pull-to-refresh and a full-screen error view. onViewCreated sets up the UI first and then gets
 * three view models from the nav_graph back stack entry: homepage, recommended channels and
 * subscribed channels. Each view model holds the view lifecycle weakly and reports errors back to
 * this fragment. The homepage view model's showErrorScreen drives the error manager under key 0,
 * and when the error screen shows, every other active error is handed back to that view model as a
 * block error. Internal and URL actions published by SznPodcastModule are observed, turned into
 * navigation or scrolling, and then cleared.
 */
package cz.obrirel.podcast.view

import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.kexts.setVisible
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutHomepageBinding
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.viewmodel.homepage.HomepageViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageViewModelFactory
import cz.obrirel.podcast.viewmodel.search.SearchViewModel
import cz.obrirel.podcast.viewmodel.search.SearchViewModelFactory
import cz.obrirel.podcast.viewmodel.subscriptions.SubscriptionsChannelsViewModel
import cz.obrirel.podcast.viewmodel.subscriptions.SubscriptionsViewModelFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomepageFragment : BasePodcastFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView. The binding getter throws
     * outside that window, so callbacks that can run after the view is gone read _binding instead.
     */
    private var _binding: LayoutHomepageBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in initHomepage, and refreshHomepageVM checks isInitialized before using it.
     */
    private lateinit var homepageVM: HomepageViewModel
    /**
     * Kept so the same observer instance can be unregistered in onDestroyView. The adapter belongs
     * to the view model and outlives each view.
     */
    private var hpAdapterObserver: RecyclerView.AdapterDataObserver? = null

    private var searchVM: SearchViewModel? = null
    private var subscriptionsChannelsVM: SubscriptionsChannelsViewModel? = null

    override val screenKey = SznPodcastModuleScreen.HOMEPAGE

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The inflater is cloned with a ContextThemeWrapper, so the layout inflates under
        // R.style.ThemePodcasts whatever theme the host activity has.
        _binding = LayoutHomepageBinding.inflate(inflater.cloneInContext(ContextThemeWrapper(activity, R.style.ThemePodcasts)), container, false)
        return binding.root
    }

    private fun initHomepage(factoryVM: HomepageViewModelFactory) {
        // Scoping to the nav_graph back stack entry keeps one view model across view recreations
        // while the graph stays on the back stack. The factory is used only when no instance
        // exists yet.
        val vm =
                ViewModelProvider(findNavController().getBackStackEntry(R.id.nav_graph), factoryVM).get(HomepageViewModel::class.java)
        // A weak reference, because the view model can outlive the view lifecycle owner it is
        // given.
        vm.lifecycleOwner = WeakReference(viewLifecycleOwner)
        // The error listener is registered only when the view model is a PagingViewModel.
        if (vm is PagingViewModel<*>) {
            vm.setErrorHandlingListener(this)
        }
        // Sub view models and observers are bound to viewLifecycleOwner, so each recreated view
        // binds them again and they stop when that view is destroyed.
        vm.initSubVM(viewLifecycleOwner, this)
        vm.initObservers(viewLifecycleOwner, this, this)
        // The sections load once per view model; a view recreated later keeps their data.
        vm.initFetch(this)

        // A new LoginObserver is registered for each view and is tied to this view model and
        // fragment.
        SznPodcastModule.loginLD.observe(viewLifecycleOwner, LoginObserver(vm, this))

        this.homepageVM = vm
        with(binding) {
            // A single layout manager is shared by the recycler and HomepageAdapterObserver, so
            // the observer works on the manager that actually lays out the list.
            val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            hpAdapterObserver = HomepageAdapterObserver(layoutManager)
            homepageRecycler.layoutManager = layoutManager
            val homepageAdapter = vm.adapter
            hpAdapterObserver?.let {
                homepageAdapter.registerAdapterDataObserver(it)
            }

            homepageRecycler.adapter = homepageAdapter
            // propagateScroll is an extension declared inside SznPodcastModule, which is why it
            // needs that receiver scope.
            with(SznPodcastModule) { homepageRecycler.propagateScroll() }
            vm.showErrorScreen.observe(
                    this@HomepageFragment.viewLifecycleOwner,
                    {
                        if (it) {
                            // The message is chosen by connectivity at the moment the value
                            // arrives. Online gives error_general with GENERAL, offline gives
                            // error_offline with NETWORK, and both retry through
                            // refreshHomepageVM.
                            if (CommonUtil.isNetworkAvailable(requireContext())) {
                                errorManager.onError(
                                        ErrorModel(
                                                HOMEPAGE_ERROR_SCREEN_TAB,
                                                ErrorModel.ERROR_SCREEN,
                                                R.string.error_general,
                                                ErrorModel.GENERAL,
                                                {
                                                    refreshHomepageVM()
                                                })
                                )
                            } else {
                                errorManager.onError(
                                        ErrorModel(
                                                HOMEPAGE_ERROR_SCREEN_TAB,
                                                ErrorModel.ERROR_SCREEN,
                                                R.string.error_offline,
                                                ErrorModel.NETWORK,
                                                { refreshHomepageVM() })
                                )
                            }
                        } else {
                            // A false value clears only the homepage's own error.
                            errorManager.resolveError(HOMEPAGE_ERROR_SCREEN_TAB)
                        }
                    })
        }
    }

    private fun initRecommendedChannels(vmStoreOwner: ViewModelStoreOwner) {
        // Uses the same back stack entry as the homepage, both as the store owner and inside the
        // factory.
        val vm = ViewModelProvider(
                vmStoreOwner,
                SearchViewModelFactory(
                        requireActivity().application,
                        globalSubscriptionVM,
                        vmStoreOwner
                )
        )
                .get(SearchViewModel::class.java)
        vm.lifecycleOwner = WeakReference(viewLifecycleOwner)
        if (vm is PagingViewModel<*>) {
            vm.setErrorHandlingListener(this)
        }
        // Called on every view creation, unlike the subscriptions fetch below, which is guarded by
        // the request check.
        vm.fetchSubVM(this)
        searchVM = vm
    }

    private fun initSubscriptionsChannels(vmStoreOwner: ViewModelStoreOwner) {
        val vm = ViewModelProvider(
                vmStoreOwner,
                SubscriptionsViewModelFactory(requireActivity().application, globalSubscriptionVM)
        )
                .get(SubscriptionsChannelsViewModel::class.java)
        vm.lifecycleOwner = WeakReference(viewLifecycleOwner)
        if (vm is PagingViewModel<*>) {
            vm.setErrorHandlingListener(this)
        }
        // fetch data only if it has not been fetched yet
        if (vm.request == null) {
            vm.fetch(null, false)
        }

        subscriptionsChannelsVM = vm
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Visibility comes from the module config, but the click listener is still attached
            // when the bar is hidden.
            searchBarLayout.setVisible(SznPodcastModule.config.homepage.isSearchBarVisible)
            setStatusBarColorRes(R.color.podcast_background_1)
            searchBarLayout.setOnClickListener {
                PodcastStatUtil.hitPodcastsSearchClick()
                navigateToSearch()
            }
            with(homepageSwipeRefreshLayout) {
                this.setOnRefreshListener {
                    PodcastStatUtil.hitHomepageRefresh()
                    // Refreshes without reset, so the current data stays in place while reloading.
                    homepageVM.refresh(this@HomepageFragment, false)
                    // Cleared right after the refresh is requested, so the swipe spinner does not
                    // wait for the load to finish.
                    this.isRefreshing = false
                }
                setColorSchemeColors(view.context.getColor(R.color.podcast_pull_to_refresh_icon))
                setProgressBackgroundColorSchemeColor(view.context.getColor(R.color.podcast_pull_to_refresh_background))
            }
        }

        // Without an attached activity there is no application to give the factories, so all view
        // model setup below is skipped.
        val activity = activity ?: return

        // view models below are scoped to the navigation graph back stack entry
        val navGraphBackStackEntry =
                findNavController().getBackStackEntry(R.id.nav_graph)

        initHomepage(
                HomepageViewModelFactory(
                        activity.application, globalSubscriptionVM, navGraphBackStackEntry
                )
        )

        initRecommendedChannels(navGraphBackStackEntry)

        initSubscriptionsChannels(navGraphBackStackEntry)
    }

    override fun onResume() {
        super.onResume()
        setStatusBarColorRes(R.color.podcast_background_1)

        // reload the homepage while the error screen is shown
        if (homepageVM.showErrorScreen.value == true) {
            refreshHomepageVM()
        }
    }

    /**
     * initQuery is null when the search bar is clicked and carries the payload for the SEARCH URL
     * action.
     */
    private fun navigateToSearch(initQuery: String? = null) {
        with(binding) {
            // Maps the hint text view to its transition name for a shared element transition. The
            // destination view must use the same transition name for the animation to match.
            val extras = FragmentNavigatorExtras(
                    *listOf<Pair<View, String>>(
                            searchHintTextView to "search_hint_text_view_transition"
                    ).toTypedArray()
            )

            SearchFragment.startFragment(root, initQuery, extras)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer is removed from the view model's adapter, which survives the view.
        // Detaching the adapter keeps it from holding the destroyed recycler.
        hpAdapterObserver?.let {
            homepageVM.adapter.unregisterAdapterDataObserver(it)
        }
        binding.homepageRecycler.adapter = null
        // Cleared last, because the two steps above reach the recycler through the binding.
        _binding = null
    }

    /**
     * reset runs before refresh so the reload starts from a cleared state. The check skips the
     * whole call when no view model has been assigned yet.
     */
    private fun refreshHomepageVM() {
        if (::homepageVM.isInitialized) {
            homepageVM.reset(this@HomepageFragment)
            homepageVM.refresh(this@HomepageFragment, false)
        }
    }

    override fun connectionLost() {
    }

    override fun onErrorScreenShow() {
        super.onErrorScreenShow()
        /**
         * resolving all errors except the homepage screen error and passing them to the view model as block errors
         */
        errorManager.activeErrors.filter { it.key != 0 }.keys.forEach { key: Int ->
            errorManager.activeErrors[key].let {
                errorManager.resolveError(key)
                homepageVM.onBlockError(key, it)
            }
        }
    }

    override fun generalErrorRetry(action: () -> Unit) {
        homepageVM.reset(this)
    }

    companion object {
        /**
         * Error key and tab id of the homepage error screen. onErrorScreenShow treats any other
         * key as a block error.
         */
        const val HOMEPAGE_ERROR_SCREEN_TAB = 0
        private const val TAG = "HomepageFragment"
    }

    override fun createInternalActionObserver() {
        // Each value pairs an action with a Bundle payload, and a null payload yields null ids and
        // objects for the detail screens.
        SznPodcastModule.podcastInternalAction.observe(viewLifecycleOwner, {
            val action = it.first
            val payload = it.second

            when (action) {
                SznPodcastModule.PodcastInternalAction.OPEN_PLAYER -> openPlayerAction()
                SznPodcastModule.PodcastInternalAction.OPEN_EPISODE_DETAIL -> {
                    // Both the id and the parcelable object are passed on, and either may be null.
                    val episodeId = payload?.getString("episode_id")
                    val episodeObj =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                payload?.getParcelable("episode", PodcastEpisodeModel::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                payload?.getParcelable<PodcastEpisodeModel>("episode")
                            }
                    EpisodeDetailFragment.startFragment(
                            binding.root,
                            episodeObj,
                            episodeId,
                    )
                }
                SznPodcastModule.PodcastInternalAction.OPEN_CHANNEL_DETAIL -> {
                    // The channel detail also reads the "episode_id" key and forwards it as
                    // episodeId.
                    val episodeId = payload?.getString("episode_id")
                    val channelObj =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                payload?.getParcelable("channel", PodcastChannelModel::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                payload?.getParcelable<PodcastChannelModel>("channel")
                            }
                    ChannelDetailFragment.startFragment(binding.root, channelObj, episodeId = episodeId)
                }
                SznPodcastModule.PodcastInternalAction.NONE -> Log.d(TAG, "Internal action NONE")
            }

            // Cleared once handled, because LiveData delivers its latest value to each new
            // observer, such as one from a recreated view. NONE is left untouched.
            if (action != SznPodcastModule.PodcastInternalAction.NONE) {
                SznPodcastModule.clearPodcastInternalAction()
            }
        })
    }

    override fun createUrlActionObserver() {
        // The payload here is a String: an episode id, channel slug, channel id or search query
        // depending on the action. Detail actions with a null payload open nothing.
        SznPodcastModule.podcastUrlAction.observe(viewLifecycleOwner, {
            val action = it.first
            val payload = it.second

            when (action) {
                SznPodcastModule.PodcastUrlAction.EPISODE_DETAIL_BY_ID -> {
                    payload?.let { episodeId ->
                        EpisodeDetailFragment.startFragment(
                                binding.root,
                                episodeId = episodeId,
                                overrideStatHitSource = "web"
                        )
                    }
                }
                SznPodcastModule.PodcastUrlAction.CHANNEL_DETAIL_BY_SLUG -> {
                    payload?.let { channelSlug ->
                        ChannelDetailFragment.startFragment(
                                binding.root,
                                channelSlug = channelSlug,
                                overrideStatHitSource = "web"
                        )
                    }
                }
                SznPodcastModule.PodcastUrlAction.CHANNEL_DETAIL_BY_ID -> {
                    payload?.let { channelId ->
                        ChannelDetailFragment.startFragment(
                                binding.root,
                                channelId = channelId,
                                overrideStatHitSource = "web"
                        )
                    }
                }
                SznPodcastModule.PodcastUrlAction.SHOW_SUBSCRIPTIONS -> {
                    SubscriptionsFragment.startFragment(
                            binding.root,
                            overrideStatHitSource = "web"
                    )
                }

                SznPodcastModule.PodcastUrlAction.SHOW_POPULARS -> {
                    // Goes through _binding and the current data, so nothing happens if the view
                    // is gone or no data has loaded yet.
                    _binding?.homepageRecycler?.let { homepageRecycler ->
                        homepageVM.data.value?.let { data ->
                            val popularActionPos =
                                    data.indexOfFirst { listEntry ->
                                        listEntry.bindingPosition == SznPodcastModule.config.homepage.fragmentLayout.showPopularsActionPosition
                                    }.takeIf { it != -1 }

                            popularActionPos?.let { pos ->
                                (homepageRecycler.layoutManager as? LinearLayoutManager)
                                        ?.scrollToPositionWithOffset(pos, 0)
                            }
                        }
                    }
                }

                SznPodcastModule.PodcastUrlAction.SHOW_CATEGORIES -> {
                    // Uses the same lookup as SHOW_POPULARS, keyed on
                    // showCategoriesActionPosition.
                    _binding?.homepageRecycler?.let { homepageRecycler ->
                        homepageVM.data.value?.let { data ->
                            val popularActionPos =
                                    data.indexOfFirst { listEntry ->
                                        listEntry.bindingPosition == SznPodcastModule.config.homepage.fragmentLayout.showCategoriesActionPosition
                                    }.takeIf { it != -1 }

                            popularActionPos?.let { pos ->
                                (homepageRecycler.layoutManager as? LinearLayoutManager)
                                        ?.scrollToPositionWithOffset(pos, 0)
                            }
                        }
                    }
                }

                SznPodcastModule.PodcastUrlAction.SHOW_CATEGORY_DETAIL -> {
                    // the category detail is opened from a background coroutine
                    CoroutineScope(Dispatchers.IO).launch {
                        showCategoryDetailAction(payload, this@HomepageFragment)
                    }
                }

                SznPodcastModule.PodcastUrlAction.SEARCH -> {
                    // Opens search with the payload as the initial query.
                    navigateToSearch(payload)
                }

                else -> Unit
            }

            // Every non-NONE action is cleared, including those that fall into the else branch.
            if (action != SznPodcastModule.PodcastUrlAction.NONE) {
                SznPodcastModule.clearPodcastUrlAction()
            }
        })
    }

    /**
     * Only tab 0 has a container. It reads _binding, so the result is null after onDestroyView as
     * well as for any other tab.
     */
    override fun getErrorScreenContainer(tabIdentifier: Int): ViewGroup? =
            when (tabIdentifier) {
                HOMEPAGE_ERROR_SCREEN_TAB -> {
                    _binding?.errorContainer
                }
                else -> null
            }

    /**
     * Follows the same rule as getErrorScreenContainer, but returns the dialog container.
     */
    override fun getErrorDialogContainer(tabIdentifier: Int) =
            when (tabIdentifier) {
                HOMEPAGE_ERROR_SCREEN_TAB -> {
                    _binding?.errorDialogContainer
                }
                else -> null
            }
}
