/*
 * Declares the callbacks that recycler view holders use to pass user actions to their host, such
 * as opening links and tabs, login, email, box loading, votes, location changes and ad refreshes.
 * It also lets them query host state such as the Context, ad and box indices, login status, last
 * location and stored votes. Every member is abstract; several declare default arguments that
 * every implementation inherits.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import android.location.Location
import android.view.View
import android.webkit.WebView
import cz.obrirel.ads.model.Ad
import cz.obrirel.sbrowser.nativehp.analytics.Analytics
import cz.obrirel.sbrowser.nativehp.model.DiscussionResponse
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.HolderItemViewTagModel
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.model.Vote
import cz.obrirel.sbrowser.nativehp.recycler2.feed.VH
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener

interface AdapterCallback {

    fun fireFirmyVizitkaAkce(firmy: UserResponse.Firmy, @Analytics.FirmyTypeId typeId: Int)
    fun fireFirmyVizitkaDoruceni(firmy: UserResponse.Firmy)

    fun fireFirmySluzbaDoruceni(firmy: UserResponse.Firmy, offer: UserResponse.MarketOffer, index: Int)
    fun fireFirmySluzbaAkce(firmy: UserResponse.Firmy, offer: UserResponse.MarketOffer, index: Int)

    /**
     * The implementation answers through callback with a position and a reload flag.
     */
    fun onLongClick(model: HolderItemViewTagModel, callback: (position: Int, reload: Boolean) -> Unit)
    fun openNewTab(url: String)
    /**
     * Defaults declared here apply to every implementation; Kotlin forbids overriding functions to
     * restate them, so callers may omit source and hook.
     */
    fun onOpenLink(link: String, source: String? = null, hook: PanelPreviewListener? = null)
    fun onOpenLinkGoTo(url: String, hook: PanelPreviewListener? = null)
    fun onShowLoginScreen(touchPoint: String = "", targetUrl: String? = null)
    fun onEmailClick(index: Int)
    fun onOpenEmailInbox()
    fun onOpenEmailCompose()
    fun onOpenEmailMessage(id: Long, index: Int)

    /**
     * Passes the holder together with the whole item list, not just the item at position.
     */
    fun onMediaPlay(holder: VH.Feed, position: Int, data: List<FeedResponse.Item>)

    fun getContext(): Context
    fun getFeedAdIndex(ad: Ad): Int
    fun getBoxAdIndex(ad: Ad): Int

    fun isMoving(): Boolean
    fun isScaling(): Boolean

    fun onAvatarClick()
    /**
     * Nullable result, so callers must handle a key with no matching box.
     */
    fun getBoxIndexByKey(key: String): Int?

    fun getFeedSection(): String
    fun getFeedSectionsCount(): Int
    fun isUserLogIn(): Boolean
    fun isReadLater(link: String): Boolean
    fun hasMunicipalityItem(): Boolean
    fun getLastKnownLocation(): Location?
    fun onBoxPromoItemClicked()

    fun onTryLastFeedRequestAgain()
    fun onDecorateWebView(webView: WebView)

    fun onLessOfContent(item: FeedResponse.Item, itemView: View)
    fun onLike(view: View, position: Int)
    fun updateUserLocations()
    fun onChangeLocation()

    fun onTrendingTopicsClose()

    fun onFirmyBoxCloseClick(item: UserResponse.Firmy)

    fun onBoxSetUp(model: UserResponse.Box, position: Int)

    fun onBoxLoadedMore(model: UserResponse.Box, onLoaded: List<UserBoxArticle>)

    /**
     * onLoadFinish gets null when the load has finished without an error.
     */
    fun onBoxLoadMore(model: UserResponse.Box, position: Int, ctx: Context, articleLoaded: String, onLoadFinish: (Throwable?) -> Unit)

    /**
     * item is typed Any?, so implementations must check its type before use.
     */
    fun onBoxItemClicked(
        item: Any?,
        allArticles: List<UserBoxArticle>,
        hook: PanelPreviewListener?,
        boxType: String,
        link: String,
        position: Int
    )

    /**
     * Votes are stored and read by link; getVote's result is nullable.
     */
    fun setVote(link: String, vote: Vote)
    fun getVote(link: String): Vote?

    fun refreshVisibleAd()
    fun refreshViewport()
    fun refreshReloadBoxesButton(expanded: Boolean)
    fun getBoxByTypeId(typeId: String): UserResponse.AbstractBox?
    fun getComment(link: String): DiscussionResponse.Item?

    fun onOpenHoliday(link: String)
    fun onOpenNameDay(link: String)
    fun onOpenWeatherDetail(link: String)

    fun openSynchro()
    fun openAppMapy()
    fun openPodcasts()
    fun openReadLater()

    fun onCalendarClick(touchPoint: String = "")
    fun onWeatherClick(index: Int)

    /**
     * reload defaults to true when callers omit it.
     */
    fun onFeedType(checkedID: Int, location: String, reload: Boolean = true)

    fun onFeedItemClicked(item: FeedResponse.Item, itemView: View)
    fun onChevronClick(expandedItemType: Int)
    /**
     * Receives both the ad being replaced and its replacement.
     */
    fun onAdRefresh(oldAD: Ad, newAD: Ad)
}
