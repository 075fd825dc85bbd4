/*
 * Drives the PIN screen opened from preferences as a state machine over three phases: check the
 * current PIN, enter a new PIN, then repeat it. Each validatePin call acts on the current phase,
 * and setPhase keeps the phase and the title resource in titleRes in step. pinValidated reports
 * the outcome: true once the PIN is disabled or a new one is stored, false on a wrong current PIN
 * or a mismatched repeat. Enable mode goes from current to new to control, while Disable mode ends
 * after the current PIN check.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.pin.model.PinState

class PinPreferencesViewModel(private val pinController: IPinController, override val mode: IPinPreferencesViewModel.PreferenceMode) : ViewModel(), IPinPreferencesViewModel {

    override val titleRes: LiveData<Int> = MutableLiveData<Int>().apply { value = R.string.emailclient_preference_enter_current_pin }
    override val pinValidated = MutableLiveData<Boolean>()

    /**
     * Starts at CurrentPin, and init may move it straight to NewPin.
     */
    private var phase = PinSetupPhase.CurrentPin

    enum class PinSetupPhase {
        CurrentPin, NewPin, ControlPin
    }

    private fun setPhase(value: PinSetupPhase) {
        phase = value
        when(value) {
            PinSetupPhase.CurrentPin -> {
                (titleRes as MutableLiveData<Int>).value = R.string.emailclient_preference_enter_current_pin
            }
            PinSetupPhase.NewPin -> {
                (titleRes as MutableLiveData<Int>).value = R.string.emailclient_preference_enter_new_pin
            }
            PinSetupPhase.ControlPin -> {
                (titleRes as MutableLiveData<Int>).value = R.string.emailclient_preference_reenter_pin
            }
        }
    }

    /**
     * Keeps the entry from the NewPin phase so the ControlPin phase can compare the repeat against
     * it.
     */
    private var enteredPin = ""

    init {
        // With no PIN set in Enable mode there is nothing to check, so the flow skips to NewPin.
        if (pinController.pinState.value is PinState.Pin) {
            setPhase(phase)
        } else {
            if (mode == IPinPreferencesViewModel.PreferenceMode.Enable) {
                setPhase(PinSetupPhase.NewPin)
            }
        }
    }

    override fun validatePin(pin: String) {

        when (phase) {
            PinSetupPhase.CurrentPin -> {
                if (pinController.validatePin(pin)) {
                    when (mode) {
                        IPinPreferencesViewModel.PreferenceMode.Disable -> {
                            pinController.disablePin()
                            pinValidated.value = true
                        }
                        IPinPreferencesViewModel.PreferenceMode.Enable -> {
                            setPhase(PinSetupPhase.NewPin)
                        }
                    }
                } else {
                    pinValidated.value = false
                }
            }

            PinSetupPhase.NewPin -> {
                enteredPin = pin
                setPhase(PinSetupPhase.ControlPin)
            }

            PinSetupPhase.ControlPin -> {
                if (pin == enteredPin) {
                    pinController.setPin(pin)
                    pinValidated.value = true
                } else {
                    pinValidated.value = false
                    // After a mismatch the user starts over with a new PIN, and the next entry
                    // replaces enteredPin.
                    setPhase(PinSetupPhase.NewPin)
                }
            }
        }
    }
}
