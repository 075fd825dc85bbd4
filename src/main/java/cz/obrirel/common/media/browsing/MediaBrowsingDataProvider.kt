/*
 * Abstract base for the application's source of media browse-tree content, built by the companion
 * factory from a class name in the app's manifest meta-data and handed the browsing handler. The
 * instance keeps that handler only weakly, and reaches its context, media manager and lifecycle
 * owner through it on each access. Subclasses must supply the browsing structure and the ads flag;
 * each node loader by default throws an Error, so any node a subclass exposes needs the matching
 * override. The other members are overridable defaults: mid-roll ad positions from media duration,
 * ids to reload on user change, ids never cached, search, image URL choice and a few optional
 * values.
 */
package cz.obrirel.common.media.browsing

import cz.obrirel.common.media.model.IMediaSearchModel
import cz.obrirel.common.media.model.IMediaContainerModel
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import java.lang.ref.WeakReference

@Suppress("MemberVisibilityCanBePrivate", "UNUSED_PARAMETER")
abstract class MediaBrowsingDataProvider(handler: IMediaBrowsingHandler) {

    companion object {

        /**
         * Reflectively builds the app's subclass. Only the three listed failures are wrapped in a
         * RuntimeException with a hint about the manifest entry; any other exception from the
         * package manager or the constructor call propagates as thrown.
         */
        internal fun getBrowsingDataProvider(handler: IMediaBrowsingHandler): MediaBrowsingDataProvider {

            try {
                val context = handler.getContext()
                // GET_META_DATA is needed so the returned ApplicationInfo has its metaData bundle
                // filled in.
                val appInfo = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )

                // Bundle.get returns the value untyped, so it is turned into a string below; a
                // missing key fails here with a message naming the key.
                val providerClassName = appInfo.metaData.get(KEY_MEDIA_BROWSING_DATA_PROVIDER_NAME)
                    ?: throw RuntimeException(
                        "\"$KEY_MEDIA_BROWSING_DATA_PROVIDER_NAME\" meta not found in AndroidManifest.xml"
                    )

                // getConstructor finds only a public constructor taking exactly one
                // IMediaBrowsingHandler; the cast fails if the named class does not extend this
                // one.
                return Class.forName(
                    providerClassName.toString()
                ).getConstructor(IMediaBrowsingHandler::class.java)
                    .newInstance(handler)
                        as MediaBrowsingDataProvider

            } catch (ex: ClassNotFoundException) {
                // The name was given but no class by that name could be loaded.
                throw RuntimeException(
                    "Could not find the class by name specified in the " +
                            "\"$KEY_MEDIA_BROWSING_DATA_PROVIDER_NAME\" " +
                            "meta in AndroidManifest.xml.", ex
                )
            } catch (ex: ClassCastException) {
                // The class loaded but is not a MediaBrowsingDataProvider subclass.
                throw RuntimeException(
                    "Class provided by \"$KEY_MEDIA_BROWSING_DATA_PROVIDER_NAME\" meta must " +
                            "extend \"${MediaBrowsingDataProvider::class.java.name}\".", ex
                )
            } catch (ex: NoSuchMethodException) {
                // The class lacks the public single-handler constructor that this class also
                // declares.
                throw RuntimeException(
                    "Application's \"${MediaBrowsingDataProvider::class.java.name}\" " +
                            "implementation must have the same constructor.", ex
                )
            }
        }

        /**
         * Name of the meta-data entry in AndroidManifest.xml that holds the provider's fully
         * qualified class name.
         */
        private const val KEY_MEDIA_BROWSING_DATA_PROVIDER_NAME =
            "cz.obrirel.common.media.browsingDataProvider"

    }


    /**
     * Must be supplied by every subclass; there is no default.
     */
    abstract val browsingStructure: MediaBrowsingStructure

    abstract val adsEnabled: Boolean

    open val customPlaybackActions: List<MediaCustomAction>
        get() = emptyList()

    open val customNotificationActions: List<MediaCustomAction>
        get() = emptyList()

    /**
     * Held weakly so this provider does not keep the handler alive; once the handler is collected,
     * getHandler and everything built on it fail.
     */
    private val handlerRef = WeakReference(handler)



    /**
     * Returns mid-roll positions as values from the ranges in the comment below, which reads them
     * as percentages. Longer media gets more entries, and each chosen value appears twice. The
     * values are random, so two calls may differ.
     */
    open fun getAdMidRollPositions(mediaDurationMs: Long): IntArray {

        // Integer division floors to whole minutes, so 299999 ms gives 4 minutes and no ad. A
        // 12-minute item (720000 ms) gives 12 and takes the 10..24 branch, returning for example
        // [50, 50]. A 30-minute item returns for example [32, 32, 63, 63].
        val durationMin = mediaDurationMs / 1000 / 60

        /*
         * MIN:
         * 0:00 - 5:00
         *
         * AVG:
         * 45 - 55%
         *
         * MAX:
         * 30 - 35%
         * 60 - 65%
         */

        if (durationMin < 5) return intArrayOf()
        // One position only, picked once from 45..55.
        if (durationMin in 5..9) return intArrayOf((45..55).random())
        if (durationMin in 10..24) {
            // The same random value is used for both entries.
            with((45..55).random()) { return intArrayOf(this, this) }
        }
        // From 25 minutes up: two positions, each repeated, one from 30..35 and one from 60..65.
        if (durationMin >= 25) {
            val a = (30..35).random()
            val b = (60..65).random()

            return intArrayOf(a, a, b, b)
        }

        return intArrayOf()
    }

    /**
     * The default throws, so a subclass that offers custom playback actions must override this to
     * handle them.
     */
    open fun handleCustomPlaybackAction(action: String) {
        throw NotImplementedException("getCustomPlaybackActions")
    }

    /**
     * No-op hook; the playback context may be null, so overrides must handle that.
     */
    open fun onCurrentQueueFinished(lastMediaModel: IBaseMediaModel, lastPlaybackContext: IMediaPlaybackContext?) {
    }

    /********************************* Browsing structure implementation ******************************/

    /**************************** Multiple nodes in hierarchy *************************************/

    open suspend fun getPodcastChannelContent(channelId: String): List<IBaseMediaModel> {
        // Throws Error rather than Exception, so callers that catch only Exception do not
        // intercept it; subclasses whose structure has podcast channels must override.
        throw Error("Must implement this method. MediaBrowsingStructure contains podcast channel items.")
    }

    /**
     * Same rule for structures that include TTS section items.
     */
    open suspend fun getTTSSectionContent(sectionId: String): List<IBaseMediaModel> {
        throw Error("Must implement this method. MediaBrowsingStructure contains TTS section items.")
    }

    /**
     * Same rule for structures that include podcast category items.
     */
    open suspend fun getPodcastCategoryContent(categoryId: String): List<IMediaContainerModel> {
        throw Error("Must implement this method. MediaBrowsingStructure contains podcast category items.")
    }

    /************************************** Root nodes ********************************************/

    open suspend fun getRootPodcastRecommendedEpisodes(): List<IBaseMediaModel> {
        // Each root-node loader by default throws NotImplementedException, an Error, whose message
        // names the structure id it serves; override the ones the structure exposes.
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES")
    }

    open suspend fun getRootPodcastSubscriptionEpisodes(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES")
    }

    open suspend fun getRootPodcastUnfinishedEpisodes(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_UNFINISHED")
    }

    open suspend fun getRootPodcastRecommendedChannels(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS")
    }

    open suspend fun getRootPodcastSubscriptionChannels(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS")
    }

    open suspend fun getRootPodcastChannels(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CHANNELS")
    }

    open suspend fun getRootPodcastCategories(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CATEGORIES")
    }

    open suspend fun getRootTTSRecommendedArticles(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES")
    }

    open suspend fun getRootTTSSubscriptionArticles(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES")
    }

    open suspend fun getRootTTSSubscriptionSections(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS")
    }

    open suspend fun getRootTTSBookmarkedArticles(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES")
    }

    open suspend fun getRootTTSOnlineBroadcasts(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_BROADCASTS")
    }

    open suspend fun getRootTTSSections(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SECTIONS")
    }
    /**
     * Same default as the other root loaders, for the online TTS sections node.
     */
    open suspend fun getRootTTSOnlineSections(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS")
    }

    /************************************** Library nodes *****************************************/

    open suspend fun getLibrarySubscriptionEpisodes(): List<IBaseMediaModel> {
        // Library-node loaders follow the same rule: each throws, naming its library id, until
        // overridden.
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES")
    }

    open suspend fun getLibrarySubscriptionArticles(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES")
    }

    open suspend fun getLibrarySubscriptionPodcastChannels(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS")
    }

    open suspend fun getLibrarySubscriptionTTSSections(): List<IMediaContainerModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS")
    }

    open suspend fun getLibraryUnfinishedAll(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ALL")
    }

    open suspend fun getLibraryUnfinishedActual(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL")
    }

    open suspend fun getLibraryFinished(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_FINISHED")
    }

    open suspend fun getLibraryBookmarkedArticles(): List<IBaseMediaModel> {
        throw NotImplementedException("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES")
    }

    /*
     * By default these items will be always reloaded when user changes.
     */
    open fun getItemsToReloadOnUserChange(): Array<String> = arrayOf(
        // Root nodes
        "cz.obrirel.common.media.rootId.HOME",
        "cz.obrirel.common.media.rootId.LIBRARY",

            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PLAYLIST",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_UNFINISHED",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES",

            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES",

        // Library nodes
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_PLAYLIST",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ALL",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_FINISHED",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES"
    )


    /*
     * By default these items are never cached.
     */
    open fun getNotCacheableItems(): Set<String> = setOf(
        // Root nodes
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_DOWNLOADED",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PLAYLIST",

        // Library nodes
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_PLAYLIST",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_DOWNLOADS",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_QUEUE",
        "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES"
    )

    /**
     * Returns an empty list by default; isSearchEnabled below defaults to false.
     */
    open suspend fun getSearchResults(query: String): List<IMediaSearchModel> {
        return emptyList()
    }

    /**
     * Prefers the media's own image URL, falls back to the origin image URL, and yields null when
     * both are null.
     */
    open fun getPreferredMediaImageURL(media: IBaseMediaModel): String? {
        return media.mediaImageUrl ?: media.originImageUrl
    }

    /**
     * Optional
     */
    open fun getCustomShowMoreItemIconUri(parentId: String): Uri? {
        // Null unless overridden; per parent id, a subclass may supply the icon for that parent's
        // show-more item.
        return null
    }

    /**
     * Optional
     */
    open fun getAdsSiteParam() : String? {
        // Null unless overridden.
        return null
    }

    /**
     * Optional
     */
    open val isSearchEnabled: Boolean
        get() = false

    /**
     * The !! throws NullPointerException if the handler has been collected; context, mediaManager
     * and getLifecycleOwner all go through here.
     */
    fun getHandler(): IMediaBrowsingHandler = handlerRef.get()!!
    /**
     * Re-read from the handler on every access; nothing is cached on this object.
     */
    val context: Context get() = getHandler().getContext()
    /**
     * May be null when the handler returns no media manager.
     */
    val mediaManager: IMediaPlaybackManager? get() = getHandler().getMediaManager()
    fun getLifecycleOwner() = getHandler().getLifecycleOwner()

    /**
     * Extends Error, not Exception, so it passes through catch blocks that catch only Exception.
     */
    class NotImplementedException(missingStructureImpl: String)
        : Error("Cannot use \"$missingStructureImpl\" without implementing this method.")
}
