/*
 * Searches locations by name, lets the user add or remove each result as a saved user location,
 * and records the last one added when the sheet closes. Text typed in the search field shows the
 * result list and asks the view model for the user's saved locations and for matches to that text.
 * A coroutine collecting the match flow marks matches that are already saved, flags repeated
 * labels so they show their district, and passes the list to the adapter. Toggles from the adapter
 * update the view model and selectedLocations, which checkSelectedLocations reads on dismissal.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.bottom

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.databinding.ViewMunipolisLocationsByNameBinding
import cz.obrirel.sbrowser.nativehp.munipolis.adapter.BaseBindingAdapter
import cz.obrirel.sbrowser.nativehp.munipolis.adapter.LocationsByNameAdapter
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.view.ViewUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import com.google.android.material.divider.MaterialDividerItemDecoration
import androidx.recyclerview.widget.RecyclerView.OnScrollListener as ScrollListener

class LocationsByNameBottomSheet : BaseBindingBottomSheet<ViewMunipolisLocationsByNameBinding>(), BaseBindingAdapter.LocationStateListener {


    lateinit var adapt: LocationsByNameAdapter

    /**
     * Lazy so that binding exists on first use in onResume; the same instance is then added in
     * onResume and removed in onPause.
     */
    private val scrollListener by lazy { OnScrollListenerImpl(binding.edittext) }

    /**
     * Ids added during this sheet's life, in the order they were added; unselecting an id removes
     * it again.
     */
    private val selectedLocations = mutableListOf<Int>()

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewMunipolisLocationsByNameBinding =
        ViewMunipolisLocationsByNameBinding.inflate(inflater, container, false)

    class OnScrollListenerImpl(editText: EditText) : ScrollListener() {

        // Held weakly so the listener does not keep the edit text alive.
        private val editText = WeakReference(editText)

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val editText = editText.get() ?: return
            // Focus goes back to the search field only when the list has stopped and is at its
            // top; dragging, settling or resting lower down clears focus, which hides the keyboard
            // through the focus listener below.
            if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (!recyclerView.canScrollVertically(-1))) {
                editText.requestFocus()
            } else {
                editText.clearFocus()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context)
        val divider = MaterialDividerItemDecoration(requireContext(), layoutManager.orientation).apply {
            dividerColor = requireContext().getColor(R.color.primary_4)
            isLastItemDecorated = false
        }
        adapt = LocationsByNameAdapter(this)
        binding.recycler.apply {
            // The list and the clear button stay hidden until the search text is non-empty.
            visibility = View.GONE
            this.layoutManager = layoutManager
            addItemDecoration(divider)
            adapter = this@LocationsByNameBottomSheet.adapt
        }

        binding.buttonClear.visibility = View.GONE
        binding.buttonClear.setOnClickListener { binding.edittext.text.clear() }

        binding.edittext.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                ViewUtils.showKeyboard(view.context, binding.edittext)
            } else {
                ViewUtils.hideKeyboard(view.context, binding.edittext)
            }
        }
        binding.edittext.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if(s != null && s.isNotEmpty()) {
                    binding.buttonClear.visibility = View.VISIBLE
                    binding.recycler.visibility = View.VISIBLE
                    binding.subtitle.visibility=View.GONE

                    // The user locations are requested with every search so the collector below
                    // can mark matches that are already saved.
                    viewModel.fetchUserLocations(requireContext())
                    viewModel.fetchLocationsByName(requireContext(), s.toString())
                }else {
                    binding.buttonClear.visibility = View.GONE
                    binding.recycler.visibility = View.GONE
                    binding.subtitle.visibility=View.VISIBLE
                }
            }

        })

        requestFocus()

        binding.buttonBack.setOnClickListener {
            Analytics.logEvent(AnalyticsEvent.MUNIPOLIS_ADDLOCATION_DONE)
            checkSelectedLocations()
            dismiss()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getLocationsByNameStateFlow().collect{ locations ->
                    val names = locations?.data?.localNews?.locationsByName
                    val selected = viewModel.getUserLocationsStateFlow().value?.data?.localNews?.userLocations
                    // Only ever sets selected to true; a match is never marked false here.
                    names?.forEach {
                        selected?.forEach {  selLocation ->
                            if(selLocation.id == it.id){
                                it.selected = true
                            }
                        }
                        // Locations sharing a label show their district to tell them apart
                        val multiLvl = names.filter { location -> it.label.equals(location.label,ignoreCase = false) }
                        // The filter also counts the location itself, so a size above one means
                        // another result shares the exact, case-sensitive label. For the labels A,
                        // A and B, both A entries get showDistrict and B does not.
                        if(multiLvl.size > 1){
                           multiLvl.forEach { loc ->
                                loc.showDistrict = true
                            }
                        }

                    }
                    if (names != null) {
                        // Replaces the adapter's list with a copy and redraws every row.
                        adapt.data = names.toMutableList()
                        adapt.notifyDataSetChanged()
                    }
                }
            }
        }

    }

    /**
     * When selected is true the location is deleted and its id dropped from selectedLocations;
     * otherwise it is saved and its id appended.
     */
    override fun onStateChanged(locationId: Int, position: Int, selected: Boolean) {
        if(selected){
            viewModel.deleteUserLocation(requireContext(),locationId)
            // Removes by value, not by index; an id that was not added in this sheet is left
            // alone.
            selectedLocations.remove(locationId)
        }else{
            viewModel.saveUserLocation(requireContext(),locationId)
            selectedLocations.add(locationId)
        }
    }


    /**
     * Waits until the window gains focus before focusing the field, so the focus listener can show
     * the keyboard. The listener removes itself the first time this happens, so it runs only once.
     */
    private fun requestFocus() {
        binding.edittext.viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    binding.edittext.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    binding.edittext.requestFocus()
                }
            }
        })
    }

    /**
     * With the field focused, back only drops focus and hides the keyboard; a later back press
     * stores the last location and closes the sheet.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (binding.edittext.hasFocus()) {
            binding.edittext.clearFocus()
            ViewUtils.hideKeyboard(binding.edittext.context, binding.edittext)
        }else{
            checkSelectedLocations()
            dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // Removed here and re-added in onResume, so scroll events only move focus while the sheet
        // is resumed.
        binding.recycler.removeOnScrollListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        binding.recycler.addOnScrollListener(scrollListener)
    }

    companion object {
        const val TAG = "LocationsByNameBottomSheet"
    }

    private fun checkSelectedLocations() {
        val prefs = PersistentConfig.getInstance(Application.getAppContext())
        // Stores the last id still in the list, or 0 if none. Adding 12 and then 40 and then
        // removing 40 leaves [12], so 12 is stored.
        val lastLocation = if(selectedLocations.isNotEmpty()) selectedLocations.last() else 0
        prefs.setUserLastLocation(lastLocation)
    }


}
