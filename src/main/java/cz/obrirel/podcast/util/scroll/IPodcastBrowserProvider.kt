/*
 * Lets the podcast code read the host screen's state and ask the host to open a URL in a
 * bottom-sheet browser tab.
 */
package cz.obrirel.podcast.util.scroll

import android.view.View

interface IPodcastBrowserProvider {
    val isPodcastModuleActive: Boolean
    val statusBar: View?
    val isHomepageSharePodcastsBannerActive: Boolean
    fun onOpenBottomSheetBrowserTab(urlString: String?)
}
