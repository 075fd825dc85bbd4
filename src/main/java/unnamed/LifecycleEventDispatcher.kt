package unnamed

/**
 * Keeps an observer together with the state it was last moved to and forwards lifecycle events to it.
 */
class LifecycleEventDispatcher {

    lateinit var state: LifecycleState

    lateinit var observer: LifecycleObserver

    fun handleLifecycleEvent(owner: LifecycleOwner, event: LifecycleEvent) {
        val targetState = event.targetState
        // During the callback, state is the lower of the old and target states. Afterwards it is
        // the target.
        val newState = minOf(targetState, state)
        state = newState
        observer.onStateChanged(owner, event)
        state = targetState
    }
}
