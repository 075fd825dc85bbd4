package cz.obrirel.emailclient.pin.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel

import unnamed.ObservableFlag

interface IPinViewModel : IViewModel {
    val pinValidated: ObservableFlag
    val titleRes: ObservableFlag
    /**
     * The result is published through pinValidated, not returned.
     */
    fun validatePin(pin: String)
}
