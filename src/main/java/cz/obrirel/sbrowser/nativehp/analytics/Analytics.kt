/*
 * Turns home-page interactions into analytics events. The constants supply action names, parameter
 * keys and allowed argument values. Hit<T> declares one method per event, and FactoryHit builds
 * each one by creating an ActionEvent through eventFactory and then chaining addParam calls. Box
 * and Feed variants call their base method first and then append context keys such as settings,
 * count or feed-section. That way the base keys and their transformations carry over: in most
 * events the host is reduced to its host name and zero-based indices become one-based. FactoryHit
 * has no fields, so calls share no state and can come in any order; the StringDef and IntDef
 * annotations are lint hints only and nothing checks them at run time.
 */
package cz.obrirel.sbrowser.nativehp.analytics

import android.net.Uri
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import cz.obrirel.sbrowser.nativehp.camelCase
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse.Box
import cz.obrirel.sbrowser.nativehp.model.UserResponse.Firmy
import cz.obrirel.sbrowser.nativehp.model.UserResponse.MarketOffer
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznEvent
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

/**
 * Namespace object holding only compile-time constants, annotations and the two nested types, with
 * no mutable state of its own.
 */
object Analytics {

    // region Methods
    const val CLICK = "click"
    const val LONGPRESS = "longpress"
    const val SWIPE = "swipe"

    // endregion

    // region Sources
    const val NATIVE_HP = "nativeHP"
    /**
     * BOX and FEED are also the source values that spentTimeCellBox and spentTimeCellFeed write
     * for themselves. NATIVE_HP is the default source of hitAddressBarInputClick.
     */
    const val BOX = "box"
    const val FEED = "feed"

    // endregion

    // region Settings
    const val STANDARD = "standard"
    const val PAID_CONTENT = "paid_content"
    const val TEXT_ONLY = "text-only"
    const val GENEROUS = "generous"
    const val ADHOC = "adhoc"
    const val CAROUSEL_M = "carousel-m"
    const val CAROUSEL_S = "carousel-s"

    // endregion

    // region Feed sections
    const val ALL = "all"
    const val VIDEOS = "videos"
    const val LOCAL = "local"
    const val ECONOMIC = "economic"
    const val PODCASTS = "podcasts"

    // endregion

    // region Spent times
    const val SPENT_TYPE_ADHOC = "adhoc"
    const val SPENT_TYPE_VIDEO = "video"
    const val SPENT_TYPE_ADVERT = "advert"
    const val SPENT_TYPE_CAROUSEL = "carousel"
    const val SPENT_TYPE_ARTICLE = "article"
    const val SPENT_TYPE_MUNIPOLIS = "munipolis"
    const val SPENT_TYPE_MUNIPOLIS_BANNER = "munipolis-banner"
    const val SPENT_TYPE_DEFAULT = "default"

    // endregion

    // region hitHPClick
    const val WHICH_CLICK_LOGIN = "nativeHP-login-click"
    /**
     * hitHPClick does not map these values; the string passed in becomes the event's action name
     * as it is, so editing one of them changes the reported action.
     */
    const val WHICH_CLICK_PROFILE = "nativeHP-profile-click"
    const val WHICH_CLICK_NEW_ARTICLE = "nativeHP-newArticles-click"
    const val WHICH_CLICK_DATE = "nativeHP-date-click"
    const val WHICH_CLICK_NAME_DAY = "nativeHP-nameday-click"
    const val WHICH_CLICK_HOLIDAY = "nativeHP-holiday-click"
    const val WHICH_CLICK_LOGO = "nativeHP-logo-click"

    // endregion

    // region Article loaded
    const val ARTICLE_LOADED_DEFAULT = "default"
    /**
     * These values are sent under the article-loaded key by hitArticleBox and hitMoreArticles.
     */
    const val ARTICLE_LOADED_SCROLL = "scroll"
    const val ARTICLE_LOADED_ARROW = "arrow"
    const val ARTICLE_LOADED_AUTO = "auto"
    const val ARTICLE_LOADED_UNKNOWN = "unknown"

    // endregion

    private const val EXPAND_TYPE_OPEN = "open"
    /**
     * hitServicesWeather and hitServicesEMail choose between these two from their open flag and
     * send the result under the type key.
     */
    private const val EXPAND_TYPE_CLOSE = "close"

    /**
     * Private action names: each is passed to eventFactory as the name of one event, so the text
     * here is what gets reported.
     */
    private const val ADDRESSBAR_INPUT_CLICK = "addressbar-input-click"
    private const val NATIVE_HP_TITLE = "nativeHP-title"
    private const val NATIVE_HP_ARTICLE = "nativeHP-article"
    private const val NATIVE_HP_SERVICES = "nativeHP-services"
    private const val NATIVE_HP_SCROLL_TO_TOP = "nativeHP-scrollToTop"
    private const val NATIVE_HP_FEED_SECTION_CLICK = "nativeHP-feed-section-click"
    private const val NATIVE_HP_ADHOC_BOX_LINK = "nativeHP-adhocBox-link"
    private const val NATIVE_HP_LIKE = "nativeHP-like"
    private const val NATIVE_HP_READ_LATER = "nativeHP-readLater"
    private const val NATIVE_HP_SWIPE_RELOAD = "nativeHP-swipe-reload"
    private const val NATIVE_HP_SPENT_TIME = "nativeHP-spentTime"
    private const val NATIVE_HP_SPENT_TIME_CELL = "nativeHP-spentTime-cell"
    private const val NATIVE_HP_LOGIN_CLICK = "nativeHP-login-click"
    private const val NATIVE_HP_PROFILE_CLICK = "nativeHP-profile-click"
    private const val NATIVE_HP_NEW_ARTICLES_CLICK = "nativeHP-newArticles-click"
    private const val NATIVE_HP_DATE_CLICK = "nativeHP-date-click"
    private const val NATIVE_HP_NAME_DAY_CLICK = "nativeHP-nameday-click"
    private const val NATIVE_HP_HOLIDAY_CLICK = "nativeHP-holiday-click"
    private const val NATIVE_HP_LOGO_CLICK = "nativeHP-logo-click"
    private const val NATIVE_HP_AUTHOR = "nativeHP-author"
    private const val NATIVE_HP_COMMENTS = "nativeHP-comments"
    private const val NATIVE_HP_MORE_ARTICLES = "nativeHP-moreArticles"
    private const val NATIVE_HP_WEATHER_ARROW = "nativeHP-weather-arrow"
    private const val NATIVE_HP_EMAIL_ARROW = "nativeHP-email-arrow"
    private const val NATIVE_HP_WEATHER_MORE = "nativeHP-weather-more"
    private const val NATIVE_HP_EMAIL_NEW_MESSAGE_CLICK = "nativeHP-email-newMessage-click"
    private const val NATIVE_HP_EMAIL_INBOX_CLICK = "nativeHP-email-inbox-click"
    private const val NATIVE_HP_EMAIL_MESSAGE_CLICK = "nativeHP-email-message-click"
    private const val NATIVE_HP_FIREMNI_BOX_CLOSE = "nativeHP-firemniBox-close"
    private const val NATIVE_HP_FIREMNI_BOX_DIALOG_CANCEL = "nativeHP-firemniBox-dialog-cancel"
    private const val NATIVE_HP_FIREMNI_BOX_DIALOG_CONFIRM = "nativeHP-firemniBox-dialog-confirm"
    /**
     * Action names for the four company-card events. The events built with them enable JSON-object
     * parameters because they carry a nested categories object.
     */
    private const val FIRMY_SLUZBA_AKCE = "firmy-sluzba-akce"
    private const val FIRMY_SLUZBA_DORUCENI = "firmy-sluzba-doruceni"
    private const val FIRMY_VIZITKA_AKCE = "firmy-vizitka-akce"
    private const val FIRMY_VIZITKA_DORUCENI = "firmy-vizitka-doruceni"
    /**
     * Action names for hitDopContinueWatching and for both box-impression methods, which share
     * DOP_VIS_BOX_IMPRESS.
     */
    private const val DOP_CONTINUE_WATCHING = "dop-continue-watching"
    private const val DOP_VIS_BOX_IMPRESS = "dop-vis-box-impress"

    @Retention(AnnotationRetention.SOURCE)
    annotation class HitNames

    /**
     * Sent under the literal typeId key by firmyVizitkaAkce and firmySluzbaAkce. The numbers are
     * not in sequence, so each must be written out rather than derived from an order.
     */
    const val FIRMY_TYPE_ID_WWW = 1
    const val FIRMY_TYPE_ID_NAVIGATE = 3
    const val FIRMY_TYPE_ID_DETAIL = 7
    const val FIRMY_TYPE_ID_PHONE = 6

    /**
     * Restricts typeId arguments to the four values above for lint; at run time any Int passes
     * through unchanged.
     */
    @IntDef(FIRMY_TYPE_ID_WWW, FIRMY_TYPE_ID_NAVIGATE, FIRMY_TYPE_ID_DETAIL, FIRMY_TYPE_ID_PHONE)
    annotation class FirmyTypeId

    /**
     * Can name the private constants declared just below, because constants in an object are
     * resolved regardless of declaration order.
     */
    @IntDef(PLACE_ID_BUSINESS_CARD, PLACE_ID_SLUZBY)
    annotation class FirmyPlaceId

    /**
     * PLACE_ID_BUSINESS_CARD is the default placeId of both vizitka methods. The sluzba methods
     * always send PLACE_ID_SLUZBY and take no placeId.
     */
    private const val PLACE_ID_BUSINESS_CARD = 2
    private const val PLACE_ID_SLUZBY = 31

    /**
     * Keys under which values are added to events; changing a string renames that key in every
     * event that uses it. The company-card and box-impression events write literal keys instead of
     * these constants.
     */
    object Params {
        const val HOST = "host"
        const val TITLE = "title"
        const val INDEX = "index"
        const val SERVICE = "service"
        const val FEED_SECTION = "feed-section"
        const val BOX_COUNT = "box-count"
        const val FEED_COUNT = "feed-count"
        const val BOX_ADVERTS_COUNT = "box-adverts-count"
        const val FEED_ADVERTS_COUNT = "feed-adverts-count"
        const val BOX_CLICKS_COUNT = "box-clicks-count"
        const val FEED_CLICKS_COUNT = "feed-clicks-count"
        const val ARTICLE_LOADED = "article-loaded"
        const val ARTICLE_INDEX = "article-index"
        const val TYPE = "type"
        const val TIME = "time"
        const val ARTICLES_COUNT = "articles-count"
        const val ARTICLES_LOADED = "articles-loaded"
        const val ARTICLES_LOADS_COUNT = "articles-loads-count"
        const val ARTICLES_CLICK = "articles-click"
        const val NATIVE_ADVERT_SHOW = "native-advert-show"
        const val NATIVE_ADVERT_CLICK = "native-advert-click"
        const val NATIVE_ADVERT = "native-advert"
        const val METHOD = "method"
        const val SOURCE = "source"
        const val SETTINGS = "settings"
        const val COUNT = "count"
        const val SET = "set"
        const val URL = "url"
        const val LOAD_COUNT = "load-count"
        const val ARTICLE_SHOWED = "article-showed"
        const val AUTHOR = "author"
        /**
         * The keys grouped from here on belong to the continue-watching event built by
         * hitDopContinueWatching.
         */
        const val PODCAST_MODE = "podcastMode"
        const val LIVE = "live"
        const val VPID = "vpid"
        const val MMID = "mmid"
        const val CCID = "ccid"
        const val RESTRICTIONS_TYPES = "restrictionTypes"
        const val CONTENT_PRODUCT_IDS = "contentProductIds"
        const val RESTRICTION_RESULT_STATUS = "restrictionResultStatus"
        const val RESTRICTION_RESULT_REASON = "restrictionResultReason"
        const val RESTRICTED_PREVIEW = "restrictedPreview"
        const val PURCHASED_PRODUCTS = "purchasedProductIds"
        const val SBR = "SBR"
    }

    /**
     * Like every annotation below, this StringDef only lets lint flag wrong literals at call
     * sites; it is dropped from the compiled code, and any String still compiles and is sent.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(CLICK, LONGPRESS, SWIPE)
    annotation class Methods

    /**
     * Values for the source key, so a reader can tell which part of the page produced the event.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(NATIVE_HP, BOX, FEED)
    annotation class Sources

    /**
     * Values for the settings key sent by the Box variants of title, article, like, read-later,
     * comment, author and more-articles events.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(STANDARD, PAID_CONTENT, TEXT_ONLY, GENEROUS,
            ADHOC, CAROUSEL_M, CAROUSEL_S)
    annotation class SettingsTypes

    /**
     * Values for the feed-section key sent by hitFeedSection and every Feed variant.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(ALL, VIDEOS, LOCAL, ECONOMIC,
            PODCASTS)
    annotation class FeedSections

    /**
     * Values for the type key of the spent-time cell events; SPENT_TYPE_ADHOC and
     * SPENT_TYPE_DEFAULT share their text with ADHOC and ARTICLE_LOADED_DEFAULT.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(SPENT_TYPE_ADHOC, SPENT_TYPE_VIDEO, SPENT_TYPE_ADVERT,
            SPENT_TYPE_CAROUSEL, SPENT_TYPE_ARTICLE, SPENT_TYPE_MUNIPOLIS,
            SPENT_TYPE_MUNIPOLIS_BANNER, SPENT_TYPE_DEFAULT)
    annotation class SpentType


    /**
     * Limits hitHPClick to the seven action names above, since its argument is used directly as
     * the action.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(WHICH_CLICK_LOGIN, WHICH_CLICK_PROFILE, WHICH_CLICK_NEW_ARTICLE,
            WHICH_CLICK_DATE, WHICH_CLICK_NAME_DAY, WHICH_CLICK_HOLIDAY,
            WHICH_CLICK_LOGO)
    annotation class WhichClick

    /**
     * One method per reportable interaction, generic in the result type; FactoryHit fixes T to
     * SznBaseEvent. Defaults declared here also apply to the overrides, because Kotlin does not
     * let overriding functions redeclare them.
     */
    interface Hit<T> {
        /**
         * Base title event. Its Box and Feed variants add settings and count, or feed-section, to
         * the same keys.
         */
        fun hitTitle(host: String, index: Int, @Methods method: String, @Sources source: String, title: String): T
        fun hitTitleBox(host: String, index: Int, @Methods method: String, @Sources source: String,
                        title: String, @SettingsTypes settings: String, count: Int): T

        /**
         * Same keys as hitTitle plus feed-section.
         */
        fun hitTitleFeed(host: String, index: Int, @Methods method: String, @Sources source: String,
                         title: String, @FeedSections feedSection: String): T

        /**
         * Base article-click event. Its index parameter is the article's position, sent under
         * article-index.
         */
        fun hitArticle(host: String, articleIndex: Int, @Methods method: String, @Sources source: String,
                       title: String, url: String): T

        /**
         * Carries two positions: articleIndex goes to article-index through hitArticle, and index
         * goes to the separate index key. Both are made one-based in FactoryHit.
         */
        fun hitArticleBox(host: String, articleIndex: Int, @Methods method: String, @Sources source: String,
                          title: String, index: Int, @SettingsTypes settings: String, count: Int,
                          url: String, @ArticleLoadedType articleLoad: String, nativeAdvert: Boolean): T

        fun hitArticleFeed(host: String, articleIndex: Int, @Methods method: String, @Sources source: String,
                           title: String, @FeedSections feedSection: String, url: String): T

        /**
         * Generic service event; hitServicesWeather and hitServicesEMail build on it with a fixed
         * service name and a method of CLICK.
         */
        fun hitServices(service: String, @Methods method: String, index: Int): T
        /**
         * Only the values 1 and 2 are accepted by FactoryHit; any other value throws.
         */
        fun hitServicesArrowClick(expandedItemType: Int): T
        fun hitOpenWeatherMore(): T
        fun hitOpenEMailInbox(): T
        fun hitOpenEMailCompose(): T
        fun hitOpenEMailMessage(index: Int): T
        fun hitServicesWeather(index: Int, open: Boolean): T
        fun hitServicesEMail(index: Int, open: Boolean): T

        fun hitScrollToTop(@Sources source: String): T
        /**
         * source defaults to NATIVE_HP, so callers on the home page may call it with no arguments.
         */
        fun hitAddressBarInputClick(@Sources source: String = NATIVE_HP): T

        fun hitFeedSection(@FeedSections feedSection: String): T

        /**
         * method defaults to CLICK and is the last parameter, so it can be left out positionally.
         */
        fun hitAdhocBoxLink(host: String, index: Int, url: String, @Methods method: String = CLICK): T

        /**
         * Base like event; set is the new state of the toggle as the caller reports it.
         */
        fun hitLike(@Methods method: String, @Sources source: String,
                    set: Boolean, host: String, articleIndex: Int, 
                    url: String, title: String): T

        fun hitLikeBox(@Methods method: String, @Sources source: String,
                       set: Boolean, host: String, articleIndex: Int, 
                       url: String, title: String, index: Int, 
                       @SettingsTypes settings: String, count: Int): T

        fun hitLikeFeed(@Methods method: String, @Sources source: String,
                        set: Boolean, host: String, articleIndex: Int, 
                        url: String, title: String, @FeedSections feedSection: String): T

        fun hitReadLater(@Methods method: String, @Sources source: String,
                         set: Boolean, host: String, articleIndex: Int,
                         url: String, title: String): T

        fun hitReadLaterBox(@Methods method: String, @Sources source: String,
                            set: Boolean, host: String, articleIndex: Int,
                            url: String, title: String, index: Int,
                            @SettingsTypes settings: String, count: Int): T

        fun hitReadLaterFeed(@Methods method: String, @Sources source: String,
                             set: Boolean, host: String, articleIndex: Int, 
                             title: String, url: String, @FeedSections feedSection: String): T
        /**
         * host is nullable and is sent without host extraction. Because the defaulted method comes
         * before the required source, callers who skip method must pass source and articleIndex by
         * name.
         */
        fun hitAuthor(author: String, host: String?, @Methods method: String = CLICK,
                      @Sources source: String, articleIndex: Int): T
        fun hitComments(host: String, @Methods method: String, @Sources source: String,
                        articleIndex: Int, title: String, url: String): T

        /**
         * method is defaulted but followed by required parameters, so skipping it needs named
         * arguments for the rest.
         */
        fun hitMoreArticles(host: String, title: String, index: Int, @Methods method: String = CLICK,
                            @Sources source: String, @SettingsTypes settings: String, count: Int,
                            loadCount: Int, @ArticleLoadedType articleLoad: String): T

        fun hitCommentsBox(host: String, @Methods method: String, @Sources source: String, articleIndex: Int,
                           title: String, url: String, index: Int, @SettingsTypes settings: String, count: Int): T

        fun hitCommentsFeed(host: String, @Methods method: String, @Sources source: String, articleIndex: Int,
                            title: String, url: String, @FeedSections feedSection: String): T

        /**
         * The name argument is what FactoryHit sends under the host key for this variant.
         */
        fun hitAuthorBox(author: String, name: String, index: Int, @Methods method: String = CLICK,
                         @Sources source: String, articleIndex: Int, @SettingsTypes settings: String, count: Int): T

        fun hitAuthorFeed(author: String, host: String, @Methods method: String = CLICK, @Sources source: String,
                          articleIndex: Int, @FeedSections feedSection: String, url: String): T

        fun hitSwipeReload(): T
        /**
         * time is taken in milliseconds and reported in whole seconds.
         */
        fun spentTime(boxCount: Int, feedCount: Int, boxAdCount: Int, feedAdCount: Int, boxClicksCount: Int,
                      feedClicksCount: Int, time: Long): T

        /**
         * Base spent-time event for one cell; source is chosen by the Box and Feed variants
         * instead of their callers.
         */
        fun spentTimeCell(@Sources source: String, @SpentType type: String, index: Int, title: String, time: Long): T
        fun spentTimeCellBox(@SpentType type: String, index: Int, title: String, time: Long, articlesCount: Int,
                             articlesClick: Int, articlesLoaded: Int, articlesLoadsCount: Int, nativeAdvertShow: Int,
                             nativeAdvertClick: Int): T

        /**
         * articleClick is reported clamped to 0 or 1.
         */
        fun spentTimeCellFeed(@SpentType type: String, index: Int, title: String, time: Long, articleShowed: Int,
                              articleClick: Int, @FeedSections feedSection: String): T

        /**
         * which becomes the action name itself rather than a parameter.
         */
        fun hitHPClick(@WhichClick which: String): T

        fun firmyShowDismissDialog(): T
        fun firmyShowDismissDialogCancel(): T
        fun firmyShowDismissDialogDelete(): T
        /**
         * placeId defaults to PLACE_ID_BUSINESS_CARD; the IntDef also allows PLACE_ID_SLUZBY.
         */
        fun firmyVizitkaDoruceni(firmy: Firmy, @FirmyPlaceId placeId: Int = PLACE_ID_BUSINESS_CARD): T
        fun firmyVizitkaAkce(firmy: Firmy, @FirmyTypeId typeId: Int,
                             @FirmyPlaceId placeId: Int = PLACE_ID_BUSINESS_CARD): T

        fun firmySluzbaDoruceni(firmy: Firmy, offer: MarketOffer, index: Int): T
        /**
         * typeId defaults to FIRMY_TYPE_ID_DETAIL.
         */
        fun firmySluzbaAkce(firmy: Firmy, offer: MarketOffer, index: Int,
                            @FirmyTypeId typeId: Int = FIRMY_TYPE_ID_DETAIL): T

        /**
         * mmid, ccid, restrictions and restrictedPreview are nullable; only the restriction
         * details are left out when null.
         */
        fun hitDopContinueWatching(podcastMode: Boolean, live: Boolean,
                                   vpid: String, mmid: String?, ccid: String?,
                                   restrictions: FeedResponse.Restrictions?, restrictedPreview: Boolean?,
                                   isSBR: Boolean): T

        /**
         * Reports several boxes in one event, one entry per box that has a slot id and at least
         * one article.
         */
        fun hitDopVisBoxImpress(boxes: Collection<Box>): T
        /**
         * Reports a single box using only the articles just loaded, not its full article list.
         */
        fun hitDopVisBoxImpressLoadedMoreArticles(box: Box, onLoaded: List<UserBoxArticle>): T
    }

    /**
     * Builds every event through eventFactory and keeps no fields, so one instance can serve all
     * callers without ordering between calls.
     */
    class FactoryHit : Hit<SznBaseEvent> {
        /**
         * Creates the event for an action name and turns on typed JSON output for all events.
         * JSON-object parameters are allowed only when a caller asks, which the company-card and
         * box-impression methods do because they add nested JSONObject values.
         */
        private fun eventFactory(action: String, allowJSONObjectParams: Boolean = false): ActionEvent =
                SznEvent.createEvent(action).apply {
                    isTypedJsonOutput = true
                    this.allowJSONObjectParams = allowJSONObjectParams
                }

        private fun hostExtraction(host: String) = Uri.parse(host).host

        /**
         * The default NATIVE_HP comes from the interface declaration, not from this override.
         */
        override fun hitAddressBarInputClick(source: String) =
                eventFactory(ADDRESSBAR_INPUT_CLICK)
                        .addParam(Params.SOURCE, source)

        override fun hitScrollToTop(source: String): SznBaseEvent = eventFactory(NATIVE_HP_SCROLL_TO_TOP)
                .addParam(Params.SOURCE, source)

        /**
         * index.inc() turns the caller's zero-based position into a one-based one: the first
         * title, index 0, is sent as 1.
         */
        override fun hitTitle(host: String, index: Int, method: String, source: String, title: String) =
                eventFactory(NATIVE_HP_TITLE)
                        .addParam(Params.HOST, hostExtraction(host))
                        .addParam(Params.INDEX, index.inc())
                        .addParam(Params.METHOD, method)
                        .addParam(Params.SOURCE, source)
                        .addParam(Params.TITLE, title)

        /**
         * Starts from hitTitle, so host extraction and the one-based index apply, then appends
         * settings and count.
         */
        override fun hitTitleBox(host: String, index: Int, method: String, source: String, title: String, settings: String, count: Int) =
                hitTitle(host, index, method, source, title)
                        .addParam(Params.SETTINGS, settings)
                        .addParam(Params.COUNT, count)

        override fun hitTitleFeed(host: String, index: Int, method: String, source: String, title: String, feedSection: String) =
                hitTitle(host, index, method, source, title)
                        .addParam(Params.FEED_SECTION, feedSection)

        /**
         * articleIndex is one-based in the output, e.g. the third article, articleIndex 2, is sent
         * as 3.
         */
        override fun hitArticle(host: String, articleIndex: Int, method: String, source: String, title: String,
                                url: String) = eventFactory(NATIVE_HP_ARTICLE)
                .addParam(Params.HOST, hostExtraction(host))
                .addParam(Params.ARTICLE_INDEX, articleIndex.inc())
                .addParam(Params.METHOD, method)
                .addParam(Params.SOURCE, source)
                .addParam(Params.TITLE, title)
                .addParam(Params.URL, url)

        /**
         * Adds a second one-based index for the box on top of hitArticle's keys. For example, box
         * 0 and article 4 send index 1 and article-index 5.
         */
        override fun hitArticleBox(host: String, articleIndex: Int, method: String, source: String, title: String,
                                   index: Int, settings: String, count: Int, url: String,
                                   articleLoad: String, nativeAdvert: Boolean) =
                hitArticle(host, articleIndex, method, source, title, url)
                        .addParam(Params.ARTICLE_LOADED, articleLoad)
                        .addParam(Params.INDEX, index.inc())
                        .addParam(Params.SETTINGS, settings)
                        .addParam(Params.COUNT, count)
                        .addParam(Params.NATIVE_ADVERT, nativeAdvert)

        override fun hitArticleFeed(host: String, articleIndex: Int, method: String, source: String, title: String,
                                    feedSection: String, url: String) =
                hitArticle(host, articleIndex, method, source, title, url)
                        .addParam(Params.FEED_SECTION, feedSection)

        /**
         * Used directly and as the base of the weather and e-mail variants, which pass a fixed
         * service name and CLICK.
         */
        override fun hitServices(service: String, method: String, index: Int): SznBaseEvent =
                eventFactory(NATIVE_HP_SERVICES)
                        .addParam(Params.SERVICE, service)
                        .addParam(Params.METHOD, method)
                        .addParam(Params.INDEX, index.inc())

        override fun hitFeedSection(feedSection: String): SznBaseEvent = eventFactory(NATIVE_HP_FEED_SECTION_CLICK)
                .addParam(Params.FEED_SECTION, feedSection)

        /**
         * method is last, so the interface default CLICK applies when callers omit it.
         */
        override fun hitAdhocBoxLink(host: String, index: Int, url: String, method: String): SznBaseEvent =
                eventFactory(NATIVE_HP_ADHOC_BOX_LINK)
                        .addParam(Params.HOST, hostExtraction(host))
                        .addParam(Params.INDEX, index.inc())
                        .addParam(Params.URL, url)
                        .addParam(Params.METHOD, method)

        /**
         * Sends the caller's set flag unchanged. The Box and Feed variants below add their context
         * after these keys.
         */
        override fun hitLike(method: String, source: String, set: Boolean, host: String, articleIndex: Int, url: String, title: String): SznBaseEvent =
                eventFactory(NATIVE_HP_LIKE).addParam(Params.METHOD, method)
                        .addParam(Params.SOURCE, source)
                        .addParam(Params.SET, set)
                        .addParam(Params.HOST, hostExtraction(host))
                        .addParam(Params.ARTICLE_INDEX, articleIndex.inc())
                        .addParam(Params.URL, url)
                        .addParam(Params.TITLE, title)

        /**
         * index is made one-based, like articleIndex in hitLike.
         */
        override fun hitLikeBox(method: String, source: String, set: Boolean, host: String, articleIndex: Int, url: String, title: String, index: Int, settings: String, count: Int) =
                hitLike(method, source, set, host, articleIndex, url, title)
                        .addParam(Params.INDEX, index.inc())
                        .addParam(Params.SETTINGS, settings)
                        .addParam(Params.COUNT, count)

        override fun hitLikeFeed(method: String, source: String, set: Boolean, host: String, articleIndex: Int, url: String, title: String, feedSection: String) =
                hitLike(method, source, set, host, articleIndex, url, title)
                        .addParam(Params.FEED_SECTION, feedSection)

        /**
         * Maps the numeric item type to one of two action names: 1 reports the weather arrow and 2
         * the e-mail arrow. Any other number throws IllegalArgumentException, so callers must pass
         * only these two.
         */
        override fun hitServicesArrowClick(expandedItemType: Int): SznBaseEvent =
                when (expandedItemType) {
                    // weather
                    1 -> eventFactory(NATIVE_HP_WEATHER_ARROW)
                    // e-mail
                    2 -> eventFactory(NATIVE_HP_EMAIL_ARROW)
                    else -> throw IllegalArgumentException("Uknown [Services.ExpandedItemType]!!!")
                }

        override fun hitOpenEMailInbox(): SznBaseEvent = eventFactory(NATIVE_HP_EMAIL_INBOX_CLICK)

        override fun hitOpenEMailCompose(): SznBaseEvent = eventFactory(NATIVE_HP_EMAIL_NEW_MESSAGE_CLICK)

        /**
         * index is sent as received, without the one-based conversion used by hitServices.
         */
        override fun hitOpenEMailMessage(index: Int) =
                eventFactory(NATIVE_HP_EMAIL_MESSAGE_CLICK)
                        .addParam(Params.INDEX, index)

        /**
         * The service name is a fixed string run through camelCase before hitServices records it;
         * the open flag picks the open or close value for the type key.
         */
        override fun hitServicesWeather(index: Int, open: Boolean) =
                hitServices("Po\u010das\u00ed".camelCase(), CLICK, index)
                        .addParam(Params.TYPE, if (open) EXPAND_TYPE_OPEN else EXPAND_TYPE_CLOSE)

        /**
         * Same shape as hitServicesWeather, with a different fixed service name.
         */
        override fun hitServicesEMail(index: Int, open: Boolean) =
                hitServices("E-mail".camelCase(), CLICK, index)
                        .addParam(Params.TYPE, if (open) EXPAND_TYPE_OPEN else EXPAND_TYPE_CLOSE)

        /**
         * Same keys as hitLike under a different action name.
         */
        override fun hitReadLater(method: String, source: String, set: Boolean, host: String, articleIndex: Int, url: String, title: String): SznBaseEvent =
                eventFactory(NATIVE_HP_READ_LATER)
                        .addParam(Params.METHOD, method)
                        .addParam(Params.SOURCE, source)
                        .addParam(Params.SET, set)
                        .addParam(Params.HOST, hostExtraction(host))
                        .addParam(Params.ARTICLE_INDEX, articleIndex.inc())
                        .addParam(Params.URL, url)
                        .addParam(Params.TITLE, title)

        override fun hitReadLaterBox(method: String, source: String, set: Boolean, host: String,
                                     articleIndex: Int, url: String, title: String, index: Int,
                                     settings: String, count: Int) =
                hitReadLater(method, source, set, host, articleIndex, url, title)
                        .addParam(Params.INDEX, index.inc())
                        .addParam(Params.SETTINGS, settings)
                        .addParam(Params.COUNT, count)

        /**
         * Takes title before url, unlike hitReadLater, and passes them to hitReadLater in that
         * method's url, title order.
         */
        override fun hitReadLaterFeed(method: String, source: String, set: Boolean, host: String,
                                      articleIndex: Int, title: String, url: String,
                                      feedSection: String) =
                hitReadLater(method, source, set, host, articleIndex, url, title)
                        .addParam(Params.FEED_SECTION, feedSection)

        /**
         * host is sent exactly as given, possibly null; callers who need only the host name must
         * extract it first, as hitAuthorFeed does.
         */
        override fun hitAuthor(author: String, host: String?, method: String, source: String, articleIndex: Int): SznBaseEvent =
                eventFactory(NATIVE_HP_AUTHOR)
                        .addParam(Params.AUTHOR, author)
                        .addParam(Params.HOST, host)
                        .addParam(Params.METHOD, method)
                        .addParam(Params.SOURCE, source)
                        .addParam(Params.ARTICLE_INDEX, articleIndex.inc())

        /**
         * Passes name into hitAuthor's host slot, so it appears under the host key; index and
         * articleIndex both become one-based.
         */
        override fun hitAuthorBox(author: String, name: String, index: Int, method: String, source: String, articleIndex: Int, settings: String, count: Int) =
                hitAuthor(author, name, method, source, articleIndex)
                        .addParam(Params.INDEX, index.inc())
                        .addParam(Params.SETTINGS, settings)
                        .addParam(Params.COUNT, count)

        /**
         * Extracts the host from a URL before delegating, then adds feed-section and url.
         */
        override fun hitAuthorFeed(author: String, host: String, method: String, source: String, articleIndex: Int, feedSection: String, url: String) =
                hitAuthor(author, hostExtraction(host), method, source, articleIndex)
                        .addParam(Params.FEED_SECTION, feedSection)
                        .addParam(Params.URL, url)

        /**
         * Base comment event; articleIndex is made one-based.
         */
        override fun hitComments(host: String, method: String, source: String, articleIndex: Int, title: String, url: String) =
                eventFactory(NATIVE_HP_COMMENTS)
                        .addParam(Params.HOST, hostExtraction(host))
                        .addParam(Params.METHOD, method)
                        .addParam(Params.SOURCE, source)
                        .addParam(Params.ARTICLE_INDEX, articleIndex.inc())
                        .addParam(Params.TITLE, title)
                        .addParam(Params.URL, url)

        /**
         * index is sent as received, not incremented, alongside the loaded-article count and how
         * the load was triggered.
         */
        override fun hitMoreArticles(host: String, title: String, index: Int, method: String, source: String, settings: String, count: Int, loadCount: Int, articleLoad: String) =
                eventFactory(NATIVE_HP_MORE_ARTICLES)
                        .addParam(Params.HOST, hostExtraction(host))
                        .addParam(Params.TITLE, title)
                        .addParam(Params.INDEX, index)
                        .addParam(Params.METHOD, method)
                        .addParam(Params.SOURCE, source)
                        .addParam(Params.SETTINGS, settings)
                        .addParam(Params.COUNT, count)
                        .addParam(Params.LOAD_COUNT, loadCount)
                        .addParam(Params.ARTICLE_LOADED, articleLoad)

        override fun hitOpenWeatherMore(): SznBaseEvent = eventFactory(NATIVE_HP_WEATHER_MORE)

        /**
         * The box index is sent as received, while articleIndex is incremented inside hitComments.
         */
        override fun hitCommentsBox(host: String, method: String, source: String, articleIndex: Int, title: String, url: String, index: Int, settings: String, count: Int) =
                hitComments(host, method, source, articleIndex, title, url)
                        .addParam(Params.INDEX, index)
                        .addParam(Params.SETTINGS, settings)
                        .addParam(Params.COUNT, count)

        override fun hitCommentsFeed(host: String, method: String, source: String, articleIndex: Int, title: String, url: String, feedSection: String) =
                hitComments(host, method, source, articleIndex, title, url)
                        .addParam(Params.FEED_SECTION, feedSection)

        override fun hitSwipeReload(): SznBaseEvent =
                eventFactory(NATIVE_HP_SWIPE_RELOAD)

        /**
         * time arrives in milliseconds and TimeUnit truncates to whole seconds, e.g. 2999 ms is
         * sent as 2.
         */
        override fun spentTime(boxCount: Int, feedCount: Int, boxAdCount: Int, feedAdCount: Int, boxClicksCount: Int, feedClicksCount: Int, time: Long): SznBaseEvent =
                eventFactory(NATIVE_HP_SPENT_TIME)
                        .addParam(Params.BOX_COUNT, boxCount)
                        .addParam(Params.FEED_COUNT, feedCount)
                        .addParam(Params.BOX_ADVERTS_COUNT, boxAdCount)
                        .addParam(Params.FEED_ADVERTS_COUNT, feedAdCount)
                        .addParam(Params.BOX_CLICKS_COUNT, boxClicksCount)
                        .addParam(Params.FEED_CLICKS_COUNT, feedClicksCount)
                        .addParam(Params.TIME, TimeUnit.MILLISECONDS.toSeconds(time))

        /**
         * index + 1 makes the cell position one-based; time is truncated to seconds in the same
         * way as in spentTime.
         */
        override fun spentTimeCell(source: String, type: String, index: Int, title: String, time: Long): SznBaseEvent =
                eventFactory(NATIVE_HP_SPENT_TIME_CELL)
                        .addParam(Params.TYPE, type)
                        .addParam(Params.INDEX, index + 1)
                        .addParam(Params.TITLE, title)
                        .addParam(Params.TIME, TimeUnit.MILLISECONDS.toSeconds(time))
                        .addParam(Params.SOURCE, source)

        /**
         * Fixes the source to BOX and adds the per-box article and advert counters.
         */
        override fun spentTimeCellBox(type: String, index: Int, title: String, time: Long, articlesCount: Int,
                                      articlesClick: Int, articlesLoaded: Int, articlesLoadsCount: Int,
                                      nativeAdvertShow: Int, nativeAdvertClick: Int) =
                spentTimeCell(BOX, type, index, title, time)
                        .addParam(Params.ARTICLES_COUNT, articlesCount)
                        .addParam(Params.ARTICLES_CLICK, articlesClick)
                        .addParam(Params.ARTICLES_LOADED, articlesLoaded)
                        .addParam(Params.ARTICLES_LOADS_COUNT, articlesLoadsCount)
                        .addParam(Params.NATIVE_ADVERT_SHOW, nativeAdvertShow)
                        .addParam(Params.NATIVE_ADVERT_CLICK, nativeAdvertClick)

        /**
         * Fixes the source to FEED. The click count is clamped to the range 0 to 1 first by max
         * then min, so 5 is sent as 1, -2 as 0, and 0 stays 0.
         */
        override fun spentTimeCellFeed(type: String, index: Int, title: String, time: Long,
                                       articleShowed: Int, articleClick: Int, feedSection: String) =
                spentTimeCell(FEED, type, index, title, time)
                        .addParam(Params.ARTICLE_SHOWED, articleShowed)
                        .addParam(Params.ARTICLES_CLICK, min(max(articleClick, 0), 1))
                        .addParam(Params.FEED_SECTION, feedSection)

        /**
         * The argument itself is the action name; no parameters are added.
         */
        override fun hitHPClick(which: String): SznBaseEvent =
                eventFactory(which)

        override fun firmyShowDismissDialog(): SznBaseEvent =
                eventFactory(NATIVE_HP_FIREMNI_BOX_CLOSE)

        override fun firmyShowDismissDialogCancel(): SznBaseEvent =
                eventFactory(NATIVE_HP_FIREMNI_BOX_DIALOG_CANCEL)

        override fun firmyShowDismissDialogDelete(): SznBaseEvent =
                eventFactory(NATIVE_HP_FIREMNI_BOX_DIALOG_CONFIRM)

        /**
         * Company data may be absent: with no company or no category weights, the categories value
         * is an empty JSON object and the other offer fields are still sent. isPaid is always true
         * here, and marketOfferOrder is the one-based offer position.
         */
        override fun firmySluzbaAkce(firmy: Firmy, offer: MarketOffer, index: Int, typeId: Int): SznBaseEvent {
            val company = firmy.company
            val categoryWeights = company?.categoryWeights
            // true enables JSON-object parameters, which the nested categories object needs.
            return eventFactory(FIRMY_SLUZBA_AKCE, true)

                    .addParam("premiseId", offer.premiseId)
                    .addParam("subjectId", offer.subjectId)
                    .addParam("marketOfferId", offer.offerId)
                    .addParam("isPaid", true)
                    // Category weights of the company keyed by category id
                    .addParam("categories", JSONObject().apply {
                        // Category ids become string keys because JSONObject keys are strings; a
                        // repeated id would keep only the last weight.
                        categoryWeights?.forEach { (categoryId, weight) ->
                            put(categoryId.toString(), weight)
                        }
                    })
                    // Sluzby title/params = 31; vizitka title/params = 2
                    .addParam("placeId", PLACE_ID_SLUZBY)
                    .addParam("typeId", typeId)
                    .addParam("marketOfferOrder", index.inc())
        }

        /**
         * Uses the company's subjectId, which is null when company is null; placeId comes from the
         * caller or the interface default.
         */
        override fun firmyVizitkaAkce(firmy: Firmy, typeId: Int, placeId: Int): SznBaseEvent {
            val company = firmy.company
            val categoryWeights = company?.categoryWeights
            return eventFactory(FIRMY_VIZITKA_AKCE, true)

                    .addParam("isPaid", true)
                    .addParam("subjectId", company?.subjectId)
                    // Category weights of the company keyed by category id
                    .addParam("categories", JSONObject().apply {
                        categoryWeights?.forEach { (categoryId, weight) ->
                            put(categoryId.toString(), weight)
                        }
                    })
                    // Sluzby title/params = 31; vizitka title/params = 2
                    .addParam("placeId", placeId)
                    .addParam("typeId", typeId)
        }

        /**
         * Same keys as firmySluzbaAkce except typeId, which this delivery event does not send.
         */
        override fun firmySluzbaDoruceni(firmy: Firmy, offer: MarketOffer, index: Int): SznBaseEvent {
            val company = firmy.company
            val categoryWeights = company?.categoryWeights
            return eventFactory(FIRMY_SLUZBA_DORUCENI, true)

                    .addParam("premiseId", offer.premiseId)

                    .addParam("subjectId", offer.subjectId)

                    .addParam("marketOfferId", offer.offerId)

                    .addParam("isPaid", true)

                    // Category weights of the company keyed by category id
                    .addParam("categories",
                            JSONObject().apply {
                                categoryWeights?.forEach { (categoryId, weight) ->
                                    put(categoryId.toString(), weight)
                                }
                            })

                    // Sluzby title/params = 31; vizitka title/params = 2
                    .addParam("placeId", PLACE_ID_SLUZBY)

                    .addParam("marketOfferOrder", index.inc())
        }


        /**
         * Sends only isPaid, subjectId, categories and placeId; there is no typeId or offer data.
         */
        override fun firmyVizitkaDoruceni(firmy: Firmy, placeId: Int): SznBaseEvent {
            val company = firmy.company
            val categoryWeights = company?.categoryWeights

            return eventFactory(FIRMY_VIZITKA_DORUCENI, true)

                    .addParam("isPaid", true)
                    .addParam("subjectId", company?.subjectId)
                    // Category weights of the company keyed by category id
                    .addParam("categories", JSONObject().apply {
                        categoryWeights?.forEach { (categoryId, weight) ->
                            put(categoryId.toString(), weight)
                        }
                    })
                    // Sluzby title/parmas = 31; vizitka title/params = 2
                    .addParam("placeId", placeId)

        }


        /**
         * The first five keys are always added, with mmid and ccid possibly null. Restriction
         * details follow only when each is non-null, then restrictedPreview and the SBR flag.
         */
        override fun hitDopContinueWatching(podcastMode: Boolean, live: Boolean, vpid: String, mmid: String?, ccid: String?,
                                            restrictions: FeedResponse.Restrictions?, restrictedPreview: Boolean?, isSBR: Boolean)
                : SznBaseEvent =
                eventFactory(DOP_CONTINUE_WATCHING)
                        .addParam(Params.PODCAST_MODE, podcastMode)
                        .addParam(Params.LIVE, live)
                        .addParam(Params.VPID, vpid)
                        .addParam(Params.MMID, mmid)
                        .addParam(Params.CCID, ccid)
                        .apply {
                            // restriction details are only sent when present
                            restrictions?.restrictionTypes?.toString()?.let { addParam(Params.RESTRICTIONS_TYPES, it) }
                            // The list-like restriction values are sent as their toString text,
                            // not as JSON arrays, because JSON-object parameters are not enabled
                            // for this event.
                            restrictions?.contentProductIds?.toString()?.let { addParam(Params.CONTENT_PRODUCT_IDS, it) }
                            restrictions?.restrictionResultStatus?.toString()?.let { addParam(Params.RESTRICTION_RESULT_STATUS, it) }
                            restrictions?.restrictionResultReason?.let { addParam(Params.RESTRICTION_RESULT_REASON, it) }
                        }
                        .addParam(Params.RESTRICTED_PREVIEW, restrictedPreview)
                        .addParam(Params.SBR, isSBR)

        /**
         * Fills one JSONObject keyed by slot id from every box's full article list. Boxes with no
         * slot id or no articles add nothing, so an empty collection yields an empty boxes object.
         */
        override fun hitDopVisBoxImpress(boxes: Collection<Box>): SznBaseEvent {
            val boxesJson = JSONObject().apply {
                // A later box with the same slot id replaces the earlier entry, since
                // JSONObject.put overwrites existing keys.
                boxes.forEach { hitDopVisBoxImpress(this, it, it.articles) }
            }
            return eventFactory(DOP_VIS_BOX_IMPRESS, true)
                    .addParam("boxes", boxesJson)
        }

        override fun hitDopVisBoxImpressLoadedMoreArticles(box: Box, onLoaded: List<UserBoxArticle>): SznBaseEvent {
            // Builds the same structure for one box from only the newly loaded articles.
            val boxesJson = JSONObject().apply { hitDopVisBoxImpress(this, box, onLoaded) }
            return eventFactory(DOP_VIS_BOX_IMPRESS, true)
                    .addParam("boxes", boxesJson)
        }

        /**
         * Writes one box's entry into the shared boxes object; it returns early without writing
         * when either value it needs is missing.
         */
        private fun hitDopVisBoxImpress(boxes: JSONObject, box: Box, articles: Collection<UserBoxArticle>) {
            // The first key of the box's zone counts is used as the slot id, so any other keys are
            // not reported.
            val slotId = box.getDopZoneCounts().keys.firstOrNull() ?: return
            // An empty article list writes nothing for this box.
            val first = articles.firstOrNull() ?: return

            // The entry holds four parallel views of the articles: their ids, the A/B variant of
            // the first article, the request id with article positions, and each article's alg
            // values.
            boxes.put(slotId, JSONObject().apply {
                // Item ids are written as strings in article order.
                put("ids", JSONArray().apply { articles.forEach { put(it.itemId.toString()) } })
                put("dop_ab_variant", first.abVariant)
                // request id mapped to the positions of the articles
                put("req_ids", JSONObject().put(first.requestId, JSONArray().apply { articles.indices.forEach { put(it) } }))
                // Each article contributes one inner array of its alg values, in article order, so
                // algs lines up with ids by position.
                put("algs", JSONArray().apply {
                    articles.forEach { item ->
                        put(JSONArray().apply { item.alg.forEach { put(it) } })
                    }
                })
            })
        }
    }

    /**
     * Values for the article-loaded key, naming how articles came to be loaded.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(ARTICLE_LOADED_DEFAULT, ARTICLE_LOADED_SCROLL, ARTICLE_LOADED_ARROW,
            ARTICLE_LOADED_AUTO, ARTICLE_LOADED_UNKNOWN)
    annotation class ArticleLoadedType

    /**
     * Values hitServicesWeather and hitServicesEMail write under the type key.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(EXPAND_TYPE_OPEN, EXPAND_TYPE_CLOSE)
    annotation class ExpandTypes
}
