/*
 * Holds a lifecycle source alongside an initially empty observer list.
 */
package unnamed

class LifecycleTracker(val lifecycle: LifecycleSource) {

    val internalObservers = arrayListOf<Any?>()
}
