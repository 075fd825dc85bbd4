package cz.obrirel.podcast.adapter.viewholders

/**
 * Used for interfacing with a [BaseViewHolder] that performs stat measurements.
 */
interface IStatClickableViewHolder {

    /**
     * @see cz.obrirel.common.recycler.holder.IClickableViewholderListener
     */
    var clickListener: IStatClickableViewHolderListener?
}
