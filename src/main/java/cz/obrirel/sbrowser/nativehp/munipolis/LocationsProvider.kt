/*
 * Declares four location operations that return nothing, so any results must reach callers some
 * other way.
 */
package cz.obrirel.sbrowser.nativehp.munipolis

import android.content.Context

interface LocationsProvider {

    fun fetchLocationsByName(context: Context, name: String)

    fun fetchUserLocations(context: Context)

    fun saveUserLocation(context: Context, locationId: Int)

    fun deleteUserLocation(context: Context, locationId: Int)
}
