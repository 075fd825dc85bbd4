/*
 * Shows search suggestions in a list below a horizontal mini speed-navigation carousel, and passes
 * user actions to the listener properties. Once the view is attached, it gets SuggestionViewModel
 * from its view-tree store owner and SpeedNavigationViewModel from the hosting activity, then
 * observes both to fill the two adapters. Queries go to the view model through suggest and
 * clearSuggestion, and the list updates only from its LiveData. Touching the list hides the
 * carousel, which is then rebuilt from the latest speed-navigation state. Clicks are dropped until
 * the owner sets suggestionListener and speedNavListener.
 */
package cz.obrirel.sbrowser.panels.refaktor.special.suggestion

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.special.suggestion.viewmodel.SuggestionViewModel
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigationListener
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.IOnItemActionSpeedNavigationBaseListener
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationMiniAdapter
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationViewModel
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionClickListener
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsAdapter

class SuggestionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BrowserComponent, AdapterView.OnItemClickListener, IOnItemActionSpeedNavigationBaseListener, SuggestionsAdapter.ItemMenuListener {

    var opener: BrowserComponentOpener? = null


    /**
     * Inflating with this as the root attaches the layout to this view and returns this view, so
     * view and this find the same children.
     */
    private val view: View = View.inflate(context, R.layout.suggestions_layout, this)
    private val miniSpeedNavigation: FrameLayout = view.findViewById(R.id.mini_speed_navigation)
    private val recycler: RecyclerView = this.findViewById(R.id.recycler_speed_navigation)
    private val suggestionsList: ListView = view.findViewById(R.id.list)
    /**
     * Assigned in init before the list receives it, and never set to null afterwards.
     */
    private var suggestionsAdapter: SuggestionsAdapter?


    /**
     * View model serving suggestions.
     */
    private var viewModel: SuggestionViewModel? = null

    /**
     * Uses the activity as the store owner, so this model lives as long as the activity, not the
     * view-tree owner used for viewModel.
     */
    private var speedNavModel: SpeedNavigationViewModel? = null


    /**
     * Flag indicating that list has been scrolled since last toggle
     */
    private var scrolled = false

    /**
     * Speed navigation adapter
     */
    private var adapter: SpeedNavigationMiniAdapter


    /**
     * Receives suggestion clicks, list touches and mic and QR taps; while it is null, these events
     * are ignored.
     */
    var suggestionListener: SuggestionClickListener? = null
    /**
     * Receives carousel item clicks after the analytics event has been logged.
     */
    var speedNavListener: SpeedNavigationListener? = null

    /**
     * The setup order matters: the suggestions adapter must exist before it is set on the list,
     * and the carousel adapter must exist before it is set on the recycler and before observers
     * write to it.
     */
    init {
        suggestionsAdapter = SuggestionsAdapter(context, this)
        suggestionsList.adapter = suggestionsAdapter
        suggestionsList.onItemClickListener = this
        /**
         * List touch listener
         */
        suggestionsList.setOnTouchListener { _, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // On the first touch of a gesture, the owner is told and the carousel is hidden.
                suggestionListener?.onSuggestionListTouch()
                showMiniSpeedNavigation(false)
            }
            // Returning false leaves the event unconsumed, so the list still scrolls and handles
            // item clicks.
            false
        }
        adapter = SpeedNavigationMiniAdapter(this)
        // findViewTree lookups walk up the parent chain, which only works once the view is
        // attached, so setup waits for attachment when needed.
        if (!isAttachedToWindow) {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself so setup runs once; a later re-attach would
                    // otherwise add duplicate observers.
                    v.removeOnAttachStateChangeListener(this)
                    this@SuggestionView.viewModel = this@SuggestionView.findViewTreeViewModelStoreOwner()?.let {
                        ViewModelProvider(it)[SuggestionViewModel::class.java]
                    }
                    // Requires the context to be an AppCompatActivity, otherwise the cast throws.
                    speedNavModel = ViewModelProvider(context as AppCompatActivity, SpeedNavigationViewModel.Factory())[SpeedNavigationViewModel::class.java]
                    speedNavModel?.reload(false)
                    recycler.setNestedScrollingEnabled(false)
                    recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    recycler.adapter = adapter
                    // If no lifecycle owner is found, nothing is observed and both the list and
                    // the carousel stay empty.
                    this@SuggestionView.findViewTreeLifecycleOwner()?.let {
                        this@SuggestionView.viewModel?.suggestions?.observe(it) { suggestions ->
                            suggestionsAdapter?.setData(suggestions ?: emptyList())
                        }
                        this@SuggestionView.speedNavModel?.observeSpeedNavigationState()?.observe(it) { result ->
                            adapter.setSpeedNavigationItems(context, result.speedNavigationItems)
                        }
                    }


                }

                // Nothing is done on detach; the observers follow the lifecycle owner, not this
                // view.
                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        } else {
            // The view is already attached, so the same setup runs immediately.
            this@SuggestionView.viewModel = this@SuggestionView.findViewTreeViewModelStoreOwner()?.let {
                ViewModelProvider(it)[SuggestionViewModel::class.java]
            }
            speedNavModel = ViewModelProvider(context as AppCompatActivity, SpeedNavigationViewModel.Factory())[SpeedNavigationViewModel::class.java]
            speedNavModel?.reload(false)
            recycler.setNestedScrollingEnabled(false)
            recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recycler.adapter = adapter
            this@SuggestionView.findViewTreeLifecycleOwner()?.let {
                this@SuggestionView.viewModel?.suggestions?.observe(it) { suggestions ->
                    suggestionsAdapter?.setData(suggestions ?: emptyList())
                }
                this@SuggestionView.speedNavModel?.observeSpeedNavigationState()?.observe(it) { result ->
                    adapter.setSpeedNavigationItems(context, result.speedNavigationItems)
                }
            }

        }

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The flag is set only on the first drag after the carousel was last hidden;
                // showMiniSpeedNavigation(false) resets it.
                if (!scrolled && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolled = true
                }
            }

        })
    }


    /**
     * Suggest [query]. Send it to the view model.
     */
    fun suggest(query: String?) {
        // Results arrive asynchronously through the suggestions LiveData observed in init.
        viewModel?.suggest(query)
    }

    /**
     * Clean old suggestion
     */
    fun clearSuggestion() {
        // Passing null has the view model clear the suggestions.
        viewModel?.suggest(null)
    }


    /**
     * Suggestions list click handler
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

        // getItem returns an untyped item, so it is cast to Suggestion.
        val suggestion = suggestionsAdapter?.getItem(position) as Suggestion

        if ((suggestion.type == Suggestion.TYPE_SEZNAM || suggestion.type == Suggestion.TYPE_SEARCH_HISTORY) && !TextUtils.isEmpty(suggestion.url)) {
            val viewModel = viewModel

            // Finds the index of the first Seznam or search-history item, falling back to 1 if the
            // view model or its value is null.
            val historyCutOff = viewModel?.suggestions?.value?.indexOfFirst { it.type == Suggestion.TYPE_SEZNAM || it.type == Suggestion.TYPE_SEARCH_HISTORY }
                ?: 1

            // This is the position within that block; for example, a click at position 5 with the
            // first such item at 2 gives 3.
            var naturalIndex = position - historyCutOff

            // If no item matched, the cutoff is -1, so position 5 gives 6, which is greater than
            // position and becomes -1; a negative value also becomes -1.
            if (naturalIndex < 0 || naturalIndex > position) {
                naturalIndex = -1
            }
            // Block suggestions pass an empty string in the fourth argument, while other
            // suggestions pass null and a natural index of -1.
            suggestionListener?.onSuggestionClick(suggestion.id, suggestion.url, suggestion.type, "", position, naturalIndex)

        } else if (!TextUtils.isEmpty(suggestion.url)) {
            suggestionListener?.onSuggestionClick(
                    suggestion.id,
                    suggestion.url,
                    suggestion.type,
                    null,
                    position,
                    -1
            )
        }
    }


    override fun onItemMenuClick(position: Int) {
        // The position is the one the adapter reports for the item's menu and is passed to the
        // view model unchanged.
        viewModel?.delete(position)
    }

    override fun onMicClicked(source: String) {
        suggestionListener?.onMicClicked(source)
    }

    override fun onQRClicked(source: String) {
        suggestionListener?.onQrClicked(source)
    }

    override fun onSpeedNavClicked(item: SpeedNavigationItem, position: Int) {
        // Logs the item's URL as the domain, its position, its pinned state and the carousel type
        // before the click is forwarded.
        val event = AnalyticsEvent.EVENT_SPEED_DIAL_ITEM_CLICK
            .addParam("domain", item.url)
            .addParam("index", position)
            .addParam("pinned", item.isPinned)
            .addParam("type", "carousel")
        Analytics.logEvent(event)
        speedNavListener?.speedNavItemClicked(item, position)
    }

    /*
    Public methods
     */
    fun reload() {
        // Asks the speed-navigation model to reload; new items reach the carousel through the
        // observer.
        speedNavModel?.reload(false)
    }

    /**
     * Show mini speed navigation interface
     */
    fun showMiniSpeedNavigation(show: Boolean) {
        if (show) {
            miniSpeedNavigation.visibility = View.VISIBLE
        } else {
            // A new adapter is filled from the latest state and the scrolled flag is cleared;
            // later emissions reach it because the observer reads the adapter property each time.
            adapter = SpeedNavigationMiniAdapter(this)
            scrolled = false
            // If no state has been emitted yet, the new adapter stays empty until the observer
            // fills it.
            speedNavModel?.observeSpeedNavigationState()?.value?.let {
                adapter.setSpeedNavigationItems(context, it.speedNavigationItems)
            }
            recycler.adapter = adapter
            miniSpeedNavigation.visibility = View.GONE
        }
    }
}
