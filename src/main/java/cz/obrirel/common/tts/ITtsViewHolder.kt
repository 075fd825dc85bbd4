/*
 * Turns an item's speech progress into what a view holder shows. bindTTSState chooses between the
 * two binders that implementers supply. getHighlightedText colours the text from its start to the
 * end of the last read part.
 */
package cz.obrirel.common.tts

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString

import androidx.annotation.ColorInt

import cz.obrirel.common.util.BoundedForegroundColorSpan

interface ITtsViewHolder<T> where T : IReadableByTTS {
    fun bindTTSState(item: T) {
        if (item.lastIndexByTTS != Int.MIN_VALUE) bindHighlighted(item)
        else bindNonHighlighted(item)
    }

    @ColorInt
    fun getColorForHighlight(): Int = Color.LTGRAY

    fun getHighlightedText(item: T): CharSequence? {
        val parts = item.ttsParts
        val text = item.textForTts
        if (item.lastIndexByTTS < parts.size) {
            val lastPartText = item.lastFinishedText
            // Int.MIN_VALUE + 1 highlights the whole text. Otherwise, with part lengths 10 and 20,
            // lastIndexByTTS 1 and a 20-char lastFinishedText, the result is 10 + 20 = 30.
            val end =
                if (item.lastIndexByTTS == Int.MIN_VALUE + 1) text.length
                else parts.take(item.lastIndexByTTS)
                    .fold(0) { s, p -> s + p.length } + (lastPartText?.length ?: 0)
            val spannable = SpannableString(text)
            spannable.setSpan(
                BoundedForegroundColorSpan(getColorForHighlight(), 0, end),
                0,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        } else return null
    }

    /**
     * Rebinding the highlighted state is the whole update, and implementers may override it.
     */
    fun updateHighlight(item: T) {
        bindHighlighted(item)
    }

    fun bindNonHighlighted(item: T)

    fun bindHighlighted(item: T)
}
