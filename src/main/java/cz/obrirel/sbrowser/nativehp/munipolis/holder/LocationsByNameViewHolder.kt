/*
 * Shows one location search result as a title and an add/remove toggle button. bind builds the
 * title, then restores the button's selected state from the model, which matters because recycled
 * holders keep whatever state the previous row left. A tap marks the user's location as changed in
 * PersistentConfig, notifies the listener, flips the model and button together and logs an add or
 * remove event; an add also stores the id as the last location.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.holder

import android.view.View

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.databinding.ViewHolderMunipolisLocationsByNameBinding
import cz.obrirel.sbrowser.nativehp.munipolis.adapter.BaseBindingAdapter
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocationsByNameResponse
import cz.obrirel.sbrowser.persistance.PersistentConfig

class LocationsByNameViewHolder(private val binding: ViewHolderMunipolisLocationsByNameBinding, private val locationStateListener: BaseBindingAdapter.LocationStateListener?) : BaseBindingViewHolder<LocationsByNameResponse.LocationByName>(binding.root) {
    private fun setButtonState(selected: Boolean) {
        if (selected) {
            binding.buttonAddIcon.visibility = View.VISIBLE
            binding.buttonAddText.setText(R.string.added)
        } else {
            binding.buttonAddIcon.visibility = View.GONE
            binding.buttonAddText.setText(R.string.add)
        }
    }

    override fun bind(model: LocationsByNameResponse.LocationByName) {
        // The country check is case-sensitive and a null country never matches, so such rows fall
        // through to the district or plain label.
        if (model.meta?.localMetaData?.country.equals("SK", false)) {
            binding.title.text = model.label + " (Slovensko)"
        } else if (model.showDistrict) {
            binding.title.text = model.label + " (${model.meta?.localMetaData?.district})"
        } else {
            binding.title.text = model.label
        }
        binding.buttonAdd.setOnClickListener {
            val config = PersistentConfig.getInstance(Application.appContext)
            config.userLocationChange = true
            // The listener gets the state from before the toggle, so true here means the location
            // is being removed; id must parse as an Int or toInt throws.
            locationStateListener?.onStateChanged(model.id.toInt(), layoutPosition, binding.buttonAdd.isSelected)
            // The model is flipped first and the button copies it, keeping both in step for the
            // next rebind.
            model.selected = !binding.buttonAdd.isSelected
            binding.buttonAdd.isSelected = model.selected
            setButtonState(binding.buttonAdd.isSelected)

            if ( binding.buttonAdd.isSelected ) {
                config.userLastLocation = model.id.toInt()
                val analyticsParams = AnalyticsEvent.MUNIPOLIS_LOCATION_ADD.addParam("location", binding.title.text)
                Analytics.logEvent(analyticsParams)
            } else {
                val analyticsParams = AnalyticsEvent.MUNIPOLIS_LOCATION_REMOVE.addParam("location", binding.title.text)
                Analytics.logEvent(analyticsParams)
            }
        }

        //reuse
        binding.buttonAdd.isSelected = model.selected
        setButtonState(binding.buttonAdd.isSelected)
    }
}
