package cz.obrirel.podcast.adapter.viewholders

import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.common.recycler.holder.IClickableViewholderListener

/**
 * Click listener of a holder that also passes the stat source and index.
 */
interface IStatClickableViewHolderListener : IClickableViewholderListener {

    /**
     * The tag defaults to null; the stat source and index may be null, as DetailChannelViewHolder
     * passes no index.
     */
    fun onHolderClick(holder: BaseViewHolder<*>, item: Any?, tag: Any? = null, statSource: String?, statIndex: Int?)

}
