/*
 * Shows one podcast category's channels in a two-column paging grid under a collapsing toolbar
 * that carries the category name. startFragment navigates here with the category in the arguments
 * bundle, and onCreateView reads it back and inflates the layout under the podcast theme.
 * onViewCreated sets up the toolbar and gets the channels view model scoped to the nav graph back
 * stack entry, which supplies the adapter and paging. The error-screen callbacks swap the grid for
 * the error container and back, keeping the app bar in line with the scroll position.
 */
package cz.obrirel.podcast.view

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.recycler.RecyclerViewPagingHandler
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutCategoryDetailBinding
import cz.obrirel.podcast.viewmodel.category.CategoryDetailChannelsViewModel
import cz.obrirel.podcast.viewmodel.category.CategoryDetailViewModelFactory
import java.lang.ref.WeakReference
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

class CategoryDetailFragment : BasePodcastFragment() {

    override val screenKey = SznPodcastModuleScreen.CATEGORY
    /**
     * Position is ignored. After onDestroyView both containers are null.
     */
    override fun getErrorDialogContainer(position: Int): ViewGroup? = _binding?.errorDialogContainer
    override fun getErrorScreenContainer(position: Int): ViewGroup? = _binding?.errorContainer
    override fun onErrorScreenHide() {
        super.onErrorScreenHide()

        _binding?.recyclerChannels?.visibility = View.VISIBLE
        val layoutManager = _binding?.recyclerChannels?.layoutManager as? LinearLayoutManager
        // The bar re-expands only when item 0 is fully visible, meaning the grid is at its top.
        // Otherwise it stays collapsed, and the change is not animated.
        val isFirstVisibleItemFirst = (layoutManager?.findFirstCompletelyVisibleItemPosition() == 0)
        _binding?.appbar?.setExpanded(isFirstVisibleItemFirst, false)
    }

    override fun onErrorScreenShow() {
        super.onErrorScreenShow()

        // The bar is forced open, animated by default, while the grid is GONE. onErrorScreenHide
        // later works out the state again from the scroll position.
        _binding?.appbar?.setExpanded(true)
        _binding?.recyclerChannels?.visibility = View.GONE
    }

    lateinit var category: PodcastCategoryModel
    private lateinit var channelsVM: CategoryDetailChannelsViewModel
    private var _binding: LayoutCategoryDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window it throws.
     */
    private val binding get() = _binding!!

    companion object {
        private const val ARG_CATEGORY_KEY = "category"

        fun startFragment(view: View, category: PodcastCategoryModel) {
            val navController = Navigation.findNavController(view)
            // If category_fragment is not in the current graph, this returns null and no
            // navigation happens.
            val fragDetail = navController.findDestination(R.id.category_fragment, null)
            fragDetail?.let {
                // Slide in from the right, slide back out to the right on pop
                val options = NavOptions.Builder().setLaunchSingleTop(false).setRestoreState(false).setPopUpTo(-1, false, false).setEnterAnim(R.anim.podcast_slide_in_right).setExitAnim(R.anim.podcast_no_exit).setPopEnterAnim(-1).setPopExitAnim(R.anim.podcast_slide_out_right).build()

                val args = bundleOf(ARG_CATEGORY_KEY to category)

                navController.navigate(fragDetail.id, args, options, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the arguments hold no category, no view is created, so onViewCreated does not run
        // for this instance.
        category = arguments?.getParcelable(ARG_CATEGORY_KEY) ?: return null

        val wrapper = ContextThemeWrapper(activity, R.style.ThemePodcasts)

        // Because the inflater is cloned in the wrapper, every view in the layout resolves its
        // attributes against ThemePodcasts instead of the activity theme.
        _binding = LayoutCategoryDetailBinding.inflate(inflater.cloneInContext(wrapper), container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model and its adapter outlive this view. Detaching the adapter stops it from
        // keeping the RecyclerView's observer, and so the destroyed view.
        binding.recyclerChannels.adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarColorRes(R.color.podcast_background_1)

        // Setup toolbar
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.categoryDetailToolbar)
        binding.categoryDetailToolbar.setReturnNavigation()
        binding.collapsingToolbar.setCollapsingToolbarStyles()
        binding.collapsingToolbar.title = category.name
        binding.appbar.addOnOffsetChangedHeaderAnimation()
        binding.appbar.setDragEnabled(false)

        // The toolbar setup above runs regardless, but the view model wiring below needs an
        // activity.
        val activity = activity ?: return
        val application = activity.application

        // View models are scoped to the navigation graph back stack entry
        initChannels(
            activity,
            CategoryDetailViewModelFactory(
                application,
                category,
                globalSubscriptionVM
            ),
            NavHostFragment.findNavController(this).getBackStackEntry(R.id.nav_graph)
        )
    }

    override fun onResume() {
        super.onResume()
        // The status bar colour follows the app bar, using background_1 when expanded and
        // background_2 when collapsed, so it is restored on return to this screen.
        setStatusBarColorRes(if(binding.appbar.isExpanded()) R.color.podcast_background_1 else R.color.podcast_background_2)
    }

    private fun initChannels(
        act: FragmentActivity,
        factory: CategoryDetailViewModelFactory,
        owner: ViewModelStoreOwner
    ) {
        channelsVM = ViewModelProvider(owner, factory)[CategoryDetailChannelsViewModel::class]
        channelsVM.let {
            // A weak reference keeps the longer-lived view model from retaining a destroyed view's
            // lifecycle owner.
            it.lifecycleOwner = WeakReference(viewLifecycleOwner)

            // The fragment is registered for paging errors only when the model is a
            // PagingViewModel.
            if (it is PagingViewModel<*>)
                it.setErrorHandlingListener(this@CategoryDetailFragment)

            it.resetId(category, category.id, this@CategoryDetailFragment, false)
        }

        binding.recyclerChannels.apply {
            // Two columns, laid out vertically and not reversed.
            layoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
            adapter = channelsVM.adapter
            addOnScrollListener(RecyclerViewPagingHandler(act, channelsVM))
            // with brings SznPodcastModule into scope so its propagateScroll extension can be
            // applied to this RecyclerView.
            with(SznPodcastModule) { this@apply.propagateScroll() }
        }
    }
}
