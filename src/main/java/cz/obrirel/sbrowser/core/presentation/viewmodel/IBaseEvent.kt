package cz.obrirel.sbrowser.core.presentation.viewmodel

/**
 * Each feature has own event interface that extends [IBaseEvent]
 */
interface IBaseEvent
