package cz.obrirel.kommons.app

import java.lang.ref.WeakReference
import androidx.lifecycle.Lifecycle

/**
 * A wrapper around a plain function that add safety check based on the current [Lifecycle].
 */
class LifecycleGuardedAction<in P>(
  lifecycle: Lifecycle,
  action: (P) -> Unit
) : GuardedAction<P>(action) {

  /**
   * A weak reference, so this guard does not keep the lifecycle alive.
   */
  private val lifecycleRef = WeakReference(lifecycle)

  /**
   * Invokable only while at least RESUMED. It returns false once the lifecycle has been collected.
   */
  override fun isInvokable(): Boolean {
    val lifecycle = lifecycleRef.get()
    return lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true
  }
}
