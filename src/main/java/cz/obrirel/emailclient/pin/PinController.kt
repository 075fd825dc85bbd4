/*
 * Keeps the security PIN in step with stored preferences and asks for it again when the app
 * returns after a pause. setPin writes storage first and then both flows, and validatePin checks
 * input against the current state flow. Lifecycle events read and update the last-check timestamp,
 * so PIN checks happen only while this observer is registered on a lifecycle owner.
 */
package cz.obrirel.emailclient.pin

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.emailclient.pin.model.PinState
import cz.obrirel.emailclient.uiflow.IUiFlowController
import kotlinx.coroutines.flow.MutableStateFlow

class PinController(
    context: Context,
    private val flowController: IUiFlowController
) : IPinController {

    private val pinSharedPreferences = PinSharedPreferences(context)
    /**
     * The state is read from preferences only once; later changes reach the flow only through
     * setPin.
     */
    private val pinStateFlow: MutableStateFlow<PinState> =
        MutableStateFlow(PinState.fromPin(pinSharedPreferences.pin))

    private val pinValidatedFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(false)

    override val pinState: MutableStateFlow<PinState>
        get() = pinStateFlow

    override val pinValidated: MutableStateFlow<Boolean>
        get() = pinValidatedFlow

    override fun setPin(pin: String) {
        pinSharedPreferences.pin = pin
        pinState.value = PinState.fromPin(pin)
        // Setting a PIN counts as a successful check, so the next ON_PAUSE records the time.
        pinValidated.value = true
    }

    override fun disablePin() {
        // fromPin maps the empty string to NoPin, so every later validatePin returns true.
        setPin("")
    }

    override fun validatePin(pin: String): Boolean {
        // NoPin accepts any input, while Pin needs an exact string match.
        val pinValid = when (val pinState = pinState.value) {
            is PinState.NoPin -> true
            is PinState.Pin -> pinState.pin == pin
        }

        pinValidated.value = pinValid
        return pinValid
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Example: paused at 10 000 ms and resumed at 45 000 ms gives 35 000 > 30 000, so
                // the PIN screen opens. Clearing pinValidated first means a pause during that
                // screen leaves the timestamp unchanged.
                if (isPinCheckRequired()) {
                    pinValidated.value = false
                    flowController.showSecurityPin()
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                updateLastCheckTime()
            }
            else -> {
            }
        }
    }

    /**
     * For PinState.Pin state, check if the PIN was checked in an allowed time interval.
     */
    private fun isPinCheckRequired() =
        pinState.value is PinState.Pin
                && System.currentTimeMillis() - pinSharedPreferences.pinLastCheckedTimestamp > CHECK_INTERVAL

    private fun updateLastCheckTime() {
        // update pinLastChecked only for successful pin checks
        if (pinValidated.value) {
            pinSharedPreferences.pinLastCheckedTimestamp = System.currentTimeMillis()
        }
    }

    companion object {
        /**
         * 30 seconds, in milliseconds.
         */
        private const val CHECK_INTERVAL = 30 * 1000L
    }
}
