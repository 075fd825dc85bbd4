/*
 * Builds the MediaItem trees that a MediaBrowserServiceCompat client browses: the root menu, the
 * home, recent and library lists, the contents of containers, and search results. loadChildren
 * routes each parent ID to one of the loaders. The loaders fetch models from
 * MediaBrowsingDataProvider or MediaPlaybackManager and turn them into browsable or playable items
 * through the build helpers. Three concurrent maps link the calls: cacheMap keeps built children
 * per parent for reuse, browsableMap maps each generated ID back to its list parent and real
 * container ID, and playableMap keeps playable models per parent for queue and lookup calls. The
 * loaders drop a parent's playableMap entry before rebuilding it, and getRootMenu empties cacheMap
 * so that browsing from the root rebuilds the lists.
 */
package cz.obrirel.common.media.browsing

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import androidx.media.MediaBrowserServiceCompat.BrowserRoot
import cz.obrirel.common.media.manager.MediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.tts.model.TtsSectionModel
import cz.obrirel.common.media.util.MediaUtils
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.podcast.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Context, playback manager and data provider are read from the initializer on each access. The
 * maps are concurrent because home sections and artwork are loaded in parallel coroutines on the
 * IO dispatcher.
 */
class MediaBrowsingDataLoader(initializer: IMediaBrowsingDataLoaderInitializer) {

    companion object {
        private const val TAG = "MediaBrowsingDataLoader"

        /**
         * Recorded in browsableMap as the parent of every show-more item. getBrowsableContent
         * matches on it to reload a full home section, and getMediaItemTitle maps it to the
         * show-more title.
         */
        private const val HOME_SHOW_MORE_ROOT_ID = "cz.obrirel.common.media.rootId.MORE_ITEMS"
        private const val EMPTY_MEDIA_ROOT_ID = "cz.obrirel.common.media.emptyRootId"
        /**
         * Root ID handed to accepted clients by getRoot; loadChildren answers it with getRootMenu.
         */
        private const val MEDIA_MENU_ROOT_ID = "cz.obrirel.common.media.rootId"

        /**
         * Used as the playableMap key for playable search results, as the suffix of search-only
         * parent IDs, and in the title, icon and playback context lookups.
         */
        const val MEDIA_SEARCH_RESULTS_ID = "cz.obrirel.common.media.rootId.SEARCH"

        /**
         * Extras key under which every playable item stores the parent ID it was built for, which
         * is the same key its model is filed under in playableMap.
         */
        const val KEY_PLAYABLE_MEDIA_PARENT_ID = "cz.obrirel.common.media.KEY_PLAYABLE_MEDIA_PARENT_ID"

        /**
         * Fallbacks used by getRoot when the client's root hints lack the matching key.
         */
        private const val DEFAULT_ROOT_CHILD_FLAG = MediaItem.FLAG_BROWSABLE
        private const val DEFAULT_ROOT_CHILD_LIMIT = 4
    }

    /**
     * Held weakly. The getters below dereference it with !! on every access, so the initializer
     * must stay referenced elsewhere while this loader is in use.
     */
    private val initializer = WeakReference(initializer)

    /**
     * Read once from the constructor argument, unlike the getters below, so it stays set even
     * after the weak reference is cleared.
     */
    internal val browsingStructure: MediaBrowsingStructure = initializer.mediaDataProvider.browsingStructure
    /**
     * Built from the initializer's context at construction and consulted only in getRoot.
     */
    private val packageValidator = MediaBrowsingPackageValidator(initializer.context)

    internal val context: Context
        get() = initializer.get()!!.context

    private val mediaManager: MediaPlaybackManager?
        get() = initializer.get()!!.mediaManager

    internal val mediaProvider: MediaBrowsingDataProvider
        get() = initializer.get()!!.mediaDataProvider

    /**
     * Overwritten from the client's root hints in getRoot each time a hints bundle is supplied.
     */
    private var supportedRootChild = DEFAULT_ROOT_CHILD_FLAG
    private var rootChildLimit = DEFAULT_ROOT_CHILD_LIMIT

    /**
     * Holds "media ID of browsable item" to "list of cached child media items"
     */
    private val cacheMap = ConcurrentHashMap<String, MutableList<MediaItem>>()

    /**
     * Holds "media ID of parent item" to "playable media item list" for playback context
     */
    private val playableMap = ConcurrentHashMap<String, LinkedHashSet<IBaseMediaModel>>()

    /**
     * Holds "unique media ID of browsable item" to "pair of parent ID to real ID of browsable item".
     */
    internal val browsableMap = ConcurrentHashMap<String, Pair<String, String>>()

    /**
     * Builds one browsable item whose media ID joins the parent ID and container ID with an
     * underscore, for example parent "P" and container "42" give "P_42". It registers that ID in
     * browsableMap so loadChildren routes it to getBrowsableContent, then appends the item to the
     * parent's cache.
     */
    private suspend fun buildBrowsableMediaItem(
        container: IMediaContainerModel,
        parentMediaId: String,
        extras: Bundle? = null,
        iconUri: Uri? = null
    ): MediaItem {
        // The caller's bundle is copied, so items built from the same extras never share one
        // Bundle instance.
        val mediaExtras = if (extras != null) {
            Bundle(extras)
        } else {
            Bundle()
        }

        // A given iconUri skips the lookup; buildBrowsableMediaList passes in the URI it resolved
        // in parallel.
        val artUri = iconUri
            ?: MediaUtils.getArtUri(context, container.containerImageUrl)

        // The same container under two parents gets two IDs, and each ID maps back to its own
        // parent in browsableMap.
        val uniqueMediaId = "${parentMediaId}_${container.containerId}"
        browsableMap[uniqueMediaId] = Pair(parentMediaId, container.containerId)

        val mediaDescription = MediaDescriptionCompat.Builder()
            .setMediaId(uniqueMediaId)
            .setTitle(container.containerTitle)
            .setIconUri(artUri)
            .setExtras(mediaExtras)
            .build()

        val mediaItem = MediaItem(mediaDescription, MediaItem.FLAG_BROWSABLE)

        // Cached before returning, so a later load of parentMediaId returns this item from
        // cacheMap unless cacheMediaItem excludes that parent.
        cacheMediaItem(parentMediaId, mediaItem)

        return mediaItem
    }

    /**
     * Resolves all art URIs concurrently and then builds the items one by one in list order, so
     * the cache and the result keep the container order. The URIs are keyed by container ID, so if
     * two containers share an ID, the later URI is used for both. A failing lookup cancels the
     * others and fails the whole call.
     */
    private suspend fun buildBrowsableMediaList(
        containerList: List<IMediaContainerModel>,
        parentMediaId: String,
        extras: Bundle? = null
    ): MutableList<MediaItem> {
        // Loads the art of all containers in parallel
        val mediaUris = coroutineScope {
            containerList.map { container ->
                async {
                    container.containerId to MediaUtils.getArtUri(context, container.containerImageUrl)
                }
            }.awaitAll().toMap()
        }
        val mediaItemList = mutableListOf<MediaItem>()

        for (container in containerList) {
            mediaItemList.add(buildBrowsableMediaItem(container, parentMediaId, extras, mediaUris[container.containerId]))
        }

        return mediaItemList
    }

    /**
     * Builds a browsable menu entry whose media ID is the fixed ID itself, not prefixed by a
     * parent, with its title and icon taken from the lookups below. It is neither cached nor
     * registered in browsableMap, so loadChildren routes it through its root and library checks
     * instead.
     */
    private fun buildMenuMediaItem(
        mediaId: String,
        extras: Bundle? = null
    ): MediaItem {
        val description = MediaDescriptionCompat.Builder()
            .setMediaId(mediaId)
            .setTitle(getMediaItemTitle(mediaId))
            .setIconUri(getMediaItemIconUri(mediaId))
            .setExtras(extras)
            .build()
        return MediaItem(description, MediaItem.FLAG_BROWSABLE)
    }

    /**
     * Builds a playable item keyed by the model's own media ID. It adds playback progress,
     * download state and the parent ID to the extras, files the model under the parent in
     * playableMap, and caches the item. Unlike browsable IDs, this ID is not prefixed, so the same
     * media listed under two parents has the same ID in both lists.
     */
    private suspend fun buildPlayableMediaItem(
        media: IBaseMediaModel,
        parentMediaId: String,
        extras: Bundle? = null,
        iconUri: Uri? = null
    ): MediaItem {
        val mediaExtras = if (extras != null) {
            Bundle(extras)
        } else {
            Bundle()
        }

        // A given iconUri wins. Otherwise the provider's preferred image URL is resolved, and a
        // null URL leaves the item without an icon.
        val artUri = iconUri ?: mediaProvider.getPreferredMediaImageURL(media)?.let {
            MediaUtils.getArtUri(
                context,
                it
            )
        }

        // Progress is looked up by media ID on every build, so rebuilt items reflect the currently
        // saved progress.
        val progress = MediaProgressManager.getInstance(context).getByMediaId(media.mediaId)

        // Example: progress 300 with a duration of 1200 gives 0.25. A record finished by duration
        // gives 1 whatever its position, and no record gives 0.
        val completionRatio = if (null != progress) {
            if (progress.isFinishedByDuration) {
                1f
            } else {
                progress.progress.toFloat() / media.mediaDuration
            }
        } else {
            0f
        }

        // A ratio of exactly 1 sets status 2. Any other positive ratio sets status 1 plus the
        // ratio as the completion percentage. A ratio of 0 sets status 0 only for episodes flagged
        // unlistenedSubscribed; other media get no status key.
        if (completionRatio == 1f) {
            mediaExtras.putInt("android.media.extra.PLAYBACK_STATUS", 2)
        } else if (completionRatio > 0f) {
            mediaExtras.putInt("android.media.extra.PLAYBACK_STATUS", 1)
            mediaExtras.putDouble("androidx.media.MediaItem.Extras.COMPLETION_PERCENTAGE", completionRatio.toDouble())
        } else if (media is PodcastEpisodeModel && media.unlistenedSubscribed) {
            mediaExtras.putInt("android.media.extra.PLAYBACK_STATUS", 0)
        }

        // Download states 2 and 3 are reported as downloading, 4 as downloaded
        val downloadState = mediaManager?.downloadsList?.find { it.media.mediaId == media.mediaId }?.downloadState
            ?: 1
        // A missing manager or no matching download entry defaults the state to 1, which, like
        // every state other than 2, 3 and 4, is reported as 0.
        mediaExtras.putLong("android.media.extra.DOWNLOAD_STATUS", when (downloadState) {
            2, 3 -> {
                1L
            }
            4 -> {
                2L
            }
            else -> {
                0L
            }
        })

        // Written after the extras are copied, so it overrides a same-named key in the caller's
        // extras.
        mediaExtras.putString(KEY_PLAYABLE_MEDIA_PARENT_ID, parentMediaId)

        val mediaDescription = MediaDescriptionCompat.Builder()
            .setMediaId(media.mediaId)
            .setTitle(media.mediaTitle)
            .setSubtitle(media.originTitle)
            .setIconUri(artUri)
            .setExtras(mediaExtras)
            .build()

        val mediaItem = MediaItem(mediaDescription, MediaItem.FLAG_PLAYABLE)

        // Insertion order becomes queue order for getMediaQueueForParent. Loaders drop the parent's
        // set before reloading it, and an equal model is not added twice. The set is copied on
        // each add so a set already handed out is never modified.
        playableMap.compute(parentMediaId) { _, existing ->
            LinkedHashSet<IBaseMediaModel>(existing.orEmpty()).apply { add(media) }
        }

        // Cached after playableMap is updated; both entries use the same parent ID as key.
        cacheMediaItem(parentMediaId, mediaItem)

        return mediaItem
    }

    /**
     * Resolves art concurrently and then builds items in list order, as the browsable variant
     * does. A null image URL stores a null URI, which makes buildPlayableMediaItem ask the
     * provider again. If a media ID appears twice, the later URI is kept for both.
     */
    private suspend fun buildPlayableMediaList(
        mediaList: List<IBaseMediaModel>,
        parentMediaId: String,
        extras: Bundle? = null,
    ): MutableList<MediaItem> {
        // Loads the art of all media in parallel
        val mediaUris = coroutineScope {
            mediaList.map { media ->
                async {
                    media.mediaId to mediaProvider.getPreferredMediaImageURL(media)?.let {
                        MediaUtils.getArtUri(context, it)
                    }
                }
            }.awaitAll().toMap()
        }
        val mediaItemList = mutableListOf<MediaItem>()

        for (media in mediaList) {
            mediaItemList.add(buildPlayableMediaItem(media, parentMediaId, extras, mediaUris[media.mediaId]))
        }

        return mediaItemList
    }

    /**
     * Builds the extra browsable entry appended when a home section is cut at its show count.
     * browsableMap maps its ID back to the show-more root and the section's parent, and
     * getBrowsableContent turns that into a full getHomeChildItems load of the parent. The item is
     * neither cached nor added to playableMap.
     */
    private fun buildShowMoreMediaItem(
        parentMediaId: String,
        extras: Bundle? = null,
    ): MediaItem {
        // The extras come from a child item or from the section's group title bundle. They are
        // copied, and the per-item playback and download keys are stripped below.
        val showMoreExtras = if (extras != null) {
            Bundle(extras)
        } else {
            Bundle()
        }

        // Items of flag 2 are shown without icon in the category list style
        val isGridItem = browsingStructure.getMediaItemFlag(parentMediaId) == 2
        // Parents of flag 2 get single-item hint 3 and no icon. Every other flag gets hint 2 and
        // either the custom icon or the default more icon.
        val displayStyle = if (isGridItem) 3 else 2
        val iconUri = if (isGridItem) {
            null
        } else {
            getShowMoreItemIconUri(parentMediaId)
        }

        showMoreExtras.putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", displayStyle)
        showMoreExtras.remove("android.media.extra.PLAYBACK_STATUS")
        showMoreExtras.remove("androidx.media.MediaItem.Extras.COMPLETION_PERCENTAGE")
        showMoreExtras.remove("android.media.extra.DOWNLOAD_STATUS")

        // Example: parent "X" gives the show-more root ID followed by "_X". A given parent always
        // yields the same ID, so a rebuild overwrites the same browsableMap entry.
        val uniqueMediaId = "${HOME_SHOW_MORE_ROOT_ID}_$parentMediaId"
        browsableMap[uniqueMediaId] = Pair(HOME_SHOW_MORE_ROOT_ID, parentMediaId)

        val mediaDescription = MediaDescriptionCompat.Builder()
            .setMediaId(uniqueMediaId)
            .setTitle(getMediaItemTitle(HOME_SHOW_MORE_ROOT_ID))
            .setIconUri(iconUri)
            .setExtras(showMoreExtras)
            .build()
        return MediaItem(mediaDescription, MediaItem.FLAG_BROWSABLE)
    }

    /**
     * Appends an item to its parent's cached list unless the parent is excluded. Excluded IDs are
     * the provider's not-cacheable IDs plus the browsableMap keys registered directly under them,
     * one level deep. For example, if "N" is not cacheable and "N_7" has parent "N", items built
     * under "N_7" are skipped, but IDs registered under "N_7" are not.
     */
    private fun cacheMediaItem(parentId: String, mediaItem: MediaItem) {
        // Recomputed on every call by scanning all of browsableMap for each excluded ID, so the
        // set follows the provider's current answer.
        val notCacheableIds = mediaProvider.getNotCacheableItems().toHashSet()
        for (id in notCacheableIds.toList()) {
            notCacheableIds.addAll(browsableMap.filter { (_, pair) -> pair.first == id }.keys)
        }

        if (notCacheableIds.contains(parentId)) {
            return
        }

        // The loaders copy this list before returning it, so callers never hold the cached list
        // itself.
        val cachedChildItems = cacheMap.getOrPut(parentId) { mutableListOf() }

        cachedChildItems.add(mediaItem)
    }

    /**
     * Creates a new bundle holding one group title hint with the resolved string. The build
     * helpers copy it, so one bundle can serve a whole list.
     */
    private fun generateGroupTitleExtras(titleRes: Int): Bundle {
        val extras = Bundle()
        extras.putString("android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT", context.resources.getString(titleRes))
        return extras
    }

    /**
     * Loads the children of a generated browsable ID. A non-empty cached list is returned as a
     * copy. Otherwise the ID is resolved through browsableMap to its list parent and real
     * container ID, and the parent decides which provider call fills the list. Built items are
     * cached and filed in playableMap under the generated ID, not under the real one.
     */
    suspend fun getBrowsableContent(browsableId: String): MutableList<MediaItem> {
        val childItems = cacheMap[browsableId]?.toMutableList() ?: mutableListOf()

        if (childItems.isNotEmpty()) {
            return childItems
        }

        // An ID never registered in browsableMap returns the empty list and leaves playableMap
        // untouched.
        val browsablePair = browsableMap[browsableId] ?: return childItems
        val realId = browsablePair.second
        val parentId = browsablePair.first
        // Dropped before the rebuild so that playableMap holds only the models built now. Because
        // of the cache check above, this runs only on a cache miss.
        playableMap.remove(browsableId)

        when (parentId) {
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CHANNELS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS" -> {
                // realId is the container's own ID, so the provider is asked for the channel
                // itself, while the built episodes are filed under the generated browsableId.
                mediaProvider.getPodcastChannelContent(realId).let {
                    childItems.addAll(buildPlayableMediaList(it, browsableId))
                }
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CATEGORIES" -> {
                // The category's channels become browsable items whose IDs are prefixed with this
                // browsableId, so their stored parent starts with the categories root ID.
                mediaProvider.getPodcastCategoryContent(realId).let {
                    childItems.addAll(buildBrowsableMediaList(it, browsableId))
                }
            }
            // Nothing is cached under the show-more ID itself, so each visit comes here. realId is
            // the home section's parent, loaded with no show count, and getHomeChildItems reuses
            // that parent's cache if it has one.
            HOME_SHOW_MORE_ROOT_ID -> {
                childItems.addAll(getHomeChildItems(realId, true))
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SECTIONS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS" -> {
                mediaProvider.getTTSSectionContent(realId).let {
                    childItems.addAll(buildPlayableMediaList(it, browsableId))
                }
            }
            else -> {
                // Catches channels listed inside a category. Their stored parent has the form of
                // the categories root ID followed by "_<category ID>", so the prefix test matches
                // and the channel's episodes are loaded. Any other unmatched parent yields an
                // empty list.
                if (parentId.startsWith("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CATEGORIES")) {
                    mediaProvider.getPodcastChannelContent(realId).let {
                        childItems.addAll(buildPlayableMediaList(it, browsableId))
                    }
                }
            }
        }

        return childItems
    }

    /**
     * Builds one home section. A cached list is cut to the section's show count, with a show-more
     * item added when the list is longer. Otherwise all children are fetched, built and cached,
     * and only the first N are returned. Example: a limit of 4 and 6 episodes builds and caches 6
     * items and returns 4 plus show-more; the next call, served from the cache, returns the same
     * shape. With ignoreShowCountLimit the limit is Int.MAX_VALUE and no show-more item is added.
     */
    internal suspend fun getHomeChildItems(parentId: String, ignoreShowCountLimit: Boolean = false): MutableList<MediaItem> {
        val childItems = mutableListOf<MediaItem>()

        val existingItems = cacheMap[parentId]?.toMutableList()
        val showCountLimit = if (ignoreShowCountLimit) {
            Int.MAX_VALUE
        } else {
            browsingStructure.getHomeRootItemsShowCount(parentId)
        }

        // Display only the first N elements and display the button to show more items
        if (existingItems != null) {
            childItems.addAll(existingItems.take(showCountLimit))
            // The first child's extras carry the section's group title. The playback and download
            // keys they also carry are removed by buildShowMoreMediaItem.
            val itemExtras = existingItems.firstOrNull()?.description?.extras
            if (existingItems.size > showCountLimit) {
                childItems.add(buildShowMoreMediaItem(parentId, itemExtras))
            }
            return childItems
        }

        // Cleared only after a cache miss, so a section served from the cache keeps its earlier
        // playableMap entry.
        playableMap.remove(parentId)
        var browsableChildren = emptyList<IMediaContainerModel>()
        var playableChildren = emptyList<IBaseMediaModel>()
        // Each branch sets the group title bundle that is later copied into every item of the
        // section. A parent matching no branch leaves both lists empty and returns an empty
        // section.
        var ttsGroupTitleExtras = Bundle()

        when (parentId) {
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES" -> {
                playableChildren = mediaProvider.getRootPodcastRecommendedEpisodes()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_recommended_episodes)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES" -> {
                playableChildren = mediaProvider.getRootPodcastSubscriptionEpisodes()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_subscription_episodes)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_UNFINISHED" -> {
                playableChildren = mediaProvider.getRootPodcastUnfinishedEpisodes()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_unfinished_episodes)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_BROADCASTS" -> {
                playableChildren = mediaProvider.getRootTTSOnlineBroadcasts()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_tts_online_broadcasts)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CATEGORIES" -> {
                browsableChildren = mediaProvider.getRootPodcastCategories()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_podcast_categories)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CHANNELS" -> {
                browsableChildren = mediaProvider.getRootPodcastChannels()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_podcast_channels)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS" -> {
                browsableChildren = mediaProvider.getRootPodcastRecommendedChannels()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_recommended_channels)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS" -> {
                browsableChildren = mediaProvider.getRootPodcastSubscriptionChannels()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_subscription_channels)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS" -> {
                browsableChildren = mediaProvider.getRootTTSOnlineSections()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_tts_online_sections)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SECTIONS" -> {
                browsableChildren = mediaProvider.getRootTTSSections()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_tts_sections)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS" -> {
                browsableChildren = mediaProvider.getRootTTSSubscriptionSections()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_subscription_sections)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES" -> {
                playableChildren = mediaProvider.getRootTTSRecommendedArticles()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_recommended_articles)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES" -> {
                playableChildren = mediaProvider.getRootTTSBookmarkedArticles()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_bookmarked_articles)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES" -> {
                playableChildren = mediaProvider.getRootTTSSubscriptionArticles()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_subscription_articles)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PLAYLIST" -> {
                playableChildren = mediaManager?.userPlaylist ?: ArrayList()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_playlist)
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_DOWNLOADED" -> {
                playableChildren = mediaManager?.downloadedMediaList ?: ArrayList()
                ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_home_downloads)
            }
        }

        // Each branch fills at most one of the two lists, and playable items are used only when
        // there are no containers.
        if (browsableChildren.isEmpty()) {
            if (playableChildren.isNotEmpty()) {
                // Display only the first N elements and display the button to show more items
                childItems.addAll(
                    buildPlayableMediaList(playableChildren, parentId, ttsGroupTitleExtras)
                        .take(showCountLimit)
                )
                // Compared with the model count, so the show-more item appears exactly when some
                // built items were cut.
                if (playableChildren.size > showCountLimit) {
                    childItems.add(buildShowMoreMediaItem(parentId, ttsGroupTitleExtras))
                }
            }

            return childItems
        }

        // Display only the first N elements and display the button to show more items
        childItems.addAll(
            buildBrowsableMediaList(browsableChildren, parentId, ttsGroupTitleExtras)
                .take(showCountLimit)
        )
        // Every container was built and cached above, so the show-more load later lists all of
        // them from the cache.
        if (browsableChildren.size > showCountLimit) {
            childItems.add(buildShowMoreMediaItem(parentId, ttsGroupTitleExtras))
        }

        return childItems
    }

    /**
     * Builds a library list in full, with no show count and no group title. A non-empty cache is
     * returned as a copy, and the parent's playableMap entry is cleared only on a cache miss. As
     * in getHomeChildItems, containers take the place of playables when present, and an unknown
     * parent yields an empty list.
     */
    internal suspend fun getLibraryChildItems(parentId: String): MutableList<MediaItem> {
        val childItems = cacheMap[parentId]?.toMutableList() ?: mutableListOf()

        if (childItems.isNotEmpty()) {
            return childItems
        }

        var browsableChildren = emptyList<IMediaContainerModel>()
        var playableChildren = emptyList<IBaseMediaModel>()

        playableMap.remove(parentId)
        when (parentId) {
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS" -> {
                browsableChildren = mediaProvider.getLibrarySubscriptionPodcastChannels()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES" -> {
                playableChildren = mediaProvider.getLibrarySubscriptionEpisodes()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ALL" -> {
                playableChildren = mediaProvider.getLibraryUnfinishedAll()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL" -> {
                playableChildren = mediaProvider.getLibraryUnfinishedActual()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_FINISHED" -> {
                playableChildren = mediaProvider.getLibraryFinished()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES" -> {
                playableChildren = mediaProvider.getLibrarySubscriptionArticles()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS" -> {
                browsableChildren = mediaProvider.getLibrarySubscriptionTTSSections()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES" -> {
                playableChildren = mediaProvider.getLibraryBookmarkedArticles()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_PLAYLIST" -> {
                playableChildren = mediaManager?.userPlaylist ?: ArrayList()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_DOWNLOADS" -> {
                playableChildren = mediaManager?.downloadedMediaList ?: ArrayList()
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_QUEUE" -> {
                // The queue's models are filed in playableMap under the queue ID in queue order,
                // so getMediaQueueForParent returns them in that order.
                playableChildren = mediaManager?.queue ?: ArrayList()
            }
        }

        if (browsableChildren.isEmpty()) {
            if (playableChildren.isNotEmpty()) {
                childItems.addAll(buildPlayableMediaList(playableChildren, parentId))
            }

            return childItems
        }

        childItems.addAll(buildBrowsableMediaList(browsableChildren, parentId))

        return childItems
    }

    /**
     * Maps fixed menu and library IDs to drawable resources. Several IDs share an icon, and any
     * other ID passes resource 0 to CommonUtil.getResourceUri.
     */
    private fun getMediaItemIconUri(mediaId: String): Uri? {
            val resId = when (mediaId) {
                "cz.obrirel.common.media.rootId.HOME" -> {
                    R.drawable.ic_auto_home
                }
                MEDIA_SEARCH_RESULTS_ID -> {
                    R.drawable.ic_auto_search
                }
                "cz.obrirel.common.media.rootId.RECENT" -> {
                    R.drawable.ic_auto_recent
                }
                "cz.obrirel.common.media.rootId.LIBRARY" -> {
                    R.drawable.ic_auto_library
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS",
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS",
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES",
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES" -> {
                    R.drawable.ic_auto_subscriptions
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL",
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ALL" -> {
                    R.drawable.ic_auto_unfinished
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_PLAYLIST" -> {
                    R.drawable.ic_auto_playlist
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES" -> {
                    R.drawable.ic_auto_bookmark
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_DOWNLOADS" -> {
                    R.drawable.ic_auto_downloads
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_QUEUE" -> {
                    R.drawable.ic_auto_queue
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_FINISHED" -> {
                    R.drawable.ic_auto_recent
                }
                else -> {
                    0
                }
            }
        return CommonUtil.getResourceUri(context, resId)
    }

    /**
     * Maps fixed menu, library and show-more IDs to string resources and resolves them through the
     * context; IDs without a branch use resource 0.
     */
    private fun getMediaItemTitle(mediaId: String): String {
        val stringRes = when (mediaId) {
            "cz.obrirel.common.media.rootId.HOME" -> {
                R.string.browser_root_title
            }
            MEDIA_SEARCH_RESULTS_ID -> {
                R.string.browser_search_title
            }
            "cz.obrirel.common.media.rootId.RECENT" -> {
                R.string.browser_recent_title
            }
            "cz.obrirel.common.media.rootId.LIBRARY" -> {
                R.string.browser_library_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS" -> {
                R.string.browser_library_subscription_tts_sections_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS" -> {
                R.string.browser_library_subscription_podcast_channels_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES" -> {
                R.string.browser_library_subscription_episodes_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES" -> {
                R.string.browser_library_subscription_articles_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL" -> {
                R.string.browser_library_unfinished_actual_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ALL" -> {
                R.string.browser_library_unfinished_all_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_PLAYLIST" -> {
                R.string.browser_library_playlist_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES" -> {
                R.string.browser_library_bookmarked_articles_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_DOWNLOADS" -> {
                R.string.browser_library_downloads_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_QUEUE" -> {
                R.string.browser_library_queue_title
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_FINISHED" -> {
                R.string.browser_library_finished_title
            }
            HOME_SHOW_MORE_ROOT_ID -> {
                R.string.browser_more_items_title
            }
            else -> {
                0
            }
        }
        return context.resources.getString(stringRes)
    }

    /**
     * Lists the last played media first, then the current queue without any entry sharing its
     * media ID, each part with its own group title. Everything is filed under the recent root ID,
     * so playableMap holds the models in this order for queue lookups. Nothing here reads
     * cacheMap, so the list is rebuilt on every load.
     */
    private suspend fun getRecentChildItems(): List<MediaItem> {
        val childItems = mutableListOf<MediaItem>()

        playableMap.remove("cz.obrirel.common.media.rootId.RECENT")
        // The entry is removed first, so even when this returns an empty list, the earlier recent
        // models are gone from playableMap.
        val lastPlayedMedia = mediaManager?.lastPlayedMedia ?: return childItems

        var ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_recent_last_played_title)

        childItems.add(buildPlayableMediaItem(lastPlayedMedia, "cz.obrirel.common.media.rootId.RECENT", ttsGroupTitleExtras))

        // Without a queue, only the last played item is returned.
        val playlist = mediaManager?.queue ?: return childItems
        // Example: last played A and queue [B, A, C] give the items A, B, C.
        val playlistWithoutLast = ArrayList(playlist.filter { it.mediaId != lastPlayedMedia.mediaId })

        ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_recent_last_queue_title)

        childItems.addAll(buildPlayableMediaList(playlistWithoutLast, "cz.obrirel.common.media.rootId.RECENT", ttsGroupTitleExtras))

        return childItems
    }

    /**
     * Loads the targets of the top-level menu: recent, home and library. Any other ID returns an
     * empty list.
     */
    internal suspend fun getRootChildItems(rootId: String): List<MediaItem> {
        val childItems = mutableListOf<MediaItem>()

        // Build the MediaItem objects for the given root item
        when (rootId) {
            "cz.obrirel.common.media.rootId.RECENT" -> {
                childItems.addAll(getRecentChildItems())
            }
            "cz.obrirel.common.media.rootId.HOME" -> {
                // Each home section loads in its own coroutine. awaitAll keeps the section order
                // of getHomeRootItems, and a failure in one section cancels the others and fails
                // the whole load.
                childItems.addAll(
                    coroutineScope {
                        val deferredItems = mutableListOf<Deferred<List<MediaItem>>>()

                        browsingStructure.getHomeRootItems().forEach {
                            deferredItems.add(async { getHomeChildItems(it) })
                        }

                        val homeChildItems = deferredItems.awaitAll()

                        homeChildItems.flatten()
                    }
                )
            }
            "cz.obrirel.common.media.rootId.LIBRARY" -> {
                // Library entries are plain menu items built from their fixed IDs; their children
                // are loaded later through getLibraryChildItems.
                childItems.addAll(
                    browsingStructure.getLibraryItems().map { libraryRootItem ->
                        buildMenuMediaItem(libraryRootItem)
                    }.toMutableList()
                )
            }
        }

        return childItems
    }

    /**
     * Returns Home, Recent and, when the structure has library items, Library. Clearing cacheMap
     * here makes every browse from the root rebuild its lists, while browsableMap and playableMap
     * entries remain until a loader overwrites or removes them.
     */
    fun getRootMenu(): MutableList<MediaItem> {
        val rootMediaItems = mutableListOf<MediaItem>()

        cacheMap.clear()

        rootMediaItems.add(buildMenuMediaItem("cz.obrirel.common.media.rootId.HOME"))
        rootMediaItems.add(buildMenuMediaItem("cz.obrirel.common.media.rootId.RECENT"))
        if (browsingStructure.getLibraryItems().isNotEmpty()) {
            val extras = Bundle()
            // Only the library entry gets browsable hint 3; the other entries use the root-level
            // hints that getRoot sets.
            extras.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 3)
            rootMediaItems.add(buildMenuMediaItem("cz.obrirel.common.media.rootId.LIBRARY", extras))
        }

        return rootMediaItems
    }

    /**
     * Prefers the provider's custom icon for this parent and falls back to the bundled more icon.
     */
    private fun getShowMoreItemIconUri(parentMediaId: String): Uri? {
        val customIconUri = mediaProvider.getCustomShowMoreItemIconUri(parentMediaId)

        return customIconUri
            ?: CommonUtil.getResourceUri(context, R.drawable.ic_auto_more)
    }

    /**
     * Drops the cached children of a parent and of each browsable ID registered directly under it,
     * so the next load of each rebuilds from the provider. Example: clearing "P" removes the
     * caches of "P" and "P_42" but not of "P_42_9". browsableMap and playableMap are left
     * unchanged.
     */
    fun clearFromCache(parentId: String) {
        val subItemsWithParentId = browsableMap.filter { (_, pair) -> pair.first == parentId }
        for (idPair in subItemsWithParentId.keys) {
            cacheMap.remove(idPair)
        }
        cacheMap.remove(parentId)
    }

    /**
     * Fixed list IDs map straight to a context. Otherwise a generated browsable ID is classified
     * by the list parent stored for it in browsableMap. Search containers resolve like root-list
     * containers because their entries store the root list as parent. A channel opened from a
     * category has a parent formed from the categories root ID and the category ID, matches none
     * of these, and gives NONE, as do null and unknown IDs.
     */
    fun getMediaPlaybackContextForParent(parentId: String?): MediaPlaybackContext {
        when (parentId) {
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_BROADCASTS" -> {
                return MediaPlaybackContext.BROADCAST
            }
            MEDIA_SEARCH_RESULTS_ID -> {
                return MediaPlaybackContext.SEARCH
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES" -> {
                return MediaPlaybackContext.SUBSCRIPTIONS
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ALL",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_UNFINISHED" -> {
                return MediaPlaybackContext.UNFINISHED_ALL
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL" -> {
                return MediaPlaybackContext.UNFINISHED_ACTUAL
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_FINISHED" -> {
                return MediaPlaybackContext.FINISHED
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES" -> {
                return MediaPlaybackContext.BOOKMARKED
            }
            "cz.obrirel.common.media.rootId.RECENT" -> {
                return MediaPlaybackContext.RECENTLY_PLAYED
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_QUEUE" -> {
                return MediaPlaybackContext.CUSTOM_QUEUE
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_DOWNLOADED",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_DOWNLOADS" -> {
                return MediaPlaybackContext.DOWNLOADS
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_PLAYLIST",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PLAYLIST" -> {
                return MediaPlaybackContext.PLAYLIST
            }
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES",
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES" -> {
                return MediaPlaybackContext.RECOMMENDED
            }
        }

        if (parentId != null && browsableMap.containsKey(parentId)) {
            when (browsableMap[parentId]?.first) {
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS" -> {
                    return MediaPlaybackContext.BROADCAST
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS",
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS",
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS",
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS" -> {
                    return MediaPlaybackContext.SUBSCRIPTIONS
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CHANNELS",
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS" -> {
                    return MediaPlaybackContext.PODCAST_CHANNEL
                }
                "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SECTIONS" -> {
                    return MediaPlaybackContext.ARTICLE_TIMELINE
                }
            }

            return MediaPlaybackContext.NONE
        }

        return MediaPlaybackContext.NONE
    }

    /**
     * Returns a copy of the models filed under the parent, in insertion order, or null for a null
     * or not-yet-loaded parent. Entries are created only when a model is added, so a non-null
     * result has at least one element.
     */
    fun getMediaQueueForParent(parentId: String?): List<IBaseMediaModel>? {
        if (parentId != null) {
            val queueItems = playableMap[parentId]

            if (queueItems != null) {
                return queueItems.toMutableList()
            }
        }

        return null
    }

    /**
     * Runs a full search, which replaces the search entry in playableMap, and returns the first
     * playable result in result order. Browsable results never count here.
     */
    suspend fun getPlayableFromSearch(query: String): IBaseMediaModel? = withContext(Dispatchers.IO) {
        search(query)
        playableMap[MEDIA_SEARCH_RESULTS_ID]?.first()
    }

    /**
     * Searches the given parent's set first and then every parent's set. Because one media ID can
     * be filed under several parents, the fallback returns whichever match the ConcurrentHashMap
     * iteration reaches first.
     */
    fun getPlayableItemForParent(parentId: String?, mediaId: String): IBaseMediaModel? {
        val playableItem = if (parentId != null) {
            playableMap[parentId]?.find { it.mediaId == mediaId }
        } else {
            null
        }

        if (playableItem != null) {
            return playableItem
        }

        return playableMap.values.flatten().firstOrNull { it.mediaId == mediaId }
    }

    /**
     * Returns every browsableMap key whose list parent or real container ID equals the tag, for
     * example tag "42" matches "P_42" and "Q_42". The order follows map iteration.
     */
    fun getRealIdsFromTag(tag: String): List<String> {
        return browsableMap.filter { (_, value) -> value.first == tag || value.second == tag }
            .map { (key, _) -> key }
            .toList()
    }

    /**
     * Stores the root children hints of the client and returns the browser root
     * if the caller is known to the [packageValidator], `null` otherwise.
     *
     * @param clientPackageName The package name of the application which is
     *     requesting access to this service.
     * @param clientUid The UID of the application which is requesting access to this service.
     * @param rootHints An optional bundle of hints sent by the media browser when connecting.
     * @see MediaBrowsingPackageValidator.isKnownCaller
     */
    fun getRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Each hint is read only when a bundle is sent, and a bundle lacking a key resets the
        // field to its default.
        if (rootHints != null) {
            supportedRootChild = rootHints.getInt("androidx.media.MediaBrowserCompat.Extras.KEY_ROOT_CHILDREN_SUPPORTED_FLAGS", DEFAULT_ROOT_CHILD_FLAG)
        }
        if (rootHints != null) {
            rootChildLimit = rootHints.getInt("androidx.media.MediaBrowserCompat.Extras.KEY_ROOT_CHILDREN_LIMIT", DEFAULT_ROOT_CHILD_LIMIT)
        }

        // Built before validation and discarded when the caller is rejected.
        val extras = Bundle().apply {
            putInt(
                "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT",
                2,
            )
            putInt(
                "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT",
                1,
            )
            // The search flag is read from the provider on each connection.
            putBoolean(
                "android.media.browse.SEARCH_SUPPORTED",
                mediaProvider.isSearchEnabled,
            )
        }

        // Returning null refuses the client any root, so it cannot browse.
        return if (packageValidator.isKnownCaller(clientPackageName, clientUid)) {
            // Returns a root ID that clients can use with onLoadChildren() to retrieve
            // the content hierarchy.
            BrowserRoot(MEDIA_MENU_ROOT_ID, extras)
        } else {
            null
        }
    }

    /**
     * Routes a parent ID on the IO dispatcher: first the menu root, then fixed library IDs, then
     * any generated ID in browsableMap, and everything else to getRootChildItems. Show-more and
     * search containers go through browsableMap. An ID that reaches the last branch but is not a
     * root target yields an empty list.
     */
    suspend fun loadChildren(parentId: String): List<MediaItem> = withContext(Dispatchers.IO) {
        // If the media ID is MEDIA_MENU_ROOT_ID, return the top level items.
        if (MEDIA_MENU_ROOT_ID == parentId) {
            getRootMenu()
        } else if (browsingStructure.getLibraryItems().contains(parentId)) {
            getLibraryChildItems(parentId)
        } else if (browsableMap.containsKey(parentId)) {
            getBrowsableContent(parentId)
        } else {
            getRootChildItems(parentId)
        }
    }

    /**
     * Rebuilds search results. The provider's result groups are flattened into one container block
     * followed by one playable block, each with its own group title. The previous playable search
     * entry is cleared before anything is built.
     */
    suspend fun search(query: String): List<MediaItem> = withContext(Dispatchers.IO + SupervisorJob()) {
        playableMap.remove(MEDIA_SEARCH_RESULTS_ID)

        val mediaItems = mutableListOf<MediaItem>()
        val searchResults = mediaProvider.getSearchResults(query)

        val browsableSearchResults = mutableListOf<IMediaContainerModel>()

        searchResults.forEach {
            browsableSearchResults.addAll(it.browsableItems)
        }

        val playableSearchResults = mutableListOf<IBaseMediaModel>()

        searchResults.forEach {
            playableSearchResults.addAll(it.playableItems)
        }

        var ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_search_browsable_results)

        for (browsableItem in browsableSearchResults) {
            // Only the three container types are mapped to a root list; any other container is
            // skipped.
            val rootItemParentId = when (browsableItem) {
                is PodcastChannelModel -> "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CHANNELS"
                is PodcastCategoryModel -> "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CATEGORIES"
                is TtsSectionModel -> "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SECTIONS"
                else -> continue
            }

            // Items are built and cached under a search-only parent so the root list's cache is
            // untouched, then mapped to the root list for dispatch.
            val searchParentId = "${rootItemParentId}_$MEDIA_SEARCH_RESULTS_ID"
            // Built and cached under a search-only parent, so the cached children of the root list
            // itself stay untouched.
            mediaItems.add(buildBrowsableMediaItem(browsableItem, searchParentId, ttsGroupTitleExtras))
            // Overwrites the entry buildBrowsableMediaItem just wrote with the search-only parent,
            // so getBrowsableContent and the playback context see the root list as parent.
            // Example: channel "5" gets the ID channels root + "_" + search ID + "_5", mapped to
            // the channels root and "5".
            browsableMap["${searchParentId}_${browsableItem.containerId}"] = Pair(rootItemParentId, browsableItem.containerId)
        }

        ttsGroupTitleExtras = generateGroupTitleExtras(R.string.browser_search_playable_results)

        // Playable results are filed in playableMap under the search ID in result order, and
        // getPlayableFromSearch reads the first of them.
        mediaItems.addAll(buildPlayableMediaList(playableSearchResults, MEDIA_SEARCH_RESULTS_ID, ttsGroupTitleExtras))

        mediaItems
    }
}
