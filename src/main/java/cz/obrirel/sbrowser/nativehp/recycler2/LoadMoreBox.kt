package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.widget.Toast
import androidx.core.util.keyIterator
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.model.Ad
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.BoxUtils
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import unnamed.BoxConcatAdapter
import unnamed.MutableRef

/**
 * Applies a load-more result to one box. It shifts the ad keys, swaps the box model into its
 * adapters, notifies the inserted rows and may replace the footer with a separator. It then
 * updates the model and unlocks last.
 */
private fun AdapterManagerImpl.loadMoreBox(
    boxConcatAdapter: BoxConcatAdapter,
    boxTitle: Box2.TitleAdapter,
    newBox: MutableRef<out UserResponse.Box>,
    boxArticles: Box2.VerticalArticleAdapter,
    boxLoadMore: Box2.LoadMoreAdapter,
    start: Int,
    box: UserResponse.Box,
    boxPosition: Int,
    context: Context,
    articlesLoaded: Int,
    loadMoreClickArticle: String,
    manager: AdapterManagerImpl,
    articleDiff: Pair<String, List<UserBoxArticle>?>?,
    onLoadFinish: (Throwable?) -> Unit
) {
    // Nested BoxConcatAdapters are flattened so that summed item counts give global positions.
    val newAdapters = adapter.adapters.flatMap { unpackRecursion(it) }
    val index = boxConcatAdapter.adapters.firstOrNull()?.let {
        newAdapters.indexOf(
            it
        ) // index of BoxConcatAdapter
    } ?: -1
    // If the box's first adapter is not found, the ad keys are not shifted.
    val itemsCount = if (index >= 0) {
        // For example, leaf counts 1, 5 and 3 before the index give 9, the box's first global row.
        newAdapters.take(index).sumOf { it.itemCount } // count of items until our BoxConcatAdapter
    } else null
    // update integer key value in SparseArray for ads after our new box, they change their position when some new box or articles in any box
    itemsCount?.let { fromIndex ->
        boxAds = boxAds.shiftIndexes(fromIndex, articlesLoaded)
        feedAds = feedAds.shiftIndexes(fromIndex, articlesLoaded)
    }
    // add new articles to box
    boxTitle.box = newBox.value
    boxArticles.box = newBox.value
    // This is read before boxLoadMore.box is replaced, and an ad counts as one row. For example, 5
    // articles plus an ad is 6, and 10 plus an ad is 11, so 5 rows are inserted at start.
    val articlesCount =
        boxLoadMore.box.articles.size + (if (boxLoadMore.box.ad != null) 1 else 0)
    boxLoadMore.box = newBox.value
    val articlesCountAfter =
        newBox.value.articles.size + (if (newBox.value.ad != null) 1 else 0)
    val deltaRange = articlesCountAfter - articlesCount
    boxArticles.notifyItemRangeInserted(start, deltaRange)
    // analytics event for load more click
    AnalyticsUtils.hitMoreArticles_2(
        box.serverUrl,
        box.titleLong,
        boxPosition,
        "click",
        "box",
        BoxUtils.getSettingsTypes(context, box),
        box.articles.size,
        articlesLoaded,
        loadMoreClickArticle
    )
    // add articles notification when all articles loaded
    if (newBox.value.articles.size >= manager.maxArticles || TextUtils.isEmpty(newBox.value.cursor)) {
        Toast.makeText(manager.context, R.string.nhp_no_new_articles, Toast.LENGTH_SHORT).show()
        boxConcatAdapter.removeAdapter(boxLoadMore)
        boxConcatAdapter.addAdapter(2, Box2.SeparatorAdapter(this, newBox.value)) // add new separator header
    }
    // DEBUG collect all ad keys
    val keys = mutableListOf<Int>()
    boxAds.keyIterator().forEach {
        keys.add(it)
    }
    feedAds.keyIterator().forEach {
        keys.add(it)
    }
    listOf(articlesLoaded to articleDiff?.second, keys.joinToString()).joinToString()
    // update model
    typeIdBox[newBox.value.typeId] = newBox.value
    // The callback fires only when the diff carries an article list.
    articleDiff?.second?.let {
        callback.onBoxLoadedMore(newBox.value, it)
    }
    // Unlocks only after the model is updated, so the next load sees it.
    manager.unlock(onLoadFinish)
}

/**
 * Keys equal to insertAfterIndex shift too. For example, keys 3 and 12, with 10 and 5, become 3
 * and 17. The original array is not modified.
 */
private fun SparseArray<Ad>.shiftIndexes(insertAfterIndex: Int, positionsAdded: Int): SparseArray<Ad> {
    val newArray = SparseArray<Ad>()
    for (i in 0 until this.size()) {
        // Retrieve the key and value at the current index
        val key = this.keyAt(i)
        val value = this.valueAt(i)
        // Check if the key is greater than or equal to the insert position
        if (key >= insertAfterIndex) {
            // Increase the position by the number of added positions
            newArray.put(key + positionsAdded, value)
        } else {
            // Keep the original position for keys less than the insert position
            newArray.put(key, value)
        }
    }
    return newArray
}

/**
 * Depth-first, so the leaf order matches display order.
 */
private fun unpackRecursion(adapter: RecyclerView.Adapter<*>): List<RecyclerView.Adapter<*>> =
    when (adapter) {
        is BoxConcatAdapter -> adapter.adapters.flatMap { unpackRecursion(it) }
        else -> listOf(adapter)
    }
