/*
 * Turns a WebView back/forward list into the state the history popup shows. toBrowserHistoryState
 * takes the entries before or after the current one and drops the speed navigation page,
 * redirected phishing entries and unavailable https pages. It then caps the count and records, for
 * each entry, its step from the current position and its absolute index. The speed navigation
 * page, if found anywhere in the list, is returned separately.
 */
package cz.obrirel.sbrowser.panels.refaktor.browserhistory

import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import cz.obrirel.sbrowser.logging.Timber
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

data class BrowserHistoryState(
    val speedNavigationItem: BrowserWebHistoryItem?,
    val webHistoryItems: PersistentList<BrowserWebHistoryItem>
) {

    companion object {
        const val BROWSER_HISTORY_MAX_SIZE = 50

        fun createEmpty(): BrowserHistoryState {
            return BrowserHistoryState(
                speedNavigationItem = null,
                webHistoryItems = persistentListOf(),
            )
        }
    }

    /**
     * Counts the speed navigation item as one extra; 3 entries plus speed navigation give 4.
     */
    val itemsCount: Int
        get() = webHistoryItems.size + if (speedNavigationItem == null) 0 else 1
}

fun WebBackForwardList.toBrowserHistoryState(
    goBack: Boolean = true,
    removeSpeedNavigation: Boolean = true
): BrowserHistoryState {

    val backForwardList = mutableListOf<WebHistoryItem>()
    val pairs = HashMap<WebHistoryItem, Pair<Int, Int>>()
    val currentIdx = currentIndex

    // A negative index means there is no current entry, and going back from the first entry or
    // forward from the last leaves nothing, so each case returns an empty state.
    if(currentIdx < 0){
        return BrowserHistoryState.createEmpty()
    }

    if(currentIdx == 0 && goBack){
        return BrowserHistoryState.createEmpty()
    }

    if(currentIdx == size - 1 && !goBack){
        return BrowserHistoryState.createEmpty()
    }

    for (i in 0 until this.size) {
        val item: WebHistoryItem = this.getItemAtIndex(i)
        backForwardList.add(item)
        // first is the step from the current entry and second the absolute index; with current
        // index 5, entry 3 maps to (-2, 3).
        pairs[item] = Pair(i - currentIdx, i)
    }

    // Searched in the whole list, so the item can lie on either side of the current entry and
    // survives removeSpeedNavigation.
    val snPageItem = backForwardList.find { it.url == "file:///android_asset/sn_page.html" }

    var list = if (goBack) {
        backForwardList.subList(0, currentIdx)
    } else {
        backForwardList.subList(currentIdx + 1, this.size)
    }

    if (removeSpeedNavigation) {
        list.removeIf { it.url == "file:///android_asset/sn_page.html" }
    }

    // A fresh copy from the WebView list, so original indices stay valid after removeIf has shrunk
    // backForwardList through the subList view.
    val fullList = this.toList()
    list = list.filterIndexed { _, item ->
        !isRedirectedPhishingEntry(currentIdx, fullList, pairs[item]!!.second)
    }.toMutableList()

    list = list
        .filter {
            !it.isPhishingErrorPage(false)
        }
        .toMutableList()

    list = list.filter {
        !it.isSslErrorPage(false)
    }.toMutableList()

    // drops "page not available" entries of https urls
    list = list.filter {
        !(arrayOf("Webpage not available", "Webová stránka není k dispozici").contains(it.title)
                && it.url.contains("https://"))
    }.toMutableList()

    // Starts at 50, less one when going back and one more when going back with a speed navigation
    // item and fewer than 50 entries. Going back, 30 entries give 48 and 60 entries give 49; going
    // forward the cap is always 50.
    val max = 50 - (snPageItem != null && goBack && list.size < 50).toInt() -  goBack.toInt()

    list = list.take(max).toMutableList()
    if (goBack.not()) {
        // take kept the first max entries in list order; forward lists are then reversed, so the
        // farthest entry comes first.
        list = list.reversed().toMutableList()
    }

    Timber.d("BrowserHistoryState ${pairs.size} ${list.size} ${snPageItem != null} $max $goBack $currentIdx")

    return BrowserHistoryState(
        webHistoryItems = list.map { webHistoryItem ->
            val pair = pairs[webHistoryItem]!!
            BrowserWebHistoryItem(
                webHistoryItem,
                pair.first,
                pair.second
            )
        }.toPersistentList(),
        speedNavigationItem = snPageItem?.run {
            val pair = pairs[this]!!
            BrowserWebHistoryItem(
                this,
                pair.first,
                pair.second
            )
        }
    )
}

// true when the entry at index is a phishing page for the url right before the current one
private fun isRedirectedPhishingEntry(
    currentIdx: Int,
    history: List<WebHistoryItem>,
    index: Int
): Boolean {
    // URL of the entry just before the current one; getOrNull gives null when that index is out of
    // range.
    val currentPageUrl = history.getOrNull(currentIdx - 1)?.url
    val historyItemUrl = history.getOrNull(index)?.url
    var returnValue = false
    historyItemUrl?.let {
        val plainActualUrl = "file:///android_asset/phishing_page.html?url="
        // Only asset phishing page URLs qualify, and the text after the prefix must equal that
        // previous URL exactly, with no decoding.
        if(it.startsWith(plainActualUrl)){
            val onlyUrl = it.substring(plainActualUrl.length)
            returnValue = onlyUrl == currentPageUrl
        }
    }
    return returnValue
}

private fun Boolean.toInt() = if (this) 1 else 0

/**
 * With checkProceed true, it matches a phishing asset URL whose title starts with "proceed"; with
 * false, the && makes it return false.
 */
private fun WebHistoryItem.isPhishingErrorPage(checkProceed: Boolean = true): Boolean {
    var value = false

    with(this) {
        val plainErrorPageUrl = "file:///android_asset/phishing_page.html?url="

        value = url.startsWith(plainErrorPageUrl) && if (checkProceed) {
            title.startsWith("proceed")
        }else {
            false
        }

    }
    return value
}

private fun WebHistoryItem.isSslErrorPage(checkProseed: Boolean = true): Boolean {
    var value = false

    with(this) {
        val plainErrorPageUrl = "file:///android_asset/ssl_error_page.html?url="

        value = url.startsWith(plainErrorPageUrl) && if (checkProseed) {
            title.startsWith("proceed")
        }else {
            false
        }

    }
    return value
}

private fun WebBackForwardList.toList(): List<WebHistoryItem> {
    val backForwardList = mutableListOf<WebHistoryItem>()

    for (i in 0 until this.size) {
        val item: WebHistoryItem = this.getItemAtIndex(i)
        backForwardList.add(item)
    }
    return backForwardList
}
