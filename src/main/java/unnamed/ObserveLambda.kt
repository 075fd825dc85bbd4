package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Reports the press at once and the release outcome once the press ends.
internal fun pressHandler(
    scope: CoroutineScope,
    state: PressState,
    target: PressTarget,
): suspend PressScope.(PointerOffset) -> Unit = { offset ->
    scope.launch {
        // The press is reported in its own coroutine, so waiting for release starts at once.
        state.onPress(offset, target)
    }

    val released = awaitRelease()

    scope.launch {
        // The release outcome is reported only after awaitRelease returns.
        state.onRelease(released, target)
    }
}
