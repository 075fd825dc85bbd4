package cz.obrirel.sbrowser.nativehp.munipolis.bottom

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.databinding.ViewMunipolisUserLocationsBinding
import cz.obrirel.sbrowser.nativehp.munipolis.OnDismissListener
import cz.obrirel.sbrowser.nativehp.munipolis.SharedLocationsViewModel
import cz.obrirel.sbrowser.nativehp.munipolis.adapter.BaseBindingAdapter
import cz.obrirel.sbrowser.nativehp.munipolis.adapter.UserLocationsAdapter
import cz.obrirel.sbrowser.nativehp.munipolis.adapter.UserLocationsAdapterTouchCallback
import cz.obrirel.sbrowser.nativehp.munipolis.holder.UserLocationsViewHolder
import cz.obrirel.sbrowser.persistance.PersistentConfig
import kotlinx.coroutines.launch

/**
 * A bottom sheet that shows a list of user locations and allows the user to add and remove them.
 *
 */
class UserLocationsBottomSheet : BaseBindingBottomSheet<ViewMunipolisUserLocationsBinding>(),
        BaseBindingAdapter.LocationStateListener,
        UserLocationsAdapter.OnStartDragListener,
        UserLocationsAdapter.OnItemMoveListener
{

    companion object {

        const val TAG = "UserLocationsBottomSheet"
    }

    lateinit var adapt: UserLocationsAdapter

    private lateinit var touchHelper: ItemTouchHelper


    /**
     * Opens a bottom sheet that allows the user to add a new location.
     *
     */
    private fun addLocation()
    {
        Analytics.logEvent(AnalyticsEvent.MUNIPOLIS_SETTINGS_LOCATION_ADD)
        // Shown on the activity's fragment manager, so it is not a child of this sheet.
        LocationsByNameBottomSheet().apply {
            this.setOnDismissListener(object : OnDismissListener
            {
                override fun onDismiss() {
                    val config = PersistentConfig.getInstance(Application.getAppContext())
                    if (config.getUserLocationChange()) {
                        config.setUserLocationChange(false)
                        // The flag is cleared before closing so a later dismissal of the add sheet
                        // does not close this sheet again. dismissAllowingStateLoss is used
                        // because this callback can arrive after the activity's state was saved,
                        // where a plain dismiss would throw.
                        this@UserLocationsBottomSheet.dismissAllowingStateLoss()
                    } else
                        this@UserLocationsBottomSheet.viewModel.fetchUserLocations(this@UserLocationsBottomSheet.requireContext())
                }
            })
        }.show(requireActivity().supportFragmentManager, "LocationsByNameBottomSheet")

    }


    /**
     * Called when the user clicks the back button.
     *
     */
    override fun onBackPressed()
    {
        super.onBackPressed()
        dismiss()
    }


    /**
     * Called when an item in the recycler is moved.
     * Does nothing.
     *
     * @param fromPosition  position starts from
     * @param toPosition    position ends on
     * @return              Nothing
     *
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) = Unit


    /**
     * Called when an item in the recycler is started to drag.
     * Allows to drag the item within the recycler.
     *
     * @param viewHolder     ViewHolder
     * @return               Nothing
     *
     */
    override fun onStartDrag(viewHolder: UserLocationsViewHolder)
    {
        touchHelper.startDrag(viewHolder)
    }


    /**
     * Fills individual XML views with data.
     *
     * @param view                   Root view of the bottom sheet
     * @param savedInstanceState     Saved Instance State Bundle
     * @return                       Nothing
     *
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(context)
        adapt = UserLocationsAdapter(
            this,
            this,
            this,
        )
        binding.recycler.apply {
            // The list stays hidden until the first emission decides between the list and the info
            // view.
            visibility = View.GONE
            layoutManager = linearLayoutManager
            adapter = adapt
        }

        // onStartDrag relies on this being set, so dragging must not start before the view is
        // created.
        touchHelper = ItemTouchHelper(UserLocationsAdapterTouchCallback(adapt))
        touchHelper.attachToRecyclerView(binding.recycler)

        binding.buttonAdd.setOnClickListener { addLocation() }

        binding.buttonAdd2.setOnClickListener { addLocation() }
        binding.buttonAdd2.visibility = View.GONE

        binding.buttonDismiss.setOnClickListener { dismiss() }

        viewModel.fetchUserLocations(requireContext())

        binding.info.visibility = View.GONE
        binding.buttonAdd2.visibility = View.GONE
            // Collection stops when the fragment's lifecycle is destroyed.
            lifecycleScope.launch {
                viewModel.getUserLocationsStateFlow().collect { response ->
                    val userLocations = response?.data?.localNews?.userLocations ?: ArrayList()
                    // Locations sharing a label show their district to tell them apart
                    userLocations.forEach { location ->
                        val sameLocation = userLocations.filter { it.label == location.label }
                        // Every location sharing a label gets its district shown, e.g. labels A,
                        // A, B mark both A entries and leave B alone. Nothing here resets the flag
                        // to false.
                        if (sameLocation.count() > 1) {
                            sameLocation.forEach { it.showDistrict = true }
                        }
                    }
                    // The whole list is replaced, so every row is rebound.
                    adapt.data = userLocations
                    adapt.notifyDataSetChanged()
                    // Exactly one of the info view or the list with its second add button is
                    // visible.
                    if (adapt.data.isEmpty()) {
                        binding.buttonAdd2.visibility = View.GONE
                        binding.recycler.visibility = View.GONE
                        binding.info.visibility = View.VISIBLE
                    } else {
                        binding.info.visibility = View.GONE
                        binding.recycler.visibility = View.VISIBLE
                        binding.buttonAdd2.visibility = View.VISIBLE
                    }
                }
            }


    }


    /**
     * Returns [ViewBinding] of the bottomsheet.
     * Overrides [BaseBindingBottomSheet.inflateViewBinding].
     *
     * @param inflater     Inflater of the parent view.
     * @return             Inflated ViewBinding.
     *
     */
    override fun inflateViewBinding(
            inflater: LayoutInflater,
            container: ViewGroup?,
    ): ViewMunipolisUserLocationsBinding = ViewMunipolisUserLocationsBinding.inflate(inflater, container, false)


    /**
     * Called when an item in the recycler is deleted.
     * It deletes item in adapter accordingly.
     *
     * @param locationId     Location ID
     * @param position       Position of the item to be dismiss
     * @param selected       Selection state of the item
     * @return               Nothing
     *
     */
    override fun onStateChanged(locationId: Int, position: Int, selected: Boolean)
    {
        // The row is removed locally at once, without waiting for the deletion to finish.
        viewModel.deleteUserLocation(requireContext(), locationId)
        adapt.deleteItem(position)
        // This runs after deleteItem so the recycler animates against data that no longer holds
        // the row.
        adapt.notifyItemRemoved(position)

        // Only the empty case is handled, because deleting can only shrink the list.
        if (adapt.data.isEmpty()) {
            binding.buttonAdd2.visibility = View.GONE
            binding.recycler.visibility = View.GONE
            binding.info.visibility = View.VISIBLE
        }
    }
}
