/*
 * Each row's view type is its layout id, so onCreateViewHolder inflates the viewType directly.
 * onBindViewHolder fills the row's variables from the item at that position. set swaps in a copy
 * of the new list, diffs it against the old one and sends only the changed positions to the
 * RecyclerView.
 */
package cz.obrirel.kommons.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.kommons.mvvm.BR
import cz.obrirel.kommons.mvvm.IViewActions

/**
 * Recycler adapter whose rows are data binding layouts: each row's layout gets the item as its
 * `viewModel` variable and [getViewActions] as `viewActions`. [set] diffs the new list with
 * [itemCallback].
 */
abstract class DataBindingRecyclerAdapter<T, B : ViewDataBinding>(
    context: Context,
    private val itemCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<ViewDataBindingHolder<out B>>() {

    private val inflater = LayoutInflater.from(context)
    private var items: List<T> = emptyList()

    abstract fun getViewResource(position: Int): Int

    open fun getViewActions(position: Int): IViewActions? = null

    fun getItem(position: Int): T = items[position]

    override fun getItemCount() = items.size

    /**
     * Rows with the same layout share a view type, so RecyclerView recycles holders only among
     * rows of one layout.
     */
    override fun getItemViewType(position: Int) = getViewResource(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewDataBindingHolder<out B> =
        ViewDataBindingHolder(DataBindingUtil.inflate<B>(inflater, viewType, parent, false))

    override fun onBindViewHolder(holder: ViewDataBindingHolder<out B>, position: Int) {
        holder.viewBinding.setVariable(BR.viewModel, getItem(position))
        holder.viewBinding.setVariable(BR.viewActions, getViewActions(position))
        // Applies the variables at once, so the row is measured with its data rather than a frame
        // later.
        holder.viewBinding.executePendingBindings()
    }

    fun set(newItems: List<T>) {
        val old = items
        // toList makes a new list, so later changes to the caller's list do not reach the adapter
        // without another set.
        items = newItems.toList()
        // The diff runs on the calling thread. For example, old [A, B] and new [B, C] with the
        // equality callback give a removal of A at 0 and an insertion of C at 1.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = items.size
            // A null item throws NullPointerException at the `!!` here.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                itemCallback.areItemsTheSame(old[oldPosition]!!, items[newPosition]!!)
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                itemCallback.areContentsTheSame(old[oldPosition]!!, items[newPosition]!!)
        }).dispatchUpdatesTo(this)
    }

    /**
     * Dispatches a removal of every current row.
     */
    fun clear() = set(emptyList())

    /** Items are the same, with the same contents, only when equal. */
    class EmptyDataBindingItemCallback<T> : DiffUtil.ItemCallback<T>() {
        // With equality for both checks, an item that differs is removed and re-inserted, not
        // changed in place.
        override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any) = oldItem == newItem
        override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any) = oldItem == newItem
    }
}
