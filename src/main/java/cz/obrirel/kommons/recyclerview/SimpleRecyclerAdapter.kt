/*
 * Adapter that shows every item with one layout resource and one shared, reassignable actions
 * object. The diff callback and all other behaviour come from DataBindingRecyclerAdapter.
 */
package cz.obrirel.kommons.recyclerview

import android.content.Context
import cz.obrirel.kommons.mvvm.IViewActions
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil

/**
 * Default implementation of common recycler adapter.
 *
 * @see DataBindingRecyclerAdapter for more details
 */
open class SimpleRecyclerAdapter<T>(
        context: Context,
        private val resourceId: Int,
        var viewActions: IViewActions? = null,
        itemCallback: DiffUtil.ItemCallback<T> = DataBindingRecyclerAdapter.EmptyDataBindingItemCallback()
) : DataBindingRecyclerAdapter<T, ViewDataBinding>(context, itemCallback) {

    /**
     * The position is ignored, so every row uses resourceId.
     */
    override fun getViewResource(position: Int) = resourceId
    /**
     * Returns the current value of the var, so a later reassignment is seen by subsequent calls.
     */
    override fun getViewActions(position: Int) = viewActions
}
