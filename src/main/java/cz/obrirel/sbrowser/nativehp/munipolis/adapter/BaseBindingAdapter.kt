/*
 * Base RecyclerView adapter that keeps its items in a mutable list and binds each one to a view
 * holder. It casts the item to the response type that matches the holder's class. Subclasses only
 * create holders, and they pass the shared location state listener on to each holder.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.adapter

import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.nativehp.munipolis.holder.BaseBindingViewHolder
import cz.obrirel.sbrowser.nativehp.munipolis.holder.LocationsByNameViewHolder
import cz.obrirel.sbrowser.nativehp.munipolis.holder.UserLocationsViewHolder
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocationsByNameResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse

abstract class BaseBindingAdapter<M, VH : BaseBindingViewHolder<M>>(
    var locationStateListener: LocationStateListener?
) : RecyclerView.Adapter<VH>() {

    /**
     * Item count and binding read this list directly, so a caller that changes it must notify the
     * adapter itself.
     */
    var data = mutableListOf<M>()

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        when (holder) {
            is UserLocationsViewHolder -> holder.bind(item as UserLocationsResponse.UserLocation)
            is LocationsByNameViewHolder -> holder.bind(item as LocationsByNameResponse.LocationByName)
        }
    }

    interface LocationStateListener {
        fun onStateChanged(locationId: Int, position: Int, selected: Boolean = false)
    }
}
