/*
 * Presents a ScaleHolder that starts at 1.0f as a coroutine context element, and floatFlow reads
 * the holder's current value.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class AnimatedFloatContext : ScaleContext {
    @JvmField
    val scale = ScaleHolder(1.0f)

    override val floatFlow: Float
        get() = scale.currentValue()

    /**
     * Folding visits only this element, so the operation runs exactly once.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(initial, this)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return super.get(key)
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return super.minusKey(key)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return super.plus(context)
    }
}
