/*
 * Forwards every emitted weather-days value to the fragment's observer, suspending until the flow
 * completes.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

private suspend fun NativeHpFragment.collectWeather(
    modelSubscribe: IDataManager.IModelSubscribe,
    fragment: NativeHpFragment
) = modelSubscribe.subscribeWeatherDays().collect { fragment.observerWeather(it) }
