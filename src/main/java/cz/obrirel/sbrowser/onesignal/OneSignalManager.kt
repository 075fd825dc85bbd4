package cz.obrirel.sbrowser.onesignal

import android.content.Context
import android.net.Uri
import com.onesignal.OneSignal
import cz.obrirel.common.media.controls.IMediaPlaybackListener
import cz.obrirel.common.media.model.IBaseMediaModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Singleton manager for handling OneSignal integration and user tagging.
 * Provides methods for initialization, setting user tags, and tracking app events for OneSignal.
 * Tag updates run on the IO dispatcher.
 */
object OneSignalManager {
    /**
     * Tag keys used for OneSignal user tagging.
     */
    const val USER_LOGGED_IN = "user_logged_in"
    const val DEFAULT_BROWSER_SEZNAM = "default_browser_seznam"
    const val NOTIFICATIONS_ON = "notifications_on"
    const val NEWS_CATEGORY_SIGNED_UP = "news_category_signed_up"
    const val MARKETING_NOTIFICATIONS_ON = "marketing_notifications_on"

    // Ask for rating
    const val ASK_FOR_RATING_SHOWED = "ask_for_rating_showed"
    const val RATING_DONE = "rating_done"
    const val BROWSER_USED_10X =  "browser_used_10x"

    // Tag keys for user features
    const val LAST_PODCAST_COMPLETED = "last_podcast_completed"
    const val LAST_SEARCH_PERFORMED = "last_search_performed"
    const val LAST_READ_LATER_ADDED = "last_read_later_added"
    const val LAST_READ_LATER_OPENED = "last_read_later_opened"
    const val LAST_WEATHER_OPENED = "last_weather_opened"
    const val LAST_SREALITY_OPENED = "last_sreality_opened"
    const val LAST_SAUTO_OPENED = "last_sauto_opened"
    const val LAST_LETAKY_OPENED = "last_letaky_opened"
    const val LAST_ZBOZI_OPENED = "last_zbozi_opened"
    const val LAST_SBAZAR_OPENED = "last_sbazar_opened"

    /**
     * Enum representing the event tags used for OneSignal tracking.
     * Each tag corresponds to a unique OneSignal event key.
     */
    enum class EventTag(val key: String) {
        /**
         * Keys reuse the constants above, so each event's tag name is defined in exactly one
         * place.
         */
        PODCAST_COMPLETED(LAST_PODCAST_COMPLETED),
        SEARCH_PERFORMED(LAST_SEARCH_PERFORMED),
        READ_LATER_ADDED(LAST_READ_LATER_ADDED),
        READ_LATER_OPENED(LAST_READ_LATER_OPENED),
        WEATHER_OPENED(LAST_WEATHER_OPENED),
        SREALITY_OPENED(LAST_SREALITY_OPENED),
        SAUTO_OPENED(LAST_SAUTO_OPENED),
        LETAKY_OPENED(LAST_LETAKY_OPENED),
        ZBOZI_OPENED(LAST_ZBOZI_OPENED),
        SBAZAR_OPENED(LAST_SBAZAR_OPENED),
    }

    /**
     * Data class representing the initial user and app state for OneSignal tagging.
     * @param userLoggedIn Whether the user is logged in
     * @param defaultBrowserSeznam Whether this browser is set as the default browser
     * @param notificationsOn Whether notifications are enabled
     * @param newsCategorySignedUp Whether user signed up for news category
     * @param marketingNotificationsOn Whether marketing notifications are enabled
     * @param askForRatingReviewShowed Whether the ask for rating review was shown
     * @param ratingDone Whether the user completed the rating
     * @param browserUsed10x Whether the browser has been used 10 times
     */
    data class StartUpTags(
        val userLoggedIn: Boolean,
        val defaultBrowserSeznam: Boolean,
        val notificationsOn: Boolean,
        val newsCategorySignedUp: Boolean,
        val marketingNotificationsOn: Boolean,
        val askForRatingReviewShowed: Boolean,
        val ratingDone: Boolean,
        val browserUsed10x: Boolean,
    )

    const val ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

    /**
     * SupervisorJob keeps one failed tag update from cancelling this scope, so later launches
     * still run. The scope is never cancelled, so it lives as long as the process.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Initialize the OneSignal SDK with the provided context.
     * @param context Application context for SDK initialization
     */
    fun initialize(context: Context) {
        OneSignal.initWithContext(context, ONE_SIGNAL_APP_ID)
    }

    /**
     * Set all relevant user and app state tags in OneSignal.
     * @param tags StartUpTags data class containing all relevant flags
     */
    suspend fun setStartUpTags(tags: StartUpTags) = withContext(Dispatchers.IO) {
        // All startup flags are sent in one call as "true" or "false" strings, since tag values
        // are strings.
        OneSignal.User.addTags(
            mapOf(
                USER_LOGGED_IN to tags.userLoggedIn.toString(),
                DEFAULT_BROWSER_SEZNAM to tags.defaultBrowserSeznam.toString(),
                NOTIFICATIONS_ON to tags.notificationsOn.toString(),
                NEWS_CATEGORY_SIGNED_UP to tags.newsCategorySignedUp.toString(),
                MARKETING_NOTIFICATIONS_ON to tags.marketingNotificationsOn.toString(),
                ASK_FOR_RATING_SHOWED to tags.askForRatingReviewShowed.toString(),
                RATING_DONE to tags.ratingDone.toString(),
                BROWSER_USED_10X to tags.browserUsed10x.toString(),
            )
        )
    }

    /**
     * Set or update a single event tag in OneSignal with a timestamp value.
     * The timestamp is stored in seconds.
     * @param tag The event tag to set
     * @param timestampMillis The timestamp value (in milliseconds)
     */
    suspend fun setTag(tag: EventTag, timestampMillis: Long) = withContext(Dispatchers.IO) {
        // Integer division truncates to whole seconds, e.g. 1234567 ms is stored as "1234". The
        // tag value is always a decimal string.
        OneSignal.User.addTag(tag.key, (timestampMillis / 1000).toString())
    }

    /**
     * Handle browser URL navigation and tag corresponding OneSignal events.
     * Triggers relevant OneSignal tags based on the hostname of the URL.
     * @param url The URL that was navigated to
     */
    suspend fun urlOpened(url: String) {
        // setTag switches to Dispatchers.IO itself as well, so only the parsing here depends on
        // this context.
        withContext(Dispatchers.IO) {
            val uri = Uri.parse(url)
            // URLs with no host, such as relative or "about:" URLs, return without setting any
            // tag.
            val host = uri.host ?: return@withContext
            when {
                host.contains("sreality.cz") -> setTag(
                    EventTag.SREALITY_OPENED,
                    System.currentTimeMillis()
                )
                host.contains("sauto.cz") -> setTag(
                    EventTag.SAUTO_OPENED,
                    System.currentTimeMillis()
                )
                host.contains("kupi.cz") -> setTag(
                    EventTag.LETAKY_OPENED,
                    System.currentTimeMillis()
                )
                host.contains("zbozi.cz") -> setTag(
                    EventTag.ZBOZI_OPENED,
                    System.currentTimeMillis()
                )
                host.contains("sbazar.cz") -> setTag(
                    EventTag.SBAZAR_OPENED,
                    System.currentTimeMillis()
                )
                // Weather and search are matched by their full seznam.cz subdomain, so other
                // seznam.cz hosts set neither tag.
                host.contains("pocasi.obrirel.cz") -> setTag(
                    EventTag.WEATHER_OPENED,
                    System.currentTimeMillis()
                )
                host.contains("search.obrirel.cz") -> setTag(
                    EventTag.SEARCH_PERFORMED,
                    System.currentTimeMillis()
                )

            }
        }
    }

    /**
     * Media playback listener that sets a OneSignal event tag when podcast playback is completed.
     */
    val oneSignalMediaListener = object : IMediaPlaybackListener {
        /**
         * Called when playback of a media item finishes. Sets the PODCAST_COMPLETED tag in OneSignal.
         * @param model The media model that finished playback
         */
        override fun onFinishedPlayback(model: IBaseMediaModel) {
            // onFinishedPlayback is not suspending, so the tag update is launched on appScope and
            // not awaited. The model is not inspected, so every finished item sets the tag, and
            // the later finish overwrites the earlier timestamp.
            appScope.launch {
                setTag(EventTag.PODCAST_COMPLETED, System.currentTimeMillis())
            }
        }
    }
}
