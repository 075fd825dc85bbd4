/*
 * Declares the same four location operations as the provider interface, except that each returns
 * its own nullable response type. An implementation therefore hands the result back directly, and
 * callers must handle a null.
 */
package cz.obrirel.sbrowser.nativehp.munipolis

import android.content.Context
import cz.obrirel.sbrowser.nativehp.munipolis.response.DeleteUserLocationResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocationsByNameResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.SaveUserLocationResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse

interface LocationsRepository {

    fun fetchLocationsByName(context: Context, name: String): LocationsByNameResponse?

    fun fetchUserLocations(context: Context): UserLocationsResponse?

    fun saveUserLocation(context: Context, locationId: Int): SaveUserLocationResponse?

    fun deleteUserLocation(context: Context, locationId: Int): DeleteUserLocationResponse?
}
