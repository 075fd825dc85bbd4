package cz.obrirel.sbrowser.core.presentation.viewmodel

/**
 * Each feature has own action interface that extends [IBaseAction]
 */
interface IBaseAction
