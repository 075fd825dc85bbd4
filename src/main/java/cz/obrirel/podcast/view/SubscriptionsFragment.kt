/*
 * Shows the subscriptions screen: a horizontal channel list above a vertical episode list, under a
 * collapsing app bar. onCreateView inflates a themed binding. onViewCreated gets both view models
 * from the nav_graph back stack entry, attaches their adapters and paging scroll handlers, and
 * loads a first page only when a model already holds an empty list. Error callbacks from the base
 * fragment hide or restore both lists, and an empty channel list shows the empty layout. The
 * binding exists only between onCreateView and onDestroyView, so callbacks that may run outside
 * that window use _binding with safe calls.
 */
package cz.obrirel.podcast.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.recycler.RecyclerViewPagingHandler
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutSubscriptionsBinding
import cz.obrirel.podcast.viewmodel.subscriptions.SubscriptionsChannelsViewModel
import cz.obrirel.podcast.viewmodel.subscriptions.SubscriptionsEpisodesViewModel
import cz.obrirel.podcast.viewmodel.subscriptions.SubscriptionsViewModelFactory
import java.lang.ref.WeakReference

class SubscriptionsFragment : BasePodcastFragment() {

    companion object {
        fun startFragment(view: View, overrideStatHitSource: String? = null) {
            val navController = Navigation.findNavController(view)

            // findDestination returns null when the graph lacks this destination, so navigation is
            // skipped instead of throwing.
            val navDestinationRegister = navController.findDestination(R.id.subscriptions_fragment)
            navDestinationRegister?.id?.let {
                navController.navigate(
                    it, null, NavOptions.Builder()
                        .setEnterAnim(R.anim.slide_in_right)
                        .setExitAnim(R.anim.podcast_no_exit)
                        .setPopExitAnim(R.anim.podcast_slide_out_right)
                        .build()
                )
            }
        }
    }

    private lateinit var channelsVM: SubscriptionsChannelsViewModel

    private lateinit var episodesVM: SubscriptionsEpisodesViewModel

    /**
     * When the screen is empty, nested scrolling is turned off on the episode list, so its scrolls
     * no longer reach the coordinating parent.
     */
    private fun showEmptyScreen(isEmptyScreen: Boolean) {
        binding.emptyContainer.emptyLayout.visibility = if (isEmptyScreen) View.VISIBLE else View.GONE
        binding.recyclerSubscriptions2.isNestedScrollingEnabled = !isEmptyScreen
    }

    private var _binding: LayoutSubscriptionsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only from code that
     * runs while the view exists.
     */
    private val binding get() = _binding!!

    override val screenKey = SznPodcastModuleScreen.SUBSCRIPTIONS
    /**
     * Both containers ignore position and return null once the view is gone.
     */
    override fun getErrorDialogContainer(position: Int): ViewGroup? = _binding?.errorDialogContainer
    override fun getErrorScreenContainer(position: Int): ViewGroup? = _binding?.errorContainer

    override fun onErrorScreenHide() {
        super.onErrorScreenHide()

        // Expand the app bar only when the horizontal list is scrolled to its start
        _binding?.recyclerSubscriptions?.visibility = View.VISIBLE
        _binding?.recyclerSubscriptions2?.visibility = View.VISIBLE
        // For example, if the first fully visible channel is at index 2, or the layout manager is
        // not linear, the comparison is false and the bar collapses without animation.
        _binding?.appbar?.setExpanded((_binding?.recyclerSubscriptions?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() == 0, false)
    }

    override fun onErrorScreenShow() {
        super.onErrorScreenShow()
        // Hiding the empty layout keeps the error and empty states from showing together.
        // onErrorScreenHide does not restore it; it returns only when the channel data observer
        // runs again.
        _binding?.emptyContainer?.emptyLayout?.visibility = View.GONE
        _binding?.recyclerSubscriptions?.visibility = View.GONE
        _binding?.recyclerSubscriptions2?.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating through a themed clone applies ThemePodcasts to this layout whatever theme the
        // host activity uses.
        val localInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.ThemePodcasts))
        _binding = LayoutSubscriptionsBinding.inflate(localInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapters keeps adapters held by the longer-lived view models from
        // referencing RecyclerViews of a destroyed view.
        binding.recyclerSubscriptions.adapter = null
        binding.recyclerSubscriptions2.adapter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Matches the status bar to the app bar state on return, because onViewCreated always sets
        // the expanded color.
        val isViewExpanded = binding.appbar.isExpanded()
        setStatusBarColorRes(if (isViewExpanded) R.color.podcast_background_1 else R.color.podcast_background_2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an AppCompatActivity the rest of the setup is skipped, including view model
        // wiring, so the lists stay unbound.
        val activity = activity as? AppCompatActivity ?: return

        setStatusBarColorRes(R.color.podcast_background_1)
        activity.setSupportActionBar(binding.subscriptionsToolbar)
        binding.subscriptionsToolbar.setReturnNavigation()
        binding.collapsingToolbar.setCollapsingToolbarStyles()
        binding.collapsingToolbar.title = resources.getString(R.string.subscribed)

        binding.appbar.addOnOffsetChangedHeaderAnimation()

        val application = activity.application

        val globalSubscriptionVM = globalSubscriptionVM

        val viewModelFactory = SubscriptionsViewModelFactory(application, globalSubscriptionVM)

        // Scoping to the nav_graph entry keeps both view models and their loaded pages alive while
        // the graph stays on the back stack, across recreations of this view.
        val backStackEntry = findNavController().getBackStackEntry(R.id.nav_graph)

        channelsVM = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory, backStackEntry.defaultViewModelCreationExtras)
                .get(SubscriptionsChannelsViewModel::class.java)
                .apply {
                    // The weak reference keeps the model from holding a destroyed view's lifecycle
                    // owner, and it is replaced each time the view is created.
                    lifecycleOwner = WeakReference(viewLifecycleOwner)
                    if (this is PagingViewModel<*>) {
                        setErrorHandlingListener(this@SubscriptionsFragment)
                    }
                    // A null value skips the fetch just as a non-empty list does; only an existing
                    // empty list triggers the first load.
                    if (data.value?.isEmpty() == true) {
                        fetch(this@SubscriptionsFragment, false)
                    }
                }

        episodesVM = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory, backStackEntry.defaultViewModelCreationExtras)
                .get(SubscriptionsEpisodesViewModel::class.java)
                .apply {
                    lifecycleOwner = WeakReference(viewLifecycleOwner)
                    if (this is PagingViewModel<*>) {
                        setErrorHandlingListener(this@SubscriptionsFragment)
                    }
                    if (data.value?.isEmpty() == true) {
                        fetch(this@SubscriptionsFragment, false)
                    }
                }

        // ------ Prevent dragging on App Bar layout ------
        binding.appbar.setDragEnabled(false)

        // ------ Recycler View ------
        binding.recyclerSubscriptions.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = channelsVM.adapter
            // The handler is given the view model so scrolling the horizontal list can request
            // more channel pages.
            addOnScrollListener(RecyclerViewPagingHandler(activity, channelsVM))
            with(SznPodcastModule) { this@apply.propagateScroll() }
        }

        binding.recyclerSubscriptions2.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = episodesVM.adapter
            addOnScrollListener(RecyclerViewPagingHandler(activity, episodesVM))
            with(SznPodcastModule) { this@apply.propagateScroll() }
        }

        // Only the channel data decides the empty state; an empty episode list alone does not show
        // it.
        channelsVM.data.observe(viewLifecycleOwner) {
            showEmptyScreen(it.isNullOrEmpty())
        }
    }
}
