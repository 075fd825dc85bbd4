/*
 * Shows the most-listened channels in a two-column, paged grid under a collapsing app bar, with
 * its own containers for error screens and error dialogs. The PopularChannelsViewModel is scoped
 * to the nav_graph back-stack entry, so its data and adapter outlive this fragment's view and are
 * reused on the next visit. onViewCreated styles the toolbar and app bar, gets that view model and
 * binds its adapter to the grid. The error-screen callbacks swap the grid with the error screen
 * and set the app bar, and onDestroyView detaches the adapter before dropping the binding.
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
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obrirel.common.recycler.RecyclerViewPagingHandler
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutPopularChannelsBinding
import cz.obrirel.podcast.viewmodel.popular.PopularChannelsViewModel
import cz.obrirel.podcast.viewmodel.popular.PopularChannelsViewModelFactory
import java.lang.ref.WeakReference

class PopularChannelsFragment : BasePodcastFragment() {

	companion object {
		fun startFragment(view: View) {
			val navController = Navigation.findNavController(view)
			val navOptions = NavOptions.Builder()
				.setEnterAnim(R.anim.slide_in_right)
				.setExitAnim(R.anim.podcast_no_exit)
				.setPopExitAnim(R.anim.podcast_slide_out_right)
				.build()

			navController.findDestination(R.id.popular_channels_fragment)?.let {
				navController.navigate(it.id, null, navOptions)
			}
		}
	}

	private lateinit var popularChannelsVM: PopularChannelsViewModel
	private var _binding: LayoutPopularChannelsBinding? = null

	override val screenKey = SznPodcastModuleScreen.POPULAR_CHANNELS

	/**
	 * Throws once _binding is null, so it is valid only between onCreateView and onDestroyView;
	 * callbacks that may run outside that window read _binding instead.
	 */
	private val binding get() = _binding!!




	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		_binding = LayoutPopularChannelsBinding.inflate(
			// inflate the layout with the podcast theme applied
			inflater.cloneInContext(
				ContextThemeWrapper(
					activity, cz.obrirel.podcast.R.style.ThemePodcasts
				)
			), container, false
		)

		return binding.root
	}

	override fun getErrorScreenContainer(position: Int): ViewGroup? {
		return _binding?.errorContainer
	}

	override fun getErrorDialogContainer(position: Int): ViewGroup? {
		return _binding?.errorDialogContainer
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// set status bar
		setStatusBarColorRes(R.color.podcast_background_1)

		// set toolbar
		(activity as? AppCompatActivity)?.setSupportActionBar(binding.popularChannelsToolbar)

		binding.popularChannelsToolbar .let { toolbar ->
			toolbar.setReturnNavigation()
		}

		binding.collapsingToolbar.let { ctb ->
			ctb.setCollapsingToolbarStyles()
			ctb.title = getString(cz.obrirel.podcast.R.string.most_listened_channels)
		}

		binding.appbar.apply {
			addOnOffsetChangedHeaderAnimation()
			setDragEnabled(false)
		}

		// Without an activity, setup stops here, which leaves popularChannelsVM uninitialised and
		// the grid without an adapter.
		val context = activity ?: return

		val application = context.application
		val factory = PopularChannelsViewModelFactory(application, globalSubscriptionVM)
		val owner = NavHostFragment.findNavController(this).getBackStackEntry(R.id.nav_graph)

		popularChannelsVM =
			ViewModelProvider(
                owner,
                factory
            )[PopularChannelsViewModel::class.java]

		with (popularChannelsVM) {
			lifecycleOwner = WeakReference(viewLifecycleOwner)
			(this as? PagingViewModel<*>)?.setErrorHandlingListener(this@PopularChannelsFragment)
			// It fetches only when data holds an empty list; a null value does not trigger a
			// fetch.
			if (data.value?.isEmpty() == true) {
				fetch(this@PopularChannelsFragment, false)
			}
		}

		binding.recyclerPopularChannels.let { recycler ->

			recycler.layoutManager = GridLayoutManager(context, 2)
			recycler.adapter = popularChannelsVM.adapter

			recycler.addOnScrollListener(
				RecyclerViewPagingHandler(
					context,
					popularChannelsVM
				)
			)

			// propagate scrolling
			with(SznPodcastModule) { recycler.propagateScroll() }
		}
	}

	override fun onErrorScreenHide() {
		super.onErrorScreenHide()
		_binding?.recyclerPopularChannels?.visibility = View.VISIBLE

		val lm = _binding?.recyclerPopularChannels?.layoutManager
		// GridLayoutManager extends LinearLayoutManager, so the grid takes this branch; the result
		// is -1 when no item is fully visible.
		val visiblePosition = when (lm) {
			is LinearLayoutManager -> lm.findFirstCompletelyVisibleItemPosition()
			else -> null
		}

		// The app bar is expanded only when item 0 is fully visible, that is, when the grid is at
		// its top; if item 4 is the first fully visible item, the result is false and the bar
		// collapses without animation.
		val collapsed = visiblePosition == 0
		_binding?.appbar?.setExpanded(collapsed, false)
	}

	override fun onResume() {
		super.onResume()
		// Picks the status bar color that matches the app bar state; the expanded color is the
		// same one set in onViewCreated.
		if (binding.appbar.isExpanded()) {
			setStatusBarColorRes(R.color.podcast_background_1)
		} else {
			setStatusBarColorRes(R.color.podcast_background_2)
		}
	}

	override fun onErrorScreenShow() {
		super.onErrorScreenShow()
		_binding?.appbar?.setExpanded(true)
		_binding?.recyclerPopularChannels?.visibility = View.GONE
	}

    override fun onDestroyView() {
        super.onDestroyView()
		// Setting the adapter to null makes RecyclerView unregister from it, so the adapter kept
		// in the view model no longer refers to the destroyed view; this must run before _binding
		// is cleared, because binding throws afterwards.
		binding.recyclerPopularChannels.adapter = null
		_binding = null
    }
}
