package cz.obrirel.sbrowser.favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Defines abstract base class for favorites view holders.
 */
abstract class FavoriteBaseViewHolder<M : Any>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Called on every rebind of a reused holder, so it must reset all view state for the model.
     */
    abstract fun bind(model: M)

}
