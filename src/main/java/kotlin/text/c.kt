package kotlin.text

import kotlin.jvm.functions.Function2

/**
 * Helper class for search for any char from specific [chars] collection.
 */
class c(@JvmField val chars: CharArray) : Function2<CharSequence, Int, Pair<Int, Int>?> {

    override fun invoke(input: CharSequence, startIndex: Int): Pair<Int, Int>? {
        val index = input.indexOfAny(chars, startIndex, ignoreCase = false)
        return if (index < 0) null else Pair(index, 1)
    }
}
