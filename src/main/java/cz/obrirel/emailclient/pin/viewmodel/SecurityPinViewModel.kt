/*
 * Checks a PIN with IPinController and publishes the result for PinView; the title is fixed to the
 * enter-PIN string from creation.
 */
package cz.obrirel.emailclient.pin.viewmodel

import androidx.lifecycle.MutableLiveData

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.pin.IPinController

import unnamed.BaseViewModel

class SecurityPinViewModel(
    private val pinController: IPinController
) : BaseViewModel(), IPinViewModel {

    override val pinValidated: MutableLiveData<Boolean> = MutableLiveData()
    override val titleRes: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        value = R.string.emailclient_preference_enter_pin
    }

    override fun validatePin(pin: String) {
        // LiveData notifies observers on every assignment, so each wrong PIN triggers feedback
        // even when the value is unchanged.
        pinValidated.value = pinController.validatePin(pin)
    }
}
