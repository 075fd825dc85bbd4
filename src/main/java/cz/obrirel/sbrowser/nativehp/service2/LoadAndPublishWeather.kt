/*
 * Offline it returns at once; online it fetches the location, then that location's weather, and
 * publishes both.
 */
package cz.obrirel.sbrowser.nativehp.service2

internal suspend fun loadAndPublishWeather(
    networkAvailable: Boolean,
    responseObtain: DataManagerService.ResponseObtainImpl,
    modelSubscribe: DataManagerService.ModelSubscribeImpl,
) {
    if (!networkAvailable) {
        return
    }
    val location = responseObtain.obtainLocation()
    val weather = responseObtain.obtainWeather(location)
    // Publishing waits for both fetches, so a throwing weather fetch leaves the location
    // unpublished.
    modelSubscribe.publishLocation(location)
    modelSubscribe.publishWeather(weather)
}
