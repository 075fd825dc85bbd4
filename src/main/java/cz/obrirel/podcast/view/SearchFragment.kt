/*
 * Search screen: a text field drives a query viewmodel, and results appear in a RecyclerView.
 * onCreateView inflates a themed binding, then onViewCreated wires the buttons and calls
 * initSearch before applying any initial query. Setting that query fires the TextWatcher, which
 * fetches results. Each response is wrapped into the viewmodel's adapter and toggles the
 * empty-results layout. Keyboard behaviour is kept in the arguments bundle across pause and
 * resume, and the viewmodel is reset in onDestroy.
 */
package cz.obrirel.podcast.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.ChangeBounds
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.SznPodcastModuleScreen
import cz.obrirel.podcast.databinding.LayoutSearchBinding
import cz.obrirel.podcast.viewmodel.search.SearchQueryViewModel
import cz.obrirel.podcast.viewmodel.search.SearchViewModel
import cz.obrirel.podcast.viewmodel.search.SearchViewModelFactory
import java.lang.ref.WeakReference

class SearchFragment : BasePodcastFragment() {

    companion object {
        const val ARG_INIT_QUERY = "init_query"
        const val ARG_INIT_KEYBOARD_SHOW = "init_keyboard_show"

        /**
         * Navigates only when the graph contains search_fragment and does nothing otherwise; a
         * null initQuery is stored as null, which later lets the keyboard open.
         */
        fun startFragment(
            view: View,
            initQuery: String?,
            extras: Navigator.Extras? = null
        ) {
            Navigation.findNavController(view).let { navController ->
                navController.findDestination(R.id.search_fragment)?.id?.let { searchFragId ->
                    navController.navigate(searchFragId, Bundle()
                        .apply { putString(ARG_INIT_QUERY, initQuery) }, null, extras)
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so late callbacks use _binding.
     */
    private var _binding: LayoutSearchBinding? = null
    private val binding
        get() = _binding!!

    override val screenKey = SznPodcastModuleScreen.SEARCH

    private lateinit var searchVM: SearchViewModel

    /**
     * Kept in step with whether the search field holds any text.
     */
    private var searchInputStatHitFilter: Boolean = false

    /**
     * Builds the viewmodel in this fragment's store with the nav_graph back stack entry, then
     * attaches the observer, adapter and TextWatcher. It must run after the binding exists, and it
     * does nothing when the fragment has no activity.
     */
    private fun initSearch() {
        activity?.let { activity ->
            val viewmodel: BaseViewmodel =
                ViewModelProvider(
                    viewModelStore,
                    SearchViewModelFactory(
                        activity.application,
                        globalSubscriptionVM,
                        findNavController().getBackStackEntry(R.id.nav_graph)
                    ),
                    defaultViewModelCreationExtras
                ).get(SearchViewModel::class.java)

            viewmodel.lifecycleOwner = WeakReference(viewLifecycleOwner)

            if (viewmodel is PagingViewModel<*>) {
                viewmodel.setErrorHandlingListener(this)
            }

            val model = viewmodel as SearchViewModel

            model.initSubVM(viewLifecycleOwner, this)

            // Tied to the view lifecycle, so the observer is removed in onDestroyView while the
            // viewmodel lives on.
            model.queryVM.searchResponse.observe(viewLifecycleOwner) { data ->
                model.wrapContent(data)
                updateSearchUI(data)
            }

            searchVM = model

            binding.recyclerSearch.let { recycler ->
                recycler.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                recycler.adapter = searchVM.adapter
                // Brings the propagateScroll extension declared in SznPodcastModule into scope for
                // this recycler.
                with(SznPodcastModule) { recycler.propagateScroll() }
            }

            binding.searchEditText.let { searchText ->
                searchText.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        val prevInputHint = searchInputStatHitFilter
                        // A null text gives null != 0, so the flag becomes true; for "" it is
                        // false, and for "ab" it is true.
                        searchInputStatHitFilter = text?.length != 0

                        // Called without a response, so only the hint, reset button and error
                        // clearing are updated here.
                        updateSearchUI()

                        searchVM.queryVM.fetch(this@SearchFragment, text.toString())
                    }
                })
            }
        }
    }

    /**
     * Always syncs hint and reset visibility with the field; the empty-results layout changes only
     * when a response carrying a state is passed.
     */
    private fun updateSearchUI(response: SearchQueryViewModel.SearchResponse? = null) {
        val isEmpty = binding.searchEditText.text.isEmpty()

        binding.searchHintTextView.isVisible = isEmpty
        binding.searchBarReset.isGone = isEmpty

        response?.let { resp ->
            resp.state?.let { state ->
                if (state == SearchQueryViewModel.SearchState.RESULT_EMPTY && errorManager.activeErrors.isEmpty()) {
                    binding.emptyContainer.searchEmptyLayout.visibility = View.VISIBLE
                } else {
                    binding.emptyContainer.searchEmptyLayout.visibility = View.GONE
                }
            }
        }

        // Clearing the query resolves every active error, so stale errors do not stay on an empty
        // search.
        if (isEmpty) {
            errorManager.activeErrors.keys.forEach {
                errorManager.resolveError(it)
            }
        }
    }

    fun getCurrentQuery(): String {
        return binding.searchEditText.text.toString()
    }

    override fun onResume() {
        super.onResume()

        setStatusBarColorRes(R.color.podcast_background_1)

        updateSearchUI()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        sharedElementEnterTransition = ChangeBounds().apply {
            duration = 250
        }
        sharedElementReturnTransition = ChangeBounds().apply {
            duration = 250
        }

        // Makes sure a bundle exists so that onPause can record the keyboard flag in it.
        arguments ?: let {
            arguments = Bundle()
        }

        // The cloned inflater applies ThemePodcasts to these views whatever the activity's theme
        // is.
        _binding = LayoutSearchBinding.inflate(
            inflater.cloneInContext(
                ContextThemeWrapper(
                    activity,
                    R.style.ThemePodcasts
                )
            ), container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setStatusBarColorRes(R.color.podcast_background_1)

        binding.searchBarIcon.setOnClickListener { onBackPressed(it) }
        binding.searchBarReset.setOnClickListener { binding.searchEditText.setText("") }

        initSearch()

        // init query
        val initQuery = arguments?.getString(ARG_INIT_QUERY, null)
        // Runs after initSearch so the TextWatcher is already attached, and this setText triggers
        // the first fetch.
        initQuery?.let { binding.searchEditText.setText(it) }

        // show keyboard on empty query
        val showKeyboard = arguments?.getBoolean(ARG_INIT_KEYBOARD_SHOW, true) ?: true
        if (showKeyboard && initQuery == null) {
            binding.searchEditText.requestFocus()
            showKeyboard(binding.searchEditText)
        }
    }

    override fun onPause() {
        super.onPause()

        binding.searchEditText.clearFocus()
        hideKeyboard()

        arguments?.putBoolean(ARG_INIT_KEYBOARD_SHOW, false)

        // When the top back stack entry is the homepage, the hint is shown again.
        findNavController().currentBackStack.value.lastOrNull()?.let {
            if (it.destination.id == R.id.homepage_fragment) {
                binding.searchHintTextView.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // searchVM stays uninitialized when initSearch found no activity or the view was never
        // created.
        if (this::searchVM.isInitialized) {
            searchVM.reset()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter belongs to the viewmodel and outlives the view, so it is detached from the
        // RecyclerView being destroyed.
        binding.recyclerSearch.adapter = null
        _binding = null
    }

    /**
     * The position is ignored; null is returned once the view is gone.
     */
    override fun getErrorDialogContainer(position: Int): ViewGroup? {
        return _binding?.errorDialogContainer
    }

    override fun getErrorScreenContainer(position: Int): ViewGroup? {
        return _binding?.errorContainer
    }

    /**
     * The result list is hidden while an error screen is shown and restored in onErrorScreenHide.
     */
    override fun onErrorScreenShow() {
        super.onErrorScreenShow()

        _binding?.recyclerSearch?.visibility = View.GONE
    }

    override fun onErrorScreenHide() {
        super.onErrorScreenHide()

        _binding?.recyclerSearch?.visibility = View.VISIBLE
    }

    /**
     * Replaces the offline description with search-specific text; nothing changes when that view
     * is absent.
     */
    override fun onCreateErrorScreen(errorScreen: ViewGroup) {
        errorScreen.findViewById<TextView>(R.id.error_screen_offline_description)?.let { tv ->
            tv.text = resources.getString(R.string.error_offline_search)
        }
    }
}
