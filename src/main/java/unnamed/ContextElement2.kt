/*
 * A coroutine context element that carries no data and is identified by the shared KEY. The get,
 * minusKey and plus functions keep the default Element behaviour, and fold passes only this
 * element to the operation, once.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ContextElement2 : CoroutineContext.Element {
	override val key: CoroutineContext.Key<*> get() = KEY

	override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
			operation(initial, this)

	override operator fun <E : CoroutineContext.Element> get(
			key: CoroutineContext.Key<E>
	): E? = super.get(key)

	override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
			super.minusKey(key)

	override fun plus(context: CoroutineContext): CoroutineContext = super.plus(context)

	companion object {
		@JvmField
		val KEY = ContextKey()
	}
}
