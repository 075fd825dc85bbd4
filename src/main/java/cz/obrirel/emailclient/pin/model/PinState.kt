package cz.obrirel.emailclient.pin.model

sealed interface PinState {
    object NoPin : PinState
    data class Pin(val pin: String) : PinState

    companion object {
        /**
         * Creates a PinState from the provided PIN code.
         */
        fun fromPin(pin: String): PinState =
            if (pin.isNotBlank()) Pin(pin) else NoPin
    }
}
