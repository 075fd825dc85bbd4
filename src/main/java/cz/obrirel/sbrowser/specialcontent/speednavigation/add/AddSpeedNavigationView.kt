/*
 * Lets the user search for and add a speed-navigation entry, driven by the state LiveData of
 * AddSpeedNavigationViewModel. The constructor inflates the layout, picks the phone or tablet
 * search field, wires up the adapter and prefills the query with the current panel's URL. The
 * ViewModel is obtained only once the view is attached, from the owner held by weak reference.
 * render applies each emitted state, and detaching removes that observer. Search input, item
 * clicks and the add action go to the ViewModel first, and then the optional listener is told so
 * its host can react.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.add

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import cz.obrirel.sbrowser.view.ViewUtils
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * T must be both a ViewModelStoreOwner and a LifecycleOwner, because the same owner supplies the
 * ViewModel store and scopes the state observer.
 */
open class AddSpeedNavigationView<T>(context: Context, owner: T, useForTabletScreen: Boolean) :
    LinearLayout(context), SearchViewSpeedNavigation.SearchViewListener,
    AddSpeedNavigationAdapter.OnItemClickListener where T : ViewModelStoreOwner, T : LifecycleOwner {
    private val searchView: SearchViewSpeedNavigation
    private val empty: View
    private val recycler: RecyclerView
    private val adapter: AddSpeedNavigationAdapter
    /**
     * Held weakly so the view does not keep its owner alive.
     */
    private val storeOwnerWeakReference: WeakReference<T>
    private val currentUrl: String

    /**
     * Stays null until onAttachedToWindow runs.
     */
    private var model: AddSpeedNavigationViewModel? = null
    private lateinit var renderObserver: Observer<AddSpeedNavigationState>

    private var listener: AddSpeedNavigationListener? = null

    init {
        storeOwnerWeakReference = WeakReference<T>(owner)
        val rootView = inflate(context, R.layout.view_add_speed_navigation, this)

        // On tablets the layout gains side and bottom padding, uses the alternative search field
        // and hides the default search row, and it is sized to 75% of portrait width and 60% of
        // portrait height.
        if (useForTabletScreen) {
            val layParent =
                rootView.findViewById<LinearLayout>(R.id.lay_add_speed_navigation_parent)
            val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_frame_margin)
            layParent.setPadding(padding, 0, padding, padding)

            searchView =
                rootView.findViewById<SearchViewSpeedNavigation>(R.id.search_add_speed_navigation_tablet)
            searchView.visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.lay_search_add_speed_navigation).visibility = View.GONE

            ViewUtils.adjustContentWidthToGivenPercentageOfPortraitWidth(layParent, 0.75f)
            ViewUtils.adjustContentHeightToGivenPercentageOfPortraitHeight(layParent, 0.6f)
        } else {
            searchView = rootView.findViewById<SearchViewSpeedNavigation>(R.id.search_add_speed_navigation)
        }

        empty = rootView.findViewById<View>(R.id.lay_add_speed_navigation_empty)

        searchView.setListener(this)

        recycler = rootView.findViewById<RecyclerView>(R.id.recycler_add_speed_navigation)
        adapter = AddSpeedNavigationAdapter(this)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val verticalSpace = resources.getDimensionPixelSize(R.dimen.speednav_space_item_tablet)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // outRect[0, verticalSpace, 0] = 0 is Rect.set(0, verticalSpace, 0, 0), so only
                // adapter position 0 gets a top offset and the spacing between rows is unchanged.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect[0, verticalSpace, 0] = 0
                }
            }
        })

        // Touching the list hides the keyboard; returning false leaves the touch to the
        // RecyclerView so scrolling still works.
        recycler.setOnTouchListener(OnTouchListener { _, _ ->
            ViewUtils.hideKeyboard(context, rootView)
            false
        })

        rootView.findViewById<View>(R.id.img_search_view_speed_navigation_back).setOnClickListener {
            // The close click is logged and forwarded only when a listener is set.
            listener?.let {
                Analytics
                    .logEvent(AnalyticsEvent.EVENT_SPEED_DIAL_ELEMENT_CLICKED.addParam("type", "close-adding"))
                it.onBackPressed()
            }
        }

        val currentPanel = BaseDatabase.getInstance().panelDAO().currentPanel
        // A missing panel, a panel without a URL, or the bundled speed-navigation page gives an
        // empty prefill; otherwise the panel's URL is used.
        currentUrl = if (currentPanel == null || currentPanel.urlOrNull == null || currentPanel.urlOrNull == "file:///android_asset/sn_page.html") {
            ""
        } else {
            currentPanel.url.orEmpty()
        }
        // The prefill is set through setQueryWithoutTrigger, and the same URL goes to the
        // ViewModel factory when the view is attached.
        searchView.setQueryWithoutTrigger(currentUrl)
    }

    fun setListener(listener: AddSpeedNavigationListener?) {
        this.listener = listener
    }

    private fun render(state: AddSpeedNavigationState) {
        searchView.enableAdding(state.enableAdding)

        // The list shows for any query result, even an empty one, or whenever data exists;
        // otherwise the empty layout appears.
        val showRecycler = state.showAsQueryResult || !state.data.isEmpty()

        if (showRecycler) {
            // For a non-default query, check that it made it to the search view;
            // otherwise force-set it again.
            if (!state.isDefaultQuery) {
                val renderedQuery: String = searchView.query.lowercase(Locale.getDefault())
                // The state query is compared with the lowercased, trimmed field text, so "Abc "
                // matches "abc" but "ab" does not. On a mismatch the text is assigned back to the
                // field and this render stops without touching the list.
                if (renderedQuery.trim { it <= ' ' } != state.query) {
                    searchView.query = searchView.query
                    return
                }
            }

            empty.visibility = View.GONE
            recycler.visibility = View.VISIBLE

            adapter.setData(state.data)
        } else {
            empty.visibility = View.VISIBLE
            recycler.visibility = View.GONE
        }
    }

    /**
     * The ViewModel handles the add first and then the listener is notified; in the dialog this
     * dismisses it.
     */
    override fun onAddClicked() {
        model!!.onAddClicked()
        if (listener != null) {
            listener!!.onItemAdded()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val owner = storeOwnerWeakReference.get()!!
        // A fresh factory is passed on every attach, but ViewModelProvider returns any
        // AddSpeedNavigationViewModel already in the owner's store, so the URL and flag take
        // effect only when the ViewModel is first created.
        val factory = AddSpeedNavigationViewModel.Factory(currentUrl, true)

        val vmp = ViewModelProvider(
            owner.viewModelStore,
            factory,
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        )
        model = vmp[AddSpeedNavigationViewModel::class.java]

        // A new observer is made on each attach so that this exact instance can be removed on
        // detach; observing with the owner also limits delivery to the owner's active lifecycle
        // states.
        renderObserver = Observer { state -> render(state) }

        model!!.observeState()
            .observe(owner, renderObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Removing the observer here keeps a detached view from rendering while its owner is still
        // alive.
        model!!.observeState().removeObserver(renderObserver)

    }

    override fun onItemClicked(item: SpeedNavigationItem) {
        model!!.onItemSelected(item)

        if (listener != null) {
            listener!!.onItemSelected()
        }
    }

    override fun onQueryChanged(query: String?) {
        // Queries arriving before the first attach are dropped because model is still null.
        if (model != null) {
            model!!.onQueryChanged(query)
        }
    }

    /**
     * Host callbacks fired after the back button, an add, or an item selection.
     */
    interface AddSpeedNavigationListener {
        fun onBackPressed()

        fun onItemAdded()

        fun onItemSelected()
    }
}
