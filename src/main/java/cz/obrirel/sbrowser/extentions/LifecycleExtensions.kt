package cz.obrirel.sbrowser.extentions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

private const val NEW_API = true

@Suppress("SameParameterValue")
private fun LifecycleOwner.launchOnLifecycleState(
    state: Lifecycle.State,
    block: suspend CoroutineScope.() -> Unit,
) {
    // Launch the block in a new coroutine when the lifecycle first reaches the given state
    lifecycleScope.launch {
        repeatOnLifecycle(state) {
            block()
            // Cancelling the outer coroutine ends repeatOnLifecycle, so the block runs at most
            // once even if the state is reached again.
            this@launch.cancel()
        }
    }
}

fun LifecycleOwner.launchWhenCreated(
    block: suspend CoroutineScope.() -> Unit,
) {
    launchOnLifecycleState(Lifecycle.State.CREATED, block)
}

fun LifecycleOwner.launchWhenStarted(
    block: suspend CoroutineScope.() -> Unit,
) {
    launchOnLifecycleState(Lifecycle.State.STARTED, block)
}

fun LifecycleOwner.launchWhenResumed(
    block: suspend CoroutineScope.() -> Unit,
) {
    launchWhenResumed(1, block)
}

private inline fun LifecycleOwner.launchWhenResumed(
    retryTime: Int = 1,
    crossinline block: suspend CoroutineScope.() -> Unit,
) {
    // Launch the block in a new coroutine when the lifecycle is at first resumed
    lifecycleScope.launch {
        var retryCount = 0
        // Calls block on main thread, do the work outside
        repeatOnLifecycle(Lifecycle.State.RESUMED) {
            try {
                block()
                this@launch.cancel()
            } finally {
                // Counts every entry into RESUMED, whether the block finished, threw or was cut
                // off by leaving the state; -1 never stops. With 1, the first pass always ends it.
                if (retryTime != -1 && (++retryCount) >= retryTime) {
                    this@launch.cancel()
                }
            }
        }
    }
}
