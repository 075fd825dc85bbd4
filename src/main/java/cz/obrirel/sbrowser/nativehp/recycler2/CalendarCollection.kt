/*
 * Collects the calendar flow and passes each value to observeCalendar, suspending until the flow
 * ends.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun AdapterManagerImpl.collectCalendars(
    modelSubscribe: IDataManager.IModelSubscribe,
) = modelSubscribe.subscribeCalendar().collect(::observeCalendar)
