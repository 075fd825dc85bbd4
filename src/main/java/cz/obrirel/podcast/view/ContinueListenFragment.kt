/*
 * Shows a full-screen, paged list from a HomepageUnfinishedActualViewModel owned by this fragment,
 * with a collapsing toolbar and an empty-state layout. onViewCreated builds the view model through
 * the nested Factory, then connects its adapter, paging scroll handler and error listener to the
 * view. onStart runs after that and fetches only when nothing is loaded yet. Each emission of the
 * view model's data goes through an AsyncListDiffer built on that adapter, and then shows or hides
 * the empty screen.
 */
package cz.obrirel.podcast.view

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obrirel.common.recycler.RecyclerViewPagingHandler
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.config.layout.item.UnfinishedActualConfigLayoutItem
import cz.obrirel.podcast.databinding.LayoutSubscriptionsBinding
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedActualViewModel
import java.lang.ref.WeakReference

class ContinueListenFragment : BasePodcastFragment() {


	companion object {
		private const val TAG = "ContinueListenFragment"

		@JvmStatic
		fun startFragment(view: View) {
			val navController = Navigation.findNavController(view)
			val navOptions = NavOptions.Builder()
				.setEnterAnim(R.anim.slide_in_right)
				.setExitAnim(R.anim.podcast_no_exit)
				.setPopExitAnim(R.anim.podcast_slide_out_right)
				.build()

			// Navigation happens only when the graph holds continue_listen_fragment; otherwise
			// findDestination returns null and the call does nothing.
			navController.findDestination(R.id.continue_listen_fragment)?.let {
				navController.navigate(it.id, null, navOptions)
			}
		}
	}

	// Variables
	private var vm: HomepageUnfinishedActualViewModel? = null
	private var listDiffer: AsyncListDiffer<WrapContent<*>>? = null
	private var binding: LayoutSubscriptionsBinding? = null

	/**
	 * The view model is built as soon as the factory is constructed, and create returns that same
	 * object for any requested class, so this factory must only be asked for
	 * HomepageUnfinishedActualViewModel.
	 */
	class Factory(application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {

		val configLayoutItem = UnfinishedActualConfigLayoutItem(1, 100, 100)
		private val instance =
			HomepageUnfinishedActualViewModel(
				application, configLayoutItem, true
			)

		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			return instance as T
		}
	}

	override val screenKey: SznPodcastModuleScreen = SznPodcastModuleScreen.CONTINUE_LISTEN

	override fun onAttach(context: Context) {
		super.onAttach(context)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated unattached and bound to LayoutSubscriptionsBinding later, in
        // onViewCreated.
        return inflater.inflate(R.layout.layout_subscriptions, container, false)
    }

	override fun onStart() {
		super.onStart()
		// vm is already assigned by now; it fetches only when data is null or empty, so starting
		// the screen again keeps an already loaded list.
		vm?.let { vm ->
			if (vm.data.value.isNullOrEmpty()) {
				vm.fetch(this, false)
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Scoped to this fragment, so the same view model and adapter survive view recreation for
		// as long as the fragment lives.
		vm =
			ViewModelProvider(
                this,
                Factory(view.context.applicationContext as Application)
            )[HomepageUnfinishedActualViewModel::class.java]

		vm?.lifecycleOwner = WeakReference(viewLifecycleOwner)
		(vm as? PagingViewModel<*>)?.setErrorHandlingListener(this)

		val binding = LayoutSubscriptionsBinding.bind(view).also { binding = it }

		binding.subscriptionsToolbar.let { toolbar ->
			(requireActivity() as? AppCompatActivity)?.setSupportActionBar(toolbar)
			toolbar.setReturnNavigation()
		}

		binding.recyclerSubscriptions.let { recycler ->

			val context = view.context

			recycler.layoutManager = LinearLayoutManager(context)
			recycler.adapter = vm?.adapter

			recycler.addOnScrollListener(RecyclerViewPagingHandler(this, vm!!))

			// propagate scrolling
			with(SznPodcastModule) { recycler.propagateScroll() }
		}

		binding.appbar.apply {
			addOnOffsetChangedHeaderAnimation()
			setDragEnabled(false)
		}

		binding.collapsingToolbar.let { ctb ->
			ctb.setCollapsingToolbarStyles()
			ctb.title = view.resources.getString(R.string.continue_listening)
		}

		vm?.apply {
			data.observe(viewLifecycleOwner) { list ->
				adapter?.let { adapter ->
					if (this@ContinueListenFragment.listDiffer == null) {
						// The differ is created once, on the first emission where the adapter
						// exists, and is reused afterwards because the field lives on the fragment
						// rather than on the view.
						this@ContinueListenFragment.listDiffer =
							AsyncListDiffer(adapter,
								DiffCallback()
							)
					}
					// toList passes a copy, because AsyncListDiffer ignores a list it already
					// holds by reference; the copy means a re-posted, mutated list still gets
					// diffed.
					this@ContinueListenFragment.listDiffer
						?.submitList(list?.toList(), null)
				}
				showEmptyScreen(list.isNullOrEmpty())
			}
		}
	}

	private fun showEmptyScreen(isEmptyScreen: Boolean) {
		binding?.apply {
			emptyContainer.emptyLayout.visibility =
                if (isEmptyScreen) View.VISIBLE else View.GONE
			// While the list is empty, nested scrolling is off, so the recycler passes no scroll
			// to its nested-scrolling parent.
			recyclerSubscriptions.isNestedScrollingEnabled = !isEmptyScreen
		}
	}

	/**
	 * Both checks use equals, so an item whose fields change counts as a different item, and the
	 * differ removes the old row and inserts a new one instead of updating it in place.
	 */
	class DiffCallback : DiffUtil.ItemCallback<WrapContent<*>>() {
		override fun areContentsTheSame(oldItem: WrapContent<*>, newItem: WrapContent<*>): Boolean {
			return oldItem == newItem
		}

		override fun areItemsTheSame(oldItem: WrapContent<*>, newItem: WrapContent<*>): Boolean {
			return oldItem == newItem
		}
	}
}
