/*
 * Shows one of the user's saved locations with a title, a drag handle and a delete button. The
 * title follows the same Slovak/district rule as the search results. The handle asks the drag
 * listener to start a drag on touch-down, and delete logs an analytics event and hands the id and
 * row position to the listener.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.holder

import android.view.MotionEvent
import android.view.View

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.databinding.ViewHolderMunipolisUserLocationsBinding
import cz.obrirel.sbrowser.nativehp.munipolis.adapter.BaseBindingAdapter
import cz.obrirel.sbrowser.nativehp.munipolis.adapter.UserLocationsAdapter
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse

class UserLocationsViewHolder(private val binding: ViewHolderMunipolisUserLocationsBinding, private val locationStateListener: BaseBindingAdapter.LocationStateListener?, private val dragListener: UserLocationsAdapter.OnStartDragListener?) : BaseBindingViewHolder<UserLocationsResponse.UserLocation>(binding.root) {


    override fun bind(model: UserLocationsResponse.UserLocation) {
        if (model.meta?.localMetaData?.country.equals("SK", false)) {
            binding.title.text = model.label + " (Slovensko)"
        } else if (model.showDistrict) {
            binding.title.text = model.label + " (${model.meta?.localMetaData?.district})"
        } else {
            binding.title.text = model.label
        }
        binding.buttonPosition.visibility = View.GONE
        binding.buttonPosition.setOnTouchListener { _, event ->
            if ( event.action == MotionEvent.ACTION_DOWN ) {
                dragListener?.onStartDrag(this)
            }
            // Returning false leaves the touch unconsumed, so the view's own touch handling still
            // runs.
            false
        }

        binding.buttonDelete.setOnClickListener {
            val analyticsParams = AnalyticsEvent.MUNIPOLIS_SETTINGS_LOCATION_REMOVE.addParam("location", binding.title.text)
            Analytics.logEvent(analyticsParams)
            // layoutPosition is read at click time, not bind time, so it reflects any moves made
            // since the row was bound.
            locationStateListener?.onStateChanged(model.id.toInt(), layoutPosition)
        }

    }
}
