/*
 * Runs location repository calls off the main thread and exposes their results. Each fetch method
 * launches a coroutine on Dispatchers.IO in viewModelScope and writes the repository's answer into
 * one of two StateFlows, which callers observe through read-only views. Save and delete only call
 * the repository and leave both flows untouched, so a caller must run fetchUserLocations again to
 * see the change. Work still running is cancelled when the ViewModel is cleared.
 */
package cz.obrirel.sbrowser.nativehp.munipolis

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cz.obrirel.sbrowser.nativehp.munipolis.response.LocationsByNameResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SharedLocationsViewModel : ViewModel(), LocationsProvider {

    private val repository: LocationsRepository = LocationsRepositoryImpl()

    /**
     * Both flows start at null, which observers see until the first fetch completes; StateFlow
     * skips a value equal to its current one, so a repeat fetch returning an equal response does
     * not notify again.
     */
    private val _userLocationsMutableStateFlow: MutableStateFlow<UserLocationsResponse?> = MutableStateFlow(null)
    private val _locationsByNameMutableStateFlow: MutableStateFlow<LocationsByNameResponse?> = MutableStateFlow(null)

    fun getUserLocationsStateFlow(): StateFlow<UserLocationsResponse?> =
        _userLocationsMutableStateFlow.asStateFlow()

    fun getLocationsByNameStateFlow(): StateFlow<LocationsByNameResponse?> =
        _locationsByNameMutableStateFlow.asStateFlow()

    /**
     * Each call starts an independent coroutine, so overlapping searches race: whichever finishes
     * last sets the flow, even if it was started first.
     */
    override fun fetchLocationsByName(context: Context, name: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _locationsByNameMutableStateFlow.value = repository.fetchLocationsByName(context, name)
        }
    }

    override fun fetchUserLocations(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            _userLocationsMutableStateFlow.value = repository.fetchUserLocations(context)
        }
    }

    override fun deleteUserLocation(context: Context, locationId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteUserLocation(context, locationId)
        }
    }

    override fun saveUserLocation(context: Context, locationId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.saveUserLocation(context, locationId)
        }
    }
}
