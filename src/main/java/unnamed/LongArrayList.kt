/*
 * Growable list of primitive longs. add appends into elements and grows the array when it is full;
 * size counts the leading slots in use. equals, hashCode and toString read only those slots, so
 * spare capacity never matters.
 */
package unnamed

class LongArrayList(capacity: Int) {
    @JvmField
    var elements: LongArray = if (capacity == 0) {
        LongArrayKt.EMPTY_LONGS
    } else {
        LongArray(capacity)
    }

    @JvmField
    var size: Int = 0

    public fun add(element: Long) {
        val newSize = size + 1
        if (elements.size < newSize) {
            // Grows to at least 1.5 times the old length, for example from 4 to 6. From length 1
            // it goes to 2, because 1*3/2 is 1 and newSize wins.
            elements = elements.copyOf(maxOf(newSize, elements.size * 3 / 2))
        }
        elements[size] = element
        size++
    }

    override fun equals(other: Any?): Boolean {
        if (other !is LongArrayList) {
            return false
        }

        return other.size == size && (0..<size).all { elements[it] == other.elements[it] }
    }

    override fun hashCode(): Int {
        var hash = 0

        for (element in 0..<size) {
            hash += 31 * elements[element].hashCode()
        }

        return hash
    }

    override fun toString(): String = elements.take(size).joinToString(", ", "[", "]")
}
