/*
 * Adapter for locations found by name. Each holder gets a freshly inflated row binding, not yet
 * attached to the parent, together with the base adapter's listener; binding items to rows is
 * inherited.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.obrirel.sbrowser.databinding.ViewHolderMunipolisLocationsByNameBinding
import cz.obrirel.sbrowser.nativehp.munipolis.holder.LocationsByNameViewHolder
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocationsByNameResponse

class LocationsByNameAdapter(
    locationStateListener: BaseBindingAdapter.LocationStateListener?
) : BaseBindingAdapter<LocationsByNameResponse.LocationByName, LocationsByNameViewHolder>(locationStateListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationsByNameViewHolder {
        val binding = ViewHolderMunipolisLocationsByNameBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Every holder shares the single listener given to the adapter, which may be null.
        return LocationsByNameViewHolder(
            binding = binding,
            locationStateListener = locationStateListener)
    }
}
