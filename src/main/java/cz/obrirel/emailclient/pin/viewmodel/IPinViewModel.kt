/*
 * Contract for PIN view models: validatePin publishes its outcome through pinValidated.
 */
package cz.obrirel.emailclient.pin.viewmodel

import androidx.lifecycle.LiveData

import cz.obrirel.kommons.mvvm.IViewModel


interface IPinViewModel : IViewModel {
    val pinValidated: LiveData<Boolean>
    val titleRes: LiveData<Int>
    fun validatePin(pin: String)
}
