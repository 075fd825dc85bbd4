/*
 * Wraps a value of type R and leaves validity (check), text output (flush) and guarded access
 * (get) to subclasses. Equality and hashing use only the wrapped value, so payloads of different
 * subclasses holding equal values compare equal.
 */
package cz.obrirel.ads.request.payload

abstract class AbstractPayload<R>(val payload: R) {
    abstract fun check(): Boolean
    abstract fun flush(): String
    abstract fun get(): R

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbstractPayload<*>) return false

        if (payload != other.payload) return false

        return true
    }

    override fun hashCode(): Int {
        return payload?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AbstractPayload{payload=$payload}"
    }


    abstract class Builder<T : AbstractPayload<*>> {
        abstract fun build(): T
    }
}
