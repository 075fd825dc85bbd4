/*
 * A TypeKey that equals another only when both base and index match; its hash is 31 times index
 * plus the base's hash.
 */
package unnamed

class ScopedKey2(val base: TypeKey, val index: Int) : TypeKey() {
    override fun equals(other: Any?): Boolean {
        if (other is ScopedKey2) {
            if (other.base == base &&  other.index == index) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = 31 * index
        result += base.hashCode()
        return result
    }
}
