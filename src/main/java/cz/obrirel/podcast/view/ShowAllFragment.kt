/*
 * Shows one of two podcast episode lists, picked by an integer argument that navigate puts in the
 * fragment's arguments. onViewCreated picks a view model factory from that argument and wires the
 * toolbar, app bar and recycler to the view model and its adapter. It then observes the view
 * model's data, passing each list through an AsyncListDiffer and toggling the empty screen.
 * onStart runs after onViewCreated and fetches only while no data is held. Any argument other than
 * MOST_LISTENED or EDITOR_CHOICE makes the screen key, title and factory lookups throw
 * IllegalArgumentException.
 */
package cz.obrirel.podcast.view

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IntDef
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager

import cz.obrirel.common.recycler.RecyclerViewPagingHandler
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutShowAllFragmentBinding
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.editorchoice.EditorChoiceViewModel
import cz.obrirel.podcast.viewmodel.mostlistened.MostListenedViewModel

import java.lang.ref.WeakReference
import java.util.Objects

class ShowAllFragment : BasePodcastFragment() {

    /**
     * Null until onViewCreated assigns it, so onStart and the observer only see it after the view
     * is set up.
     */
    private var vm: PodcastViewModel<*>? = null
    private var binding: LayoutShowAllFragmentBinding? = null
    /**
     * Created on the first data emission that finds an adapter, then reused for every later list.
     */
    private var listDiffer: AsyncListDiffer<WrapContent<*>>? = null

    /**
     * Both checks use plain equality, so an item whose content changed is treated as one removal
     * plus one insertion, not as an in-place update.
     */
    class DiffCallback : DiffUtil.ItemCallback<WrapContent<*>>() {
        override fun areItemsTheSame(oldItem: WrapContent<*>, newItem: WrapContent<*>): Boolean {
            return Objects.equals(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItem: WrapContent<*>, newItem: WrapContent<*>): Boolean {
            return Objects.equals(oldItem, newItem)
        }
    }


    /**
     * Recomputed from the argument on every read, so it throws while the argument is missing or
     * unknown.
     */
    override val screenKey: SznPodcastModuleScreen
        get() = moduleScreenFactory()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_show_all_fragment, container, false)
    }


    override fun onStart() {
        super.onStart()
        vm?.run {
            // Null or empty data triggers a fetch, while a view model that kept its list, such as
            // one reused after rotation, is not fetched again.
            if (data.value.isNullOrEmpty()) {
                fetch(this@ShowAllFragment, false)
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModelFactory = vmFactory()
        // The provider is scoped to this fragment, so the factory only builds a view model the
        // first time; later calls return the same instance.
        val vm = ViewModelProvider(this, viewModelFactory)[PodcastViewModel::class.java]
        // A weak reference, so the view model does not keep the view's lifecycle owner reachable
        // after the view is gone.
        vm.lifecycleOwner = WeakReference(viewLifecycleOwner)
        // Only paging view models get this fragment as their error listener.
        if (vm is PagingViewModel<*>) {
            vm.setErrorHandlingListener(this)
        }
        this.vm = vm

        val binding = LayoutShowAllFragmentBinding.bind(view)

        binding.toolbar.apply {
            (requireActivity() as? AppCompatActivity)?.setSupportActionBar(this)
        }.also {
            it.setReturnNavigation()
        }

        binding.recycler.run {
            layoutManager = LinearLayoutManager(view.context)
            adapter = vm.adapter
            addOnScrollListener(RecyclerViewPagingHandler(this@ShowAllFragment, vm))
            with(SznPodcastModule) { binding.recycler.propagateScroll() }
        }

        binding.appbar.run {
            addOnOffsetChangedHeaderAnimation()
            setDragEnabled(false)
        }

        binding.collapsingToolbar.run {
            this.setCollapsingToolbarStyles()
            title = view.resources.getString(titleFactory())
        }

        this.binding = binding

        // Bound to the view lifecycle, so updates stop when the view is destroyed and the new view
        // registers again.
        vm.data.observe(viewLifecycleOwner) { data ->
            vm.adapter?.run {
                // The differ is created lazily once the adapter is available
                if (listDiffer == null) {
                    listDiffer = AsyncListDiffer(this, DiffCallback())
                }
                // toList hands the differ its own snapshot, and null clears the list; the callback
                // runs after the differ commits the new list and then redraws the whole adapter.
                listDiffer?.submitList(data?.toList()) {
                    vm.adapter?.notifyDataSetChanged()
                }
            }
            // Runs even when the adapter is null, so the empty screen still follows the data.
            showEmptyScreen(data.isNullOrEmpty())
        }
    }


    private fun showEmptyScreen(isEmptyScreen: Boolean) {
        // Does nothing before binding is set; when empty, nested scrolling is turned off so the
        // recycler no longer drives the collapsing app bar.
        binding?.run {
            emptyContainer.emptyLayout.visibility = if (isEmptyScreen) View.VISIBLE else View.GONE
            recycler.isNestedScrollingEnabled = !isEmptyScreen
        }
    }


    /**
     * requireArguments throws without arguments, and a missing key reads as 0, which matches no
     * type.
     */
    @Type
    private val argType: Int
        get() = requireArguments().getInt(ARG_TYPE)

    /**
     * For example, an argument of 2 gives SznPodcastModuleScreen.EDITOR_CHOICE, and 0 throws.
     */
    private fun moduleScreenFactory(@Type type: Int = argType) = when(type) {
        MOST_LISTENED -> SznPodcastModuleScreen.MOST_LISTENED
        EDITOR_CHOICE -> SznPodcastModuleScreen.EDITOR_CHOICE
        else -> throw IllegalArgumentException()
    }

    private fun titleFactory(@Type type: Int = argType) = when(type) {
        MOST_LISTENED -> R.string.most_listened_episodes
        EDITOR_CHOICE -> R.string.editor_choice
        else -> throw IllegalArgumentException()
    }

    /**
     * Uses the application context so the factories get an Application, not the activity.
     */
    private fun vmFactory(@Type type: Int = argType): ViewModelProvider.AndroidViewModelFactory {
        val app = requireContext().applicationContext as Application
        return when(type) {
            MOST_LISTENED -> MostListenedViewModelFactory(app)
            EDITOR_CHOICE -> EditorChoiceViewModelFactory(app)
            else -> throw IllegalArgumentException()
        }
    }

    class MostListenedViewModelFactory(private val application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * Ignores modelClass and always builds this view model; the unchecked cast works because
         * the fragment requests PodcastViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = MostListenedViewModel(application, true) as T
    }

    class EditorChoiceViewModelFactory(private val application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = EditorChoiceViewModel(application, true) as T
    }



    companion object {

        /**
         * Values stored under ARG_TYPE that select the list kind.
         */
        const val MOST_LISTENED = 1
        const val EDITOR_CHOICE = 2

        private const val ARG_TYPE = "ARG_TYPE"

        // Kind of list shown by the fragment
        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(
            value = [
                MOST_LISTENED,
                EDITOR_CHOICE
            ]
        )
        annotation class Type

        @JvmStatic
        fun navigate(view: View, @Type type: Int) {
            val nav = view.findNavController()
            // Navigates only when the graph contains show_all_fragment; otherwise the call does
            // nothing.
            nav.findDestination(R.id.show_all_fragment, null)?.let {
                nav.navigate(
                    it.id,
                    bundleOf(
                        ARG_TYPE to type
                    ),
                    navOptions {
                        // The new screen slides in from the right, the old one stays in place, and
                        // on back it slides out to the right.
                        anim {
                            enter = cz.obrirel.podcast.R.anim.podcast_slide_in_right
                            exit = cz.obrirel.podcast.R.anim.podcast_no_exit
                            popExit = cz.obrirel.podcast.R.anim.podcast_slide_out_right
                        }
                    }
                )
            }
        }


        private const val TAG = "ShowAllFragment"

    }

}
