package cz.obrirel.emailclient.pin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.emailclient.pin.model.PinState
import kotlinx.coroutines.flow.StateFlow

interface IPinController : LifecycleEventObserver {
    /**
     * Updates PIN state with new [pin].
     */
    fun setPin(pin: String)

    /**
     * Updates PIN state with no PIN value.
     */
    fun disablePin()

    /**
     * Validates Security PIN.
     */
    fun validatePin(pin: String): Boolean

    /**
     * Get PIN validation result
     */
    val pinValidated: StateFlow<Boolean>

    /**
     * Current PIN state.
     */
    val pinState: StateFlow<PinState>

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event)
}
