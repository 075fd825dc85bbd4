package cz.obrirel.sbrowser.core.presentation.viewmodel

/**
 * Each view has own view state class.
 * All of them implement this interface
 */
interface IBaseViewState
