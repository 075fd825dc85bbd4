package cz.obrirel.kommons.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.databinding.ViewDataBinding

/**
 * View holder using [ViewDataBinding] to load layout and store data for it.
 *
 * @param viewBinding View binding
 */
class ViewDataBindingHolder<T : ViewDataBinding>(val viewBinding: T)
    : RecyclerView.ViewHolder(viewBinding.root)
