package cz.obrirel.common.recycler.holder

/** A view holder told by its adapter when its view enters and leaves the window. */
interface IAttachableViewHolder {
    fun onViewAttachedToWindow()

    fun onViewDetachedFromWindow()
}
