package unnamed

import java.util.function.Predicate

/**
 * Mode 0 owns a mutable ke7 set; mode 1 views a ho9, and every call that would change it throws.
 * addAll and removeIf throw in both modes.
 */
class DelegatingCollection<E> : MutableCollection<E> {
    // 0: backed by a mutable set; 1: read-only view of a parent collection.
    val mode: Int
    val delegate: Any

    constructor() {
        mode = 0
        delegate = ke7<E>(6)
    }

    constructor(parent: ho9<E>) {
        mode = 1
        delegate = parent
    }

    override fun add(element: E): Boolean {
        return when(mode) {
            0 -> (delegate as ke7<E>).a(element)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    override fun addAll(elements: Collection<E>): Boolean {
        when(mode) {
            // Mode 0 takes elements only through add, one at a time.
            0 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    override fun clear() {
        when(mode) {
            0 -> (delegate as ke7<E>).b()
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    /**
     * `true` if the given element is present in `this` collection.
     */
    override operator fun contains(element: E): Boolean {
        return when(mode) {
            0 -> (delegate as ke7<E>).c(element)
            else -> (delegate as ho9<E>).c(element)
        }
    }

    /**
     * `true` if all elements of the given collection are present in `this` collection.
     */
    override fun containsAll(elements: Collection<E>): Boolean {
        return when(mode) {
            0 -> {
                // Stops at the first missing element, and an empty argument gives true.
                for (element in elements) {
                    if (!(delegate as ke7<E>).c(element)) {
                        return false
                    }
                }
                return true
            }
            else -> {
                for (e in elements) {
                    if (!(delegate as ho9<E>).c(e)) return false
                }
                return true
            }
        }
    }

    /**
     * `true` if the underlying collection is empty.
     */
    override fun isEmpty(): Boolean {
        return when(mode) {
            // In mode 0, g holds the element count.
            0 -> (delegate as ke7<E>).g == 0
            else -> (delegate as ho9<E>).e()
        }
    }

    /**
     * [kotlin.collections.Iterator] over the elements of the underlying collection.
     */
    override fun iterator(): MutableIterator<E> {
        return when(mode) {
            0 -> {
                val set = delegate as ke7<E>
                me7(ne7(set))
            }
            else -> rw9.a(od3(this, null, 3)) as MutableIterator<E>
        }
    }

    /**
     * Removes the element from the mutable set; throws [UnsupportedOperationException]
     * for a read-only view.
     */
    override fun remove(element: E): Boolean {
        return when(mode) {
            0 -> (delegate as ke7<E>).g(element)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    /**
     * Removes the elements from the mutable set; throws [UnsupportedOperationException]
     * for a read-only view.
     */
    override fun removeAll(elements: Collection<E>): Boolean {
        return when(mode) {
            0 -> (delegate as ke7<E>).g(elements)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    /**
     * Always throws [UnsupportedOperationException].
     */
    override fun removeIf(filter: Predicate<in E>): Boolean {
        when(mode) {
            0 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    /**
     * Keeps only the given elements in the mutable set; throws [UnsupportedOperationException]
     * for a read-only view.
     */
    override fun retainAll(elements: Collection<E>): Boolean {
        return when(mode) {
            0 -> (delegate as ke7<E>).i(elements)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    /**
     * The size of the underlying collection.
     */
    override val size: Int
        get() {
            return when(mode) {
                0 -> (delegate as ke7<E>).g
                else -> (delegate as ho9<E>).e
            }
        }

    /**
     * Array of the elements of the underlying collection.
     */
    fun toArray(): Array<Any?> {
        return ic7.c(this)
    }


    /**
     * Array of the elements of the underlying collection.
     */
    fun <T> toArray(array: Array<T>): Array<T> {
        return when(mode) {
            // Both modes build the array the same way from this collection's own elements.
            0 -> ic7.d(this, array) as Array<T>
            else -> ic7.d(this, array) as Array<T>
        }
    }
}
