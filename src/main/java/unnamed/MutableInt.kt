package unnamed

/** An [Int] wrapped in an object. */
internal class MutableInt {

    var value: Int = 0

    override fun toString(): String {
        // The hash code is printed in hex, for example "IntRef(element = 3)@1b6d3586".
        return "IntRef(element = $value)@${Integer.toString(hashCode(), 16)}"
    }
}
