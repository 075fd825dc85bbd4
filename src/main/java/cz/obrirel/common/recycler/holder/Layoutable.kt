package cz.obrirel.common.recycler.holder

import androidx.annotation.LayoutRes

/** A view holder that names the layout it is inflated from. */
interface Layoutable {
    @LayoutRes
    fun getLayout(): Int
}
