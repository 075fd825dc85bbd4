package cz.obrirel.exo2.iface

/**
 * Holds [PlayerListener] instances.
 */
interface ListenersHolder {
    fun registerListener(listener: PlayerListener)
    fun unregisterListener(listener: PlayerListener)
    /**
     * A mutable iterator, so entries can be removed while iterating.
     */
    val listeners: MutableIterator<PlayerListener>

    /**
     * Runs specified operation on each listener.
     */
    fun forEach(operation: ((PlayerListener) -> Unit))
}
