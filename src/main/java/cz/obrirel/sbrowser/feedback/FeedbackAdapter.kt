/*
 * Shows a wrapped spinner adapter with one extra placeholder row at position 0 that stands for
 * "nothing selected". Each position-based call maps position 0 to placeholder behaviour and passes
 * any other position p to the wrapped adapter as p - 1. Count, stable-id and emptiness queries and
 * data-set observers go straight to the wrapped adapter. The wrapped adapter, context and inflater
 * are set once in the constructor.
 */
package cz.obrirel.sbrowser.feedback

import android.content.Context
import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.SpinnerAdapter

/**
 * Wraps a spinner adapter and puts a "nothing selected" item at position 0,
 * shifting the wrapped adapter's items by one.
 */
public class FeedbackAdapter(
    spinnerAdapter: SpinnerAdapter,
    selectedLayoutNothing: Int,
    ctx: Context
) : SpinnerAdapter, ListAdapter {

    /**
     * Set in init and never cleared here, so the checkNotNull calls below throw
     * IllegalStateException only when a wrapped call itself yields null, such as a null item from
     * getItem.
     */
    private var adapter: SpinnerAdapter?
    private var context: Context
    private var nothingSelectedLayout: Int
    /**
     * While this stays -1, position 0 in the open dropdown is a bare empty View rather than an
     * inflated layout.
     */
    private var nothingSelectedDropdownLayout = -1
    private var layoutInflater: LayoutInflater?

    init {
        adapter = spinnerAdapter
        context = ctx
        nothingSelectedLayout = selectedLayoutNothing
        layoutInflater = LayoutInflater.from(ctx)
    }

    private fun getNothingSelectedDropdownView(
        parent: ViewGroup?
    ): View {
        return checkNotNull(layoutInflater?.inflate(nothingSelectedDropdownLayout, parent, false))
    }

    private fun getNothingSelectedView(
        parent: ViewGroup?
    ): View {
        return checkNotNull(layoutInflater?.inflate(nothingSelectedLayout, parent, false))
    }

    public override fun areAllItemsEnabled(): Boolean {
        return false
    }

    /**
     * An empty wrapped adapter gives 0 rather than 1, so the placeholder never stands alone: 3
     * wrapped items give 4 positions, 0 items give 0.
     */
    public override fun getCount(): Int {
        val count: Int = checkNotNull(adapter?.getCount())
        if (count == 0) {
            return count
        } else {
            return count + 1
        }
    }

    public override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        if (position == 0) {
            if (nothingSelectedDropdownLayout == -1) {
                return View(context)
            } else {
                return getNothingSelectedDropdownView(parent)
            }
        } else {
            // convertView is dropped and null is passed, so the wrapped adapter always builds a
            // fresh view. With a single view type, a recycled view could otherwise be the
            // placeholder row.
            return checkNotNull(adapter?.getDropDownView(position - 1, null, parent))
        }
    }

    public override fun getItem(position: Int): Any? {
        if (position == 0) return null
        return checkNotNull(adapter?.getItem(position - 1))
    }

    public override fun getItemId(position: Int): Long {
        if (position >= 1) {
            return checkNotNull(adapter?.getItemId(position - 1))
        } else {
            // Positions below 1 land here, so the placeholder at 0 gets id -1.
            return (position - 1).toLong()
        }
    }

    public override fun getItemViewType(position: Int): Int {
        return 0
    }

    public override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        if (position == 0) return getNothingSelectedView(parent)
        else {
            return checkNotNull(adapter?.getView(position - 1, null, parent))
        }
    }

    public override fun getViewTypeCount(): Int {
        return 1
    }

    public override fun hasStableIds(): Boolean {
        return checkNotNull(adapter?.hasStableIds())
    }

    public override fun isEmpty(): Boolean {
        // Delegated, which agrees with getCount returning 0 when the wrapped adapter has no items.
        return checkNotNull(adapter?.isEmpty())
    }

    public override fun isEnabled(position: Int): Boolean {
        // Disabling position 0 keeps the placeholder from being picked in the dropdown, and
        // areAllItemsEnabled returns false to match.
        return position != 0
    }

    public override fun registerDataSetObserver(observer: DataSetObserver?) {
        // Observers sit on the wrapped adapter, so its change notifications reach the spinner
        // directly, and the one-row shift is reapplied through getCount on the next query.
        adapter?.registerDataSetObserver(observer)
    }

    public override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        adapter?.unregisterDataSetObserver(observer)
    }

    public companion object {
        private const val EXTRA = 1
    }
}
