/*
 * Turns a Lifecycle's state into a StateFlow fed by a lifecycle observer, then uses that flow to
 * suspend until the state is CREATED.
 */
package cz.obrirel.emailclient.kexts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

fun Lifecycle.asStateFlow(coroutineScope: CoroutineScope): StateFlow<Lifecycle.State> {
    val stateFlow = callbackFlow {
        val lifecycleObserver = LifecycleEventObserver { _, _ ->
            coroutineScope.launch(Dispatchers.Main.immediate) {
                send(currentState)
            }
        }
        if (isActive) {
            addObserver(lifecycleObserver)
        }

        // Removes the observer once collection ends; WhileSubscribed stops upstream after the last
        // subscriber leaves.
        awaitClose { removeObserver(lifecycleObserver) }
    }.stateIn(
        coroutineScope,
        SharingStarted.WhileSubscribed(),
        this.currentState
    )

    return stateFlow
}

suspend fun Lifecycle.waitForStoppedState() {
    // Returns at once if the lifecycle is already CREATED, because stateIn seeds the flow with
    // currentState.
    this.asStateFlow(this.coroutineScope).first { it == Lifecycle.State.CREATED }
}
