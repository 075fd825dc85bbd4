/*
 * Searches input from a start index for the first position where any delimiter matches, returning
 * that position and the matched delimiter's length, or null.
 */
package kotlin.text

import kotlin.jvm.functions.Function2

/**
 * Finds the first of the [delimiters] strings in the input from a start index and returns its index and length.
 */
class d(
    @JvmField val delimiters: List<String>,
    @JvmField val ignoreCase: Boolean
) : Function2<CharSequence, Int, Pair<Int, Int>?> {

    override fun invoke(input: CharSequence, startIndex: Int): Pair<Int, Int>? {
        var currentIndex = if (startIndex < 0) 0 else startIndex

        val delimiter = delimiters
        // A lone case-sensitive delimiter uses indexOf; otherwise each position tests delimiters
        // in list order, so the earlier one wins.
        if (!ignoreCase && delimiter.size == 1) {
            val marker = delimiter.first()
            val index = input.indexOf(marker, startIndex, false)
            return if (index >= 0) Pair(index, marker.length) else null
        } else {
            val length = input.length
            // Range reaches input.length so an empty delimiter can match at the end; ["ab","a"] on
            // "xab" gives (1, 2).
            for (index in currentIndex..length) {
                val it = delimiter.firstOrNull { out -> out.regionMatches(0, input, index, out.length, ignoreCase) }
                if (it != null) {
                    return Pair(index, it.length)
                }
            }
        }

        return null
    }
}
