package cz.obrirel.kommons.recyclerview

import androidx.recyclerview.widget.RecyclerView
import unnamed.BindingUtil

/**
 * View holder using [BindingUtil] to load layout and store data for it.
 *
 * @param viewBinding View binding
 */
class ViewDataBindingHolder<T : BindingUtil>(val viewBinding: T)
    : RecyclerView.ViewHolder(viewBinding.root)
