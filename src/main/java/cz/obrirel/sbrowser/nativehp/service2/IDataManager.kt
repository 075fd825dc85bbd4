package cz.obrirel.sbrowser.nativehp.service2

import android.location.Location
import cz.obrirel.sbrowser.nativehp.http.IHttp
import cz.obrirel.sbrowser.nativehp.model.DiscussionResponse
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.model.Vote
import cz.obrirel.sbrowser.nativehp.model.WeatherResponse
import kotlinx.coroutines.flow.Flow

/**
 * Exposes data as subscribe streams through modelSubscribe and as direct suspend requests through
 * responseObtain.
 */
interface IDataManager {

    val http: IHttp

    /**
     * Calendar data
     * Firmy data
     * ...
     */
    val modelSubscribe: IModelSubscribe

    /**
     * Provides direct access to the necessary query to obtain all data
     */
    fun responseObtain(): IResponseObtain

    suspend fun getLike(link: String?): Vote?

    /**
     *  Full load of the available data.
     */
    fun fullLoadData(source: String? = null)

    /**
     *  Loads the next feed page.
     */
    fun loadNextFeed(feedRequestType: String, feedVideOnly: Boolean, cursor: String?, tag: Int?)

    /**
     * Indicates whether a server request is running
     */
    fun hasRunningRequest(): Boolean

    /**
     *  Occurs when application go to background
     */
    fun onAppPause()

    /**
     * Occurs when the application comes to the front
     */
    fun onAppResume()

    /**
     * Most streams emit nullable values, so collectors must handle null.
     */
    interface IModelSubscribe {
        fun subscribeInternetConnectionType(): Flow<Int>

        /**
         * Obtains the feed data stream
         */
        fun subscribeFeed(): Flow<FeedResponse.Posts?>
        fun subscribeLikeVotes(): Flow<List<Pair<String?, Vote?>>?>

        /**
         * Obtains the encrypted user id
         */
        fun subscribeEncryptedUserId(): Flow<Any?>

        /**
         * Obtains the discussions (the number of comments) for each displayed article in the feed
         */
        fun subscribeDiscussions(): Flow<List<Pair<String?, DiscussionResponse.Item>>?>

        /**
         * Stream requesting to scroll the hp content up
         */
        fun subscribeScrollTopPlease(): Flow<Unit>

        fun subscribeDataState(): Flow<Int>
        fun subscribeBoxes(): Flow<List<UserResponse.Box>>
        fun subscribeBoxesSource(): Flow<String?>
        /**
         * Articles with newly acquired boxes
         */
        fun subscribeNewBoxArticles(): Flow<List<UserResponse.Box>?>
        /**
         * Provides the complete encrypted list of paid item ids
         */
        fun subscribePaidItemIds(): Flow<List<String?>?>

        /**
         * Obtain the location model
         */
        fun subscribeLocation(): Flow<Location?>
        fun subscribeWeatherDays(): Flow<List<WeatherResponse.Day>?>
        fun subscribeFirmy(): Flow<UserResponse.Firmy?>
        fun subscribeCalendar(): Flow<UserResponse.Calendar?>

        suspend fun resetReplayCaches()
    }

    /**
     * Each call returns null when its request fails.
     */
    interface IResponseObtain {
        suspend fun obtainEncryptedUserId(): Any?

        /**
         * Loads the feed
         */
        suspend fun obtainFeed(
            feedRequestType: String,
            feedVideOnly: Boolean,
            cursor: String?,
            tag: Int?
        ): FeedResponse?

        /**
         * Both take a batch of links in one call, unlike getLike, which takes a single link.
         */
        suspend fun obtainDiscussions(vararg links: String?): List<DiscussionResponse.Item>?
        suspend fun obtainLikes(vararg links: String?): List<Vote?>?


        /**
         * Obtains the user's location
         */
        suspend fun obtainLocation(): Location?

        suspend fun obtainUser(): UserResponse?

        /**
         * Retrieve the weather information
         */
        suspend fun obtainWeather(location: Location?): WeatherResponse?
    }

    interface IPinButtonManager {
        fun onResume()
        fun onPause()
    }
}
