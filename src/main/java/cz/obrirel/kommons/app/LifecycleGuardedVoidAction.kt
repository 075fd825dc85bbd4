package cz.obrirel.kommons.app

import java.lang.ref.WeakReference
import androidx.lifecycle.Lifecycle

/**
 * A wrapper around a plain function without parameters that add safety check based on the current [Lifecycle].
 */
class LifecycleGuardedVoidAction(
  lifecycle: Lifecycle,
  action: () -> Unit
) : GuardedVoidAction(action) {

  /**
   * A weak reference, so this guard does not keep the lifecycle alive.
   */
  private val lifecycleRef = WeakReference(lifecycle)

  /**
   * The action may run only in the RESUMED state. It returns false when the lifecycle is gone.
   */
  override fun isInvokable(): Boolean {
    val lifecycle = lifecycleRef.get()
    return lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true
  }
}
