package cz.obrirel.common.tts

import android.os.Parcelable
import kotlin.math.min

interface IReadableByTTS : Parcelable {

    companion object {
        /**
         * Both sentinels sit at the bottom of the Int range, so they never equal a real part
         * index, which is 0 or more.
         */
        const val ITEM_TTS_NONE = Int.MIN_VALUE
        const val ITEM_TTS_DONE = Int.MIN_VALUE + 1

        val SPLIT_SEPARATORS = arrayOf(".")
    }

    val stringId: String

    /**
     * Index of the last part finished by TTS,
     * or [ITEM_TTS_DONE] / [ITEM_TTS_NONE]
     * */
    var lastIndexByTTS: Int

    val textForTts: CharSequence
        get() = ""

    /**
     * Recomputed from textForTts on every access, so stored indices match only while the text
     * stays the same.
     */
    val ttsParts: List<String>
        get() = performTtsSplit(textForTts.toString())

    /**
     * Returns null when nothing is finished, or when the index is at or past the part count, e.g.
     * after the text got shorter. DONE maps to the last part.
     */
    val lastFinishedText: CharSequence?
        get() {
            val parts = ttsParts
            return if (lastIndexByTTS >= parts.size) {
                null
            } else {
                if (lastIndexByTTS == ITEM_TTS_DONE) {
                    parts.lastOrNull()
                } else {
                    if (lastIndexByTTS == ITEM_TTS_NONE) {
                        null
                    } else {
                        parts[lastIndexByTTS]
                    }
                }
            }
        }

    val splitSeparators: Array<String>
        get() = SPLIT_SEPARATORS

    /**
     * For example, with 3 parts, index 2 stores ITEM_TTS_DONE and index 1 stores 1.
     */
    fun onTTSPartFinished(finishedPartIndex: Int) {
        // finishing the last part means "done"
        lastIndexByTTS = if (ttsParts.size == finishedPartIndex + 1)
            ITEM_TTS_DONE
        else
            finishedPartIndex
    }

    /**
     * Splits [text] into parts by [splitSeparators],
     * keeping each separator at the end of its part
     * */
    fun performTtsSplit(text: String?): List<String> {
        // "A. B." splits to ["A", " B", ""] and becomes ["A.", " B.", ""]. The empty tail is then
        // filtered out. Null or empty text gives an empty list.
        if (text == null) return emptyList()
        val splitParts = text.split(*splitSeparators)
        val list = mutableListOf<String>()
        list.addAll(splitParts)

        // add the following separator back to each part except the last
        list.forEachIndexed { index, iter ->
            if (index < list.lastIndex) {
                // get point from which to get first char
                // to add back to current element
                val finalCountUntilCurrentIndex = list
                    .take(index + 1)
                    .fold(0) { acc, s -> acc + s.length }

                // The sum covers the earlier parts after their separator was added, so it equals
                // this separator's offset in text. This holds for one-character separators. With
                // "A..B", the middle empty part becomes "." on its own.
                val char =
                    if (finalCountUntilCurrentIndex >= 0
                        && finalCountUntilCurrentIndex < text.length
                    )
                        text[finalCountUntilCurrentIndex]
                    else ""

                list[index] = iter + char
            }
        }

        // if any splitter is at the end of the content text add it into last element
        splitSeparators.forEach { splitter ->
            val last = text.substring(text.length - min(1, text.length)) // last char, empty for empty text
            if (last == splitter && list.last().isNotEmpty()) {
                list[list.lastIndex] = list[list.lastIndex] + splitter
            }
        }

        // remove empty
        return list.filter { it.isNotEmpty() }.toMutableList()
    }
}
