/*
 * Holds the favorites shown in a RecyclerView and creates a row holder for each, giving it the
 * fragment's listeners and one shared menu click handler. The current mode is pushed to each
 * holder just before bind, and setMode or setData rebinds every row. Drag reordering happens in
 * two steps: onItemMove reorders the local list as the item passes each row, and onItemMoveEnd
 * reports the whole move to the fragment once.
 */
package cz.obrirel.sbrowser.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.ItemFavoriteBinding
import cz.obrirel.sbrowser.favorites.FavoritesFragment.Mode
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.view.SmartOnClickListener
import java.util.ArrayList
import java.util.Collections

class FavoritesAdapter(favoritesFragment: FavoritesFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TouchHelperAdapter {

    private var list: MutableList<Favorite> = mutableListOf()
    private var mode: Mode = Mode.NORMAL

    private var clickListener: OnClickListener? = null
    private var dragListener: OnStartDragListener? = null
    private var longClickListener: OnLongClickListener? = null
    private var clickMenuListener: OnItemMenuClickListener? = null
    private var moveListener: OnItemMoveListener? = null

    var dragEnabled = false

    /**
     * Forwards menu clicks with the item position stored in the view tag.
     */
    private val menuSmartOnClickListener: SmartOnClickListener = object : SmartOnClickListener() {
        // All holders share this handler; a missing or non-Int tag, which bind leaves for special
        // folders and in edit mode, is ignored.
        override fun onSmartClick(v: View) {
            if (clickMenuListener != null) {
                val tag = v.tag
                if (tag != null && tag is Int) {
                    clickMenuListener?.onMenuClick(tag)
                }
            }
        }
    }

    /**
     * The fragment has to implement all five listener interfaces, because it fills every slot.
     */
    init {
        clickListener = favoritesFragment
        longClickListener = favoritesFragment
        clickMenuListener = favoritesFragment
        dragListener = favoritesFragment
        moveListener = favoritesFragment
    }

    fun addItem(favorite: Favorite) {
        list.add(favorite)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Favorite {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return list[position].id
    }

    /**
     * There is only one row type, so every holder created is a FavoriteItemViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_favorite
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (holder is FavoriteItemViewHolder) {
            holder.mode = mode
            holder.bind(item)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemFavoriteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Listeners are passed in when the holder is created, so a later
        // setOnItemLongClickListener reaches only holders created after that call.
        return FavoriteItemViewHolder(binding, clickListener, longClickListener, dragListener, menuSmartOnClickListener)
    }

    override fun onItemDismiss(position: Int) {

    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Swap all items between old and new position
        if (fromPosition < toPosition) {
            // Example: moving 1 to 3 swaps (1,2) and then (2,3), so the item ends at 3 and the old
            // items 2 and 3 each move up one.
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            // Example: moving 3 to 1 swaps (3,2) and then (2,1).
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(list, i, i - 1)
            }
        }

        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Leaves the list order alone and only forwards the final positions.
     */
    override fun onItemMoveEnd(fromPosition: Int, toPosition: Int) {
        if (moveListener != null) {
            moveListener?.onItemMoved(fromPosition, toPosition)
        }
    }

    fun setData(list: MutableList<Favorite>) {
        // Copies the list, so later changes made by the caller don't change what the adapter
        // shows.
        this.list = ArrayList(list)
        notifyDataSetChanged()
    }

    fun setMode(mode: Mode) {
        this.mode = mode
        notifyDataSetChanged()
    }

    fun setOnItemLongClickListener(listener: OnLongClickListener?) {
        this.longClickListener = listener
    }

    /**
     * Predefined nested interfaces for view holder events handling.
     * @see [FavoriteItemViewHolder]
     */

    interface OnClickListener {
        fun onClick(position: Int)
    }

    interface OnLongClickListener {
        fun onLongClick(position: Int): Boolean
    }

    interface OnItemMenuClickListener {
        fun onMenuClick(position: Int)
    }

    interface OnStartDragListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    interface OnItemMoveListener {
        fun onItemMoved(start: Int, end: Int)
    }

}
