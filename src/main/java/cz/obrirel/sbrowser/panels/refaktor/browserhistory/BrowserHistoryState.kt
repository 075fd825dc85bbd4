package cz.obrirel.sbrowser.panels.refaktor.browserhistory

import unnamed.e85
import unnamed.fdd
import unnamed.ma3

data class BrowserHistoryState(
    val speedNavigationItem: BrowserWebHistoryItem?,
    val webHistoryItems: e85
) {

    companion object {
        const val BROWSER_HISTORY_MAX_SIZE = 50

        fun createEmpty(): BrowserHistoryState {
            return BrowserHistoryState(
                speedNavigationItem = null,
                webHistoryItems = fdd.c(ma3.d),
            )
        }
    }

    /**
     * The speed navigation item counts as one extra, e.g. 3 history items plus a speed item gives
     * 4.
     */
    val itemsCount: Int
        get() = webHistoryItems.size + if (speedNavigationItem == null) 0 else 1
}
