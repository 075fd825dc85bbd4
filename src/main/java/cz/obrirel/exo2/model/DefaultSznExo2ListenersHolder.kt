/*
 * Keeps player listeners in a synchronized set with weak keys, so a listener that is no longer
 * referenced elsewhere drops out without being unregistered. Iteration runs over a copied key
 * list, so operations may register or unregister listeners mid-loop.
 */
package cz.obrirel.exo2.model

import cz.obrirel.exo2.iface.ListenersHolder
import cz.obrirel.exo2.iface.PlayerListener
import java.util.WeakHashMap
import androidx.annotation.Keep

class DefaultSznExo2ListenersHolder : ListenersHolder {

  /**
   * Only the keys matter, so registering the same listener twice keeps a single entry.
   */
  private val registered: MutableMap<PlayerListener, Any?>
      = WeakHashMap<PlayerListener, Any?>()

  override fun forEach(operation: (PlayerListener) -> Unit) {
    synchronized(registered) {
      for (listener in registered.keys.toList()) {
        operation(listener)
      }
    }
  }

  @get:Keep
  override val listeners: MutableIterator<PlayerListener>
    get() = synchronized(registered) {
      registered.keys.toMutableList().iterator()
    }

  override fun registerListener(listener: PlayerListener) {
    synchronized(registered) {
      registered[listener] = null
    }
  }

  override fun unregisterListener(listener: PlayerListener) {
    synchronized(registered) {
      registered.remove(listener)
    }
  }
}
