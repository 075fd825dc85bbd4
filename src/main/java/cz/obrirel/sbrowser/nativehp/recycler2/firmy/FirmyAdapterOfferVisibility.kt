/*
 * Works out which offers in a Compose lazy list are at least half inside the viewport and reports
 * them. observeOfferVisibility re-reads the list layout through snapshotFlow and passes on only
 * lists of indexes that have changed. For each such list it stores the indexes in activeIndex and
 * fires one callback per index. It suspends while collecting, so it must run in a coroutine that
 * lives as long as the list.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.firmy

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.math.max
import kotlin.math.min

private fun visibleOfferIndexes(rowState: LazyListState): List<Int> {
    val layoutInfo = rowState.layoutInfo
    // Item offsets are measured from the viewport start, so this is the viewport length: start 0
    // and end 400 give 400.
    val viewportEnd = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset

    return layoutInfo.visibleItemsInfo.filter { item ->
        val itemStartInViewport = max(item.offset, 0)
        val itemEndInViewport = min(item.offset + item.size, viewportEnd)
        val visiblePx = (itemEndInViewport - itemStartInViewport).toFloat()
        // Example: offset -30 and size 100 give start 0 and end 70, so 70 px are visible; 70 ≥ 50
        // counts the item as visible.
        visiblePx >= item.size * 0.5f // Count as visible if at least 50% of the item is visible
    }.map { it.index }
}

suspend fun observeOfferVisibility(
    rowState: LazyListState,
    activeIndex: MutableState<List<Int>>,
    callback: AdapterCallback?,
    firmy: UserResponse.Firmy,
    marketOffers: List<UserResponse.MarketOffer>
) {
    snapshotFlow { visibleOfferIndexes(rowState) }
        .distinctUntilChanged()
        .collect { indexes ->
            activeIndex.value = indexes
            // Every index in a changed list fires again, so an offer that stays on screen is
            // reported once more. Indexes are used directly as positions in marketOffers, so the
            // list must show the offers in that order.
            indexes.forEach { index ->
                callback?.fireFirmySluzbaDoruceni(firmy, marketOffers[index], index)
            }
        }
}
