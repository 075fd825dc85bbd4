/*
 * Base RecyclerView holder whose subclasses fill their views from one model of type M in bind.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseBindingViewHolder<M>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(model: M)
}
