/*
 * Adapts a coroutine scope into a LifecycleOwner, so data binding can follow views that have no
 * fragment or activity.
 */
package cz.obrirel.auth.app.accountdialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

// Lifecycle owner that is resumed while the scope is active and destroyed once it is cancelled.
internal fun CoroutineScope.asLifecycleOwner(): LifecycleOwner {
    return object : LifecycleOwner {
        private val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle
            get() = registry

        init {
            // The registry steps through CREATED and STARTED to RESUMED, waits until the scope is
            // cancelled, then moves to DESTROYED in the finally block.
            launch {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                try {
                    awaitCancellation()
                }
                finally {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                }
            }
        }
    }
}
