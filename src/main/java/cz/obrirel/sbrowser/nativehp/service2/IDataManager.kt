package cz.obrirel.sbrowser.nativehp.service2

import android.location.Location
import cz.obrirel.sbrowser.nativehp.http.IHttp
import unnamed.CollectableFlow
import unnamed.Flow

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

    suspend fun getLike(link: String): Any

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
        fun subscribeInternetConnectionType(): CollectableFlow<InternetConnectionType.Type>

        /**
         * Obtains the feed data stream
         */
        fun subscribeFeed(): Flow<Response.PageData?>
        fun subscribeLikeVotes(): Flow<Response.Votes?>

        /**
         * Obtains the encrypted user id
         */
        fun subscribeEncryptedUserId(): Flow<Response.UserId?>

        /**
         * Obtains the discussions (the number of comments) for each displayed article in the feed
         */
        fun subscribeDiscussions(): Flow<Response.Topics?>

        /**
         * Stream requesting to scroll the hp content up
         */
        fun subscribeScrollTopPlease(): Flow<Any?>

        fun subscribeDataState(): Flow<DataState?>
        fun subscribeBoxes(): Flow<IModel.BoxesData?>
        fun subscribeBoxesSource(): Flow<Response.PageDataBlock?>
        /**
         * Articles with newly acquired boxes
         */
        fun subscribeNewBoxArticles(): Flow<Array<Article>>
        /**
         * Provides the complete encrypted list of paid item ids
         */
        fun subscribePaidItemIds(): Flow<Array<String>?>

        /**
         * Obtain the location model
         */
        fun subscribeLocation(): Flow<Location?>
        fun subscribeWeatherDays(): Flow<Weather.Days?>
        fun subscribeFirmy(): Flow<Firmy?>
        // Star-projected, so collectors only receive values typed Any?.
        fun subscribeCalendar(): Flow<*>

        suspend fun resetReplayCaches()
    }

    /**
     * Return types are non-null, so each call either returns a result or throws.
     */
    interface IResponseObtain {
        suspend fun obtainEncryptedUserId(): Response.UserId

        /**
         * Loads the feed
         */
        suspend fun obtainFeed(
            feedRequestType: String,
            feedVideOnly: Boolean,
            cursor: String?,
            tag: Int?
        ): Response.PageData

        /**
         * Both take a batch of links in one call, unlike getLike, which takes a single link.
         */
        suspend fun obtainDiscussions(links: Array<String>): Response.Topics
        suspend fun obtainLikes(links: Array<String>): Response.Votes


        /**
         * Obtains the user's location
         */
        suspend fun obtainLocation(): Location

        suspend fun obtainUser(): User

        /**
         * Retrieve the weather information
         */
        suspend fun obtainWeather(location: Location?): Weather
    }

    interface IPinButtonManager {
        fun onResume()
        fun onPause()
    }
}
