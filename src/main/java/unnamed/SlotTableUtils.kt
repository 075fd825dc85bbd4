package unnamed

import java.util.ArrayList
import java.util.ConcurrentModificationException

object SlotTableUtils {
    // Groups are stored as five ints each; this reads the fourth one.
    @JvmStatic
    fun getDataAnchor(arr: IntArray, anchorIndex: Int) = arr[anchorIndex * 5 + 3]

    @JvmStatic
    fun insertionIndex(list: ArrayList<*>, value: Int, size: Int): Int {
        val index = binarySearch(list, value, size)
        // Turns a miss into the insertion point. For example, -3 becomes index 2.
        if (index < 0) return -(index + 1)
        return index
    }

    // Fifth field plus the number of set bits above bit 27 of the second field.
    @JvmStatic
    fun getNodeCount(arr: IntArray, address: Int) =
        arr[address * 5 + 4] +
            Integer.bitCount(arr[address * 5 + 1] shr 28)

    // Replaces the low 26 bits of the second field and keeps its top six bits.
    @JvmStatic
    fun setNodeCount(address: Int, value: Int, arr: IntArray) {
        val offset = address * 5 + 1
        // Because value is ORed in, any bits above bit 25 would merge into the kept top six bits.
        arr[offset] = value or (arr[offset] and 0xfc000000.toInt())
    }

    @JvmStatic
    fun binarySearch(list: ArrayList<*>, value: Int, size: Int): Int {
        var low = 0
        var high = list.size - 1
        while (low <= high) {
            // The infix ushr binds looser than +, so this is (low + high) ushr 1. The unsigned
            // shift keeps an overflowed sum positive.
            val mid = low + high ushr 1
            var midVal = (list[mid] as SlotAnchor).index
            // A negative index is counted from the end. For example, with size 10, -3 becomes 7.
            if (midVal < 0) {
                midVal += size
            }
            val cmp = midVal.compareTo(value)
            when {
                cmp < 0 -> low = mid + 1
                cmp > 0 -> high = mid - 1
                else -> return mid
            }
        }
        // On a miss, the result is -(insertion point + 1), which is always negative.
        return -(low + 1)
    }

    @JvmStatic
    fun throwConcurrentModification() {
        throw ConcurrentModificationException()
    }
}
