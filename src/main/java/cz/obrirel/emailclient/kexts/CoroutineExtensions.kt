/*
 * Ties coroutines to Android lifecycles and runs delayed callbacks on the main thread. The flow
 * collector and the launchers use repeatOnLifecycle, which starts its block each time the state is
 * reached and cancels it when the lifecycle falls below that state. A local flag then decides
 * whether a later re-entry runs the block again. The timers suspend in the caller's scope, switch
 * to Dispatchers.Main for the callback, and log cancellation or report other failures.
 */
package cz.obrirel.emailclient.kexts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStateAtLeast
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.kommons.kexts.logD
import cz.obrirel.kommons.kexts.logE
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

fun <T> Flow<T>.collectWithLifecycle(
    state: Lifecycle.State,
    lifecycleOwner: LifecycleOwner,
    collector: FlowCollector<T>?,
): Job {
    return lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(state) {
            if (collector != null) {
                collect(collector)
            } else {
                // With no collector, values are simply consumed, so upstream side effects still
                // run on each restart.
                collect()
            }
        }
    }
}

fun Lifecycle.launchWhen(
    state: Lifecycle.State,
    behavior: LaunchWhenBehavior,
    block: suspend CoroutineScope.() -> Unit,
) : Job = when (behavior) {
    LaunchWhenBehavior.ContinueRunning -> coroutineScope.launch {
        // suspend until the expected state is reached, then keep running
        // the block regardless of further lifecycle changes
        withStateAtLeast(state) {}
        // The block can then be cancelled only through the lifecycle's coroutineScope, which ends
        // when the lifecycle is destroyed.
        block()
    }

    LaunchWhenBehavior.Restart -> coroutineScope.launch {
        var isComplete = false
        repeatOnLifecycle(state) {
            // the block is started again until it has completed
            if (!isComplete) {
                block()
                // The flag is set only on normal return, so a block cancelled by a state drop
                // starts over from its beginning on the next entry.
                isComplete = true
            }
        }
    }

    LaunchWhenBehavior.Cancel -> coroutineScope.launch {
        var isComplete = false
        repeatOnLifecycle(state) {
            // once the block has run, even if it was cancelled, it is not started again
            if (!isComplete) {
                try {
                    block()
                } finally {
                    // If the block is cancelled at background, the flag is already true, so
                    // returning to the foreground runs nothing.
                    isComplete = true
                }
            }
        }
    }
}

fun LifecycleOwner.launchWhen(
    state: Lifecycle.State,
    behavior: LaunchWhenBehavior,
    block: suspend CoroutineScope.() -> Unit,
) = lifecycle.launchWhen(state, behavior, block)

fun startOneTimeUiTimer(coroutineScope: CoroutineScope, duration: Duration, callback: () -> Unit): Job = coroutineScope.launch {
    try {
        delay(duration)
        withContext(Dispatchers.Main) {
            // Skips the callback if the job was cancelled before the main dispatcher ran this
            // block.
            if (isActive) {
                callback()
            }
        }
    } catch (cancellation: CancellationException) {
        logD("Timer canceled")
    } catch (throwable: Throwable) {
        logE("$throwable")
        ErrorLogger.logException(throwable)
    }
}

fun startRepeatedUiTimer(coroutineScope: CoroutineScope, duration: Duration, callback: () -> Unit): Job = coroutineScope.launch {
    try {
        while (isActive) {
            // Each delay starts after the previous callback returns, so with one second the
            // callbacks land after about 1 s, 2 s, and so on, plus callback time.
            delay(duration)
            withContext(Dispatchers.Main) {
                if (isActive) {
                    callback()
                }
            }
        }
    } catch (cancellation: CancellationException) {
        logD("Repeated timer canceled")
    } catch (throwable: Throwable) {
        // Any exception from the callback ends the loop, so the timer stops after its first
        // failure.
        logE("$throwable")
        ErrorLogger.logException(throwable)
    }
}
