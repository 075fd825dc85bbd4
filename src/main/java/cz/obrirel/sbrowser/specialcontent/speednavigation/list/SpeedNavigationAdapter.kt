/*
 * Feeds a RecyclerView with one flat list that holds an optional anonymous-mode banner, the user's
 * speed dials, an add tile and feed articles, in that order. The two public setters each replace
 * one section and route through composeData, which rebuilds the list from the current sections and
 * sends change, insert and remove notifications sized to the old and new lengths. getItemViewType
 * picks a holder per element type, and onBindViewHolder binds only when view type, holder class
 * and element type all agree. Long-pressing a speed dial opens a popup whose choices are handled
 * by OnMenuItemClickListenerImpl, which forwards edit, delete and undo to the listener.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list

import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.favorites.FavoritesFragment
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.popup.PopupMenuAdapter
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedItem
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.ArticleState
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.BrowserSnackbar
import cz.obrirel.sbrowser.view.SmartOnClickListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class SpeedNavigationAdapter(
    private val speedNavListener: IOnItemActionSpeedNavigationListener,
    private val isTablet: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "SpeedNavigationAdapter"
        /**
         * View-type ids only need to be distinct, since getItemViewType and onCreateViewHolder
         * match on them; VIEW_TYPE_ANONYMOUS_BANNER is also the Int element composeData stores in
         * data for the banner row.
         */
        const val VIEW_TYPE_SPEED_DATA = 0
        const val VIEW_TYPE_SPEED_DUMP = 1
        const val VIEW_TYPE_ARTICLE = 3
        const val VIEW_TYPE_ANONYMOUS_BANNER = 4
    }

    /**
     * Pseudo speed items that are not user data; ADD, with id -1, is drawn as the add tile.
     */
    enum class DumpItems : SpeedItem {
        ADD;

        override fun getId(): Long = -1L
    }

    /**
     * Starts with only the add tile, so a dial can be added before either setter has run.
     */
    private var data: List<Any> = listOf(DumpItems.ADD)

    private var isAnonymousPanel: Boolean = false

    /**
     * Each section view re-filters data by element type on every read, so the banner's Int element
     * never appears in any of them and each read is a full pass over the list.
     */
    private val articleItems: List<FeedResponse.Item>
        get() = data.filterIsInstance<FeedResponse.Item>()

    private val dumpItems: List<DumpItems>
        get() = data.filterIsInstance<DumpItems>()

    private val speedItems: List<SpeedNavigationItem>
        get() = data.filterIsInstance<SpeedNavigationItem>()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the banner only while isAnonymousPanel is set, matching composeData
        // putting the Int element first; an element of any other unexpected type throws.
        return if (position == 0 && isAnonymousPanel) {
            VIEW_TYPE_ANONYMOUS_BANNER
        } else {
            when (data[position]) {
                is SpeedNavigationItem -> VIEW_TYPE_SPEED_DATA
                is DumpItems -> VIEW_TYPE_SPEED_DUMP
                is FeedResponse.Item -> VIEW_TYPE_ARTICLE
                else -> throw IllegalStateException("Position is $position")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        // The element is looked up by bindingAdapterPosition, not the position argument; getOrNull
        // leaves the row unbound when that is NO_POSITION (-1) or past the end.
        val realPosition = holder.bindingAdapterPosition
        val item = data.getOrNull(realPosition)

        // All three checks must agree, so a holder of another class is left untouched, and the
        // banner row is never bound.
        if (viewType == VIEW_TYPE_SPEED_DATA && holder is SpeedNavigationViewHolder && item is SpeedNavigationItem) {
            with(holder) {
                bind(item, speedNavListener, realPosition)
            }
            holder.bind2(holder, item, realPosition)
        } else if (viewType == VIEW_TYPE_SPEED_DUMP && holder is SpeedNavigationDumpHolder && item is DumpItems) {
            holder.bind(item)
        } else if (viewType == VIEW_TYPE_ARTICLE && holder is SpeedNavigationArticleHolder && item is FeedResponse.Item) {
            // Article holders need the number of speed and dump rows to turn their adapter
            // position into an index among articles.
            val nonArticleItemCount = getNonArticleAdapterItems().size
            holder.bind(item, isTablet, nonArticleItemCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_SPEED_DATA -> {
                val layout = inflater.inflate(R.layout.item_speed_navigation, parent, false)
                SpeedNavigationViewHolder(layout, speedNavListener)
            }

            // The dump row reuses the speed-dial layout so the add tile looks like another dial.
            VIEW_TYPE_SPEED_DUMP -> {
                val layout = inflater.inflate(R.layout.item_speed_navigation, parent, false)
                return SpeedNavigationDumpHolder(layout)
            }

            VIEW_TYPE_ARTICLE -> {
                val layout = inflater.inflate(R.layout.item_speed_navigation_article, parent, false)
                SpeedNavigationArticleHolder(speedNavListener, layout)
            }

            VIEW_TYPE_ANONYMOUS_BANNER -> {
                val layout = inflater.inflate(R.layout.popup_anonymous_mode, parent, false)
                SpeedNavigationAnonymousBannerHolder(layout)
            }

            else -> throw IllegalStateException()
        }
    }

    /**
     * Each section defaults to what data holds now, so a caller passes only the section it
     * replaces and the others are kept.
     */
    private fun composeData(
        speedItems: List<SpeedNavigationItem> = this.speedItems,
        dumpItems: List<DumpItems> = this.dumpItems,
        articleItems: List<FeedResponse.Item> = this.articleItems,
    ) {
        // Caps the add tile: with 50 or more dials ADD is dropped, otherwise it is added through a
        // set so it appears once however often this runs; e.g. 49 dials give 49 dials plus one add
        // tile, 50 dials give none.
        val updatedDump = if (speedItems.size >= 50) {
            dumpItems.toMutableList().filter { it != DumpItems.ADD }
        } else {
            dumpItems.toMutableSet().apply {
                add(DumpItems.ADD)
            }.toMutableList()
        }
        // The banner is stored as an Int so position 0 has an element; getItemViewType maps it by
        // the flag, not by its type.
        val anonymousBanner: List<Int> = if (isAnonymousPanel) {
            listOf(VIEW_TYPE_ANONYMOUS_BANNER)
        } else {
            emptyList()
        }

        // Banner first, then speed dials, the dump items and the articles last
        val oldCount = data.count()
        data = anonymousBanner + speedItems + updatedDump + articleItems
        // Rows present in both lists are marked changed with data as payload and the difference is
        // reported at the tail; e.g. 5 to 8 rows changes 0..4 and inserts 3 at 5, 8 to 5 changes
        // 0..4 and removes 3 at 5. With no payload overload here, RecyclerView's default sends
        // these changes to a full rebind.
        notifyItemRangeChanged(0, minOf(oldCount, data.count()), data)
        if (data.count() > oldCount) notifyItemRangeInserted(oldCount, data.count() - oldCount)
        else if (data.count() < oldCount) notifyItemRangeRemoved(data.count(), oldCount - data.count())
    }

    /**
     * Counts speed dials and dump items but not the banner element.
     */
    fun getNonArticleAdapterItems(): List<Any> {
        return speedItems + dumpItems
    }

    /**
     * Inner, so its click handler reaches the adapter's speedNavListener.
     */
    inner class SpeedNavigationDumpHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var icon: ImageView

        init {
            title = itemView.findViewById(R.id.txt_item_speed_navigation_title)
            icon = itemView.findViewById(R.id.img_item_speed_navigation)
        }

        fun bind(item: DumpItems) {
            if (item == DumpItems.ADD) {
                Glide.with(icon)
                    .load(R.drawable.ic_3_speed_item_add)
                    .into(icon)
                title.text = itemView.context.getString(R.string.add)
                // Setting the listener on each bind replaces whatever a recycled view carried.
                itemView.setOnClickListener {
                    speedNavListener.onSpeedNavAddClicked()
                }
            }
        }
    }

    inner class SpeedNavigationViewHolder(
        itemView: View,
        listener: IOnItemActionSpeedNavigationListener
    ) : BaseSpeedNavigationViewHolder(itemView) {
        /**
         * Held weakly; the long-press handler passes whatever it still refers to, possibly null,
         * into the menu listener.
         */
        private val listener: WeakReference<IOnItemActionSpeedNavigationListener> =
            WeakReference(listener)

        override fun bind(
            item: SpeedNavigationItem,
            listener: IOnItemActionSpeedNavigationBaseListener,
            position: Int
        ) {
            super.bind(item, listener, position)
            // Both branches set tint and title gravity, so a recycled view never keeps the other
            // state: faded dials get the tint and a start-aligned title, others a centered title.
            if (shouldFade(item)) {
                tint.visibility = View.VISIBLE
                title.gravity = Gravity.START
            } else {
                tint.visibility = View.GONE
                title.gravity = Gravity.CENTER_HORIZONTAL
            }
        }

        /**
         * Called with the holder itself; installs a long-press handler that consumes the press and
         * opens the speed-dial popup.
         */
        fun bind2(holder: RecyclerView.ViewHolder, item: SpeedNavigationItem, pos: Int) {
            holder.itemView.setOnLongClickListener {
                if (it != null && holder is SpeedNavigationViewHolder) {
                    // The index is taken among speed items only, not adapter positions, so the
                    // banner row does not shift it; it is -1 when the holder is detached or its
                    // item is no longer listed.
                    val adapter = holder.bindingAdapter as? SpeedNavigationAdapter
                    val index = adapter?.let {
                        it.speedItems.indexOf(holder.item)
                    } ?: -1

                    val listener =
                        OnMenuItemClickListenerImpl(
                            this.listener.get(),
                            this.itemView,
                            holder.item,
                            index
                        )

                    showSpeedDialPopup(it, R.menu.speed_dial_popup_menu, listener::onMenuItemClick)
                    return@setOnLongClickListener true
                } else {
                    return@setOnLongClickListener false
                }
            }
        }

        fun showSpeedDialPopup(
            anchor: View,
            @MenuRes menuRes: Int,
            onItemClick: (MenuItem) -> Boolean
        ) {
            // A PopupMenu serves only as a source of a Menu inflated from menuRes; it is never
            // shown, and its items are listed in a PopupWindow instead.
            val context = anchor.context
            val popup = PopupMenu(context, anchor)
            val menu = popup.menu
            MenuInflater(context).inflate(menuRes, menu)

            val popupView = LayoutInflater.from(context).inflate(R.layout.speed_dial_popup, null)
            val recyclerView = popupView.findViewById<RecyclerView>(R.id.list)
            recyclerView.layoutManager = LinearLayoutManager(context)

            // Declared before the adapter so its click callback can dismiss the window, which is
            // assigned only afterwards; the window closes before the choice is forwarded.
            var popupWindow: PopupWindow? = null
            val adapter = PopupMenuAdapter(menu!!, {
                popupWindow?.dismiss()
                onItemClick(it)
            })

            recyclerView.adapter = adapter

            // Focusable and outside-touchable, so a tap outside dismisses it; it drops down below
            // the anchor.
            popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.elevation = 8f
            popupWindow?.isOutsideTouchable = true
            popupWindow?.showAsDropDown(anchor)
        }
    }

    inner class SpeedNavigationAnonymousBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Not inner, so it receives the listener as an argument and keeps it weakly.
     */
    class SpeedNavigationArticleHolder(
        speedNavListener: IOnItemActionSpeedNavigationListener,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val speedNavListener =
            WeakReference<IOnItemActionSpeedNavigationListener?>(speedNavListener)

        private val mainImage: ImageView = itemView.findViewById(R.id.speed_article_image)
        private val title: TextView = itemView.findViewById(R.id.speed_article_title)
        private val perex: TextView = itemView.findViewById(R.id.speed_article_perex)
        private val separator: View = itemView.findViewById(R.id.speed_article_separator)

        init {
            // Clips the image to the view's outline, so a shaped background also shapes the
            // picture.
            mainImage.clipToOutline = true
        }

        fun bind(item: FeedResponse.Item, isTablet: Boolean, nonArticleItemCount: Int) {
            // The secondary line shows the domain of the link rather than a summary.
            perex.text = Utils.getDomainFromUrl(item.link)
            title.text = item.title

            val bindingAdapterPosition = this.bindingAdapterPosition
            // Index among articles is the adapter position minus speed and dump rows; e.g. 3 dials
            // plus the add tile put the first article at position 4, giving 0.
            val minusCount = bindingAdapterPosition - nonArticleItemCount
            val bindingAdapter = this.bindingAdapter

            // When the holder is detached the total falls back to Int.MAX_VALUE, so no position
            // matches the last row and the separator stays visible; e.g. with 6 rows only position
            // 5 hides it.
            val totalCount = bindingAdapter?.itemCount ?: Int.MAX_VALUE
            Glide.with(mainImage).load(item.postImage).placeholder(R.drawable.no_image_speed_dial_article)
                .into(mainImage)
            // The article index is captured at bind time and each rebind replaces this listener;
            // once the weakly held listener is gone a click does nothing.
            itemView.setOnClickListener(object : SmartOnClickListener() {
                override fun onSmartClick(v: View) {
                    speedNavListener.get()
                        ?.onArticleClicked(item, position = minusCount)
                }

            })
            title.text = item.title
            // The last item of the list has no separator
            separator.visibility = if (bindingAdapterPosition == totalCount - 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    fun setSpeedNavigationItems(newData: List<SpeedNavigationItem>, isAnonymousPanel: Boolean) {
        // Stored before composing so the banner element and the position-0 view type change
        // together.
        this.isAnonymousPanel = isAnonymousPanel
        composeData(speedItems = newData)
    }

    fun setSpeedNavigationArticleItems(articleState: ArticleState) {
        // Only the article section changes; dials, the add tile and the banner flag stay as they
        // are.
        composeData(articleItems = articleState.hpfeed)
    }

    /**
     * Handles the popup choices for one dial and also serves as the undo click listener; item and
     * position are fixed when the long press happens.
     */
    class OnMenuItemClickListenerImpl(
        listener: IOnItemActionSpeedNavigationListener?,
        view: View,
        val item: SpeedNavigationItem?,
        val position: Int
    ) : PopupMenu.OnMenuItemClickListener, View.OnClickListener {
        private val listener = WeakReference(listener)
        private val view = WeakReference(view)
        /**
         * The user id is read once at construction and used for every favorites lookup below.
         */
        private val rusId: Int? = UserProvider.getUserProvider(view.context).currentRusId
        private val favoriteDAO = BaseDatabase.getInstance().favoriteDAO()
        private val urlBackUpPlan: String? = getUrl()?.let {
            val certainSchemaRegex = Regex("https?:\\/\\/")
            val prefixWww = Regex("^www\\.")
            val suffixSlash = Regex("\\/$")

            return@let it.replace(certainSchemaRegex, "").replace(prefixWww, "").replace(suffixSlash, "")
        }

        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            // Returns false, leaving the choice unhandled, when the listener, its browser opener
            // or the anchor view is gone.
            val impl = listener.get() ?: return false
            val navigatorStrategy = impl.getBrowserOpener() ?: return false
            val view = this@OnMenuItemClickListenerImpl.view.get() ?: return false

            when (menuItem.itemId) {
                R.id.speed_dial_popup_menu_edit_all -> {
                    // Opens the speed-dial folder and, only if a FavoritesFragment comes back,
                    // waits until it is resumed and posts forceEditMode to its view's queue.
                    val action: () -> Unit = {
                        (navigatorStrategy.openFavorites(favoriteDAO.getSpeedDialDirectory(rusId), false) as? FavoritesFragment)?.let { fragment ->
                            fragment.lifecycleScope.launch {
                                fragment.withStateAtLeast(Lifecycle.State.RESUMED) {
                                    fragment.view?.post {
                                        fragment.forceEditMode()
                                    }
                                }
                            }
                        }
                    }
                    // The action goes to onTryMigrate as a callback instead of running here, so
                    // when or whether it runs is up to the listener.
                    impl.onTryMigrate { action() }
                    return true
                }

                R.id.speed_dial_popup_menu_edit -> {
                    // Tries the exact URL first and the stripped key second; if both miss,
                    // openFavorites receives null.
                    val action: () -> Unit = {
                        val favorite = getUrl()?.let { favoriteDAO.getFavoriteByUrl(rusId, it) }
                            ?: urlBackUpPlan?.let { favoriteDAO.getFavoriteByUrl(rusId, it) }

                        navigatorStrategy.openFavorites(favorite, true)
                    }
                    impl.onTryMigrate { action() }
                    return true
                }

                R.id.speed_dial_popup_menu_delete -> {
                    // Removal and undo use the same item and position, so undo hands back exactly
                    // what was removed; with a null item nothing happens and false is returned.
                    item?.let {
                        impl.onSpeedNavRemoved(it, position)
                        val snack = BrowserSnackbar.make(view, R.string.debug_deleted, Snackbar.LENGTH_LONG)
                        snack.setAction(R.string.toast_undo_revert, object : SmartOnClickListener() {
                            override fun onSmartClick(v: View) {
                                this@OnMenuItemClickListenerImpl.onClick(v)
                            }
                        })
                        snack.show()

                        return true
                    }
                }
            }
            return false
        }

        /**
         * Undo restores the removed dial through the listener if it is still referenced.
         */
        override fun onClick(v: View?) {
            v?.toString()
            item?.let {
                listener.get()?.onSpeedNavigationUndoRemove(it, position)
            }
        }

        private fun getUrl(): String? {
            return item?.url
        }
    }
}
