/*
 * Base class for RecyclerView view holders that can also be posted as a Runnable, whose run does
 * nothing unless a subclass overrides it.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class AdapterViewHolder(itemView : View) :
        RecyclerView.ViewHolder(itemView), Runnable {

    override fun run() {
    }
}
