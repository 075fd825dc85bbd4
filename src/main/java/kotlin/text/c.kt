package kotlin.text

import kotlin.jvm.functions.Function2

/**
 * Helper class for search for any char from specific [d] collection.
 */
class c(@JvmField val d: CharArray) : Function2<CharSequence, Int, Pair<Int, Int>?> {

    override fun invoke(input: CharSequence, startIndex: Int): Pair<Int, Int>? {
        val index = input.indexOfAny(d, startIndex, ignoreCase = false)
        return if (index < 0) null else Pair(index, 1)
    }
}
