/*
 * Collects the weather-days flow and passes each value to observeWeather, suspending until the
 * flow ends.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun AdapterManagerImpl.collectWeatherDays(
    modelSubscribe: IDataManager.IModelSubscribe
) {
    modelSubscribe.subscribeWeatherDays().collect(::observeWeather)
}
