/*
 * Keeps a RecyclerView in step with text-to-speech playback: it scrolls to the part being spoken
 * and marks finished parts for highlighting. Each speech callback is posted to the main looper. A
 * part start finds the readable item whose stringId matches the initiator and whose parts contain
 * the text, then passes it to ttsScrollListener. A part done records progress on the item and,
 * when the implementer is a RecyclerView.Adapter, notifies it and earlier items with a
 * TTS_HIGHLIGHT payload. Stopping sets every item back to Int.MIN_VALUE, which bindTTSState treats
 * as not highlighted.
 */
package cz.obrirel.common.tts

import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.common.media.tts.CnsTextToSpeech
import cz.obrirel.common.media.tts.ITTSCallback
import cz.obrirel.common.recycler.PayloadModel
import cz.obrirel.common.util.BoundedForegroundColorSpan

import java.lang.ref.WeakReference

import androidx.lifecycle.LifecycleOwner

interface ITtsEnabledAdapter: ITTSCallback {

    /**
     * Implemented by the screen holding the list, which supplies the recycler and records the last
     * time the user touched it.
     */
    interface ITTSScrollListener {
        /**
         * Scrolls so that the spoken part sits at the top of the screen, or puts the whole item at
         * the top when the item view is not laid out, ignoreParts is set or partIndex is outside
         * ttsParts.
         */
        fun onTTSScroll(position: Int, item: IReadableByTTS, partIndex: Int, ignoreParts: Boolean = false) {
            // For MOVE_THRESHOLD (1000) ms after a touch, automatic scrolling is skipped so it
            // does not fight the user's own scrolling.
            if (System.currentTimeMillis() - lastRecyclerTouchTime < MOVE_THRESHOLD) return

            val scrollTo = arrayListOf<View>()
            val top = (TTSRecycler?.layoutManager as? LinearLayoutManager)?.findViewByPosition(
                position
            )
            if (top != null && !ignoreParts) {
                val text = item.ttsParts.getOrNull(partIndex)
                if (text == null) {
                    (TTSRecycler?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        position, 0
                    )
                    return
                }
                top.findViewsWithText(scrollTo, text, View.FIND_VIEWS_WITH_TEXT)
                // Without a matching text view the list is left where it is
                val topTv = scrollTo.getOrNull(0) as? TextView ?: return
                val loc = IntArray(2)
                topTv.getLocationOnScreen(loc)
                val topLoc = IntArray(2)
                top.getLocationOnScreen(topLoc)
                // y is the text view's vertical distance from the top of the item view, in screen
                // pixels.
                val y = loc[1] - topLoc[1]
                val span = (topTv.text as? Spanned)?.getSpans(
                    0, topTv.text.length, BoundedForegroundColorSpan::class.java
                )
                // The share of text already read is estimated from the ends of the highlight
                // spans. For example, a 200-char text with one span ending at 50 gives 0.25, so a
                // 400 px view adds 100 px to y.
                val spans = span?.map { it.end }?.sum() ?: 0
                val scrollPercentage = spans.toFloat() / topTv.text.length
                val offset = y + topTv.height * scrollPercentage
                (TTSRecycler?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    position, -offset.toInt()
                )
            } else {
                (TTSRecycler?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    position, 0
                )
            }
        }

        /**
         * Null or a non-linear layout manager turns every scroll into a no-op.
         */
        val TTSRecycler: RecyclerView?
        var lastRecyclerTouchTime: Long

        companion object {
            const val MOVE_THRESHOLD = 1000
        }
    }

    override fun onTTSPartDone(
        ttsInstance: CnsTextToSpeech,
        text: String,
        initiatorUid: String?,
        partIndex: Int,
        ttsAllText: List<Pair<String, String>>
    ) {
        // Posted because speech callbacks may arrive off the main thread, while highlighting
        // touches views and adapter state.
        Handler(Looper.getMainLooper()).post { highlightAfterTTS(text, initiatorUid, partIndex, ttsAllText) }
    }

    override fun onTTSPartStart(
        ttsInstance: CnsTextToSpeech,
        text: String,
        initiatorUid: String?,
        partIndex: Int
    ) {
        // Only the first matching item is scrolled, because return@post ends the whole posted
        // block.
        Handler(Looper.getMainLooper()).post {
            ttsDataset?.let { dataset ->
                for (i in dataset.indices) {
                    val item = dataset[i]
                    if (item is IReadableByTTS && initiatorUid == item.stringId && item.ttsParts.contains(text)) {
                        ttsScrollListener?.onTTSScroll(
                            ttsIndexOverride ?: i,
                            item,
                            partIndex,
                            ttsIndexOverride != null
                        )
                        return@post
                    }
                }
            }
        }
    }

    override fun onTTSStopped(ttsInstance: CnsTextToSpeech) {
        resetTTSState()
    }

    /**
     * The highlight is cleared on every readable item, but a redraw is only posted when the
     * implementer is an adapter.
     */
    fun resetTTSState() {
        ttsDataset?.filterIsInstance<IReadableByTTS>()?.let { dataset ->
            dataset.forEach { item ->
                item.lastIndexByTTS = Int.MIN_VALUE
                if (this is RecyclerView.Adapter<*>) Handler(Looper.getMainLooper()).post {
                    // The position is looked up again when the post runs, so it reflects the list
                    // at that moment.
                    ttsDataset?.let { list -> notifyItemChanged(list.indexOf(item), PayloadModel(PayloadModel.TTS_HIGHLIGHT, false)) }
                }
            }
        }
    }

    /**
     * Run on the main thread through onTTSPartDone.
     */
    fun highlightAfterTTS(
        finishedText: String,
        initiatorId: String?,
        partIndex: Int,
        allText: List<Pair<String, String>>
    ) {
        ttsDataset?.let { dataset ->
            dataset.forEachIndexed { i, item ->
                if (item is IReadableByTTS && initiatorId == item.stringId && item.ttsParts.contains(
                        finishedText
                    )
                ) {
                    item.onTTSPartFinished(partIndex)

                    if (this is RecyclerView.Adapter<*>) Handler(Looper.getMainLooper()).post {
                        // Items before the current one are marked as fully read
                        dataset.subList(0, i).forEachIndexed { index, previous ->
                            if (previous is IReadableByTTS && previous.lastIndexByTTS != Int.MIN_VALUE + 1) {
                                with(previous) { onTTSPartFinished(ttsParts.size - 1) }
                                notifyItemChanged(index, PayloadModel(PayloadModel.TTS_HIGHLIGHT, true))
                            }
                        }
                        // The current item is redrawn at ttsIndexOverride when that is set,
                        // otherwise at its dataset index.
                        notifyItemChanged(ttsIndexOverride ?: i, PayloadModel(PayloadModel.TTS_HIGHLIGHT, true))
                    }
                }
            }
        }
    }

    /**
     * The list searched by every callback. A null list makes all of them do nothing.
     */
    val ttsDataset: List<Any>?

    var lifecycleOwner: WeakReference<LifecycleOwner>?

    var ttsScrollListener: ITTSScrollListener?

    var overrideTtsDataset: List<Any>?

    var ttsIndexOverride: Int?
}
