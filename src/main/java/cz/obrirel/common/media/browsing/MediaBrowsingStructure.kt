/*
 * Describes which media-browser entries an app exposes on its home root and in its library, as an
 * ordered map from item tag to the number of children to show, and carries that choice across
 * processes as a Parcelable. Builder checks every tag against two static tables: one puts each tag
 * in the home or library group, the other gives its MediaItem flag. Builder then hands a copy of
 * its map to the private constructor. Home tags take a per-item show count, library tags always
 * store SHOW_ALL_ITEMS, and build requires at least one home tag. Readers ask for home or library
 * tags in insertion order, a tag's count, or its flag, while RootIdHelper returns fixed groups of
 * ids that are refreshed together.
 */
package cz.obrirel.common.media.browsing

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat.MediaItem
import androidx.annotation.StringDef

/**
 * Keys are item tags in the order they were first added; values are show counts, at least 1 for
 * home tags and SHOW_ALL_ITEMS for library tags. The constructor is private, so instances come
 * only from Builder or from a Parcel.
 */
class MediaBrowsingStructure private constructor(
    private var items: LinkedHashMap<String, Int> = linkedMapOf()) : Parcelable {

    companion object {
        /**
         * The RootItem tags below are mapped to ROOT_TYPE_HOME in ITEM_TYPES and are the only tags
         * addRootItem accepts.
         */
        const val MEDIA_HOME_ROOT_ID = "cz.obrirel.common.media.rootId.HOME"

        @RootItem
        const val MEDIA_ROOT_ITEM_PODCAST_CHANNELS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CHANNELS"
        @RootItem
        const val MEDIA_ROOT_ITEM_PODCAST_CATEGORIES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CATEGORIES"
        @RootItem
        const val MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS"
        @RootItem
        const val MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES"
        @RootItem
        const val MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES"
        @RootItem
        const val MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS"
        @RootItem
        const val MEDIA_ROOT_ITEM_PODCAST_UNFINISHED_EPISODES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_UNFINISHED"
        @RootItem
        const val MEDIA_ROOT_ITEM_TTS_SECTIONS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SECTIONS"
        @RootItem
        const val MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS"
        @RootItem
        const val MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES"
        @RootItem
        const val MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES"
        @RootItem
        const val MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES"
        @RootItem
        const val MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS"
        @RootItem
        const val MEDIA_ROOT_ITEM_TTS_ONLINE_BROADCASTS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_TTS_ONLINE_BROADCASTS"
        @RootItem
        const val MEDIA_ROOT_ITEM_DOWNLOADED = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_DOWNLOADED"
        @RootItem
        const val MEDIA_ROOT_ITEM_PLAYLIST = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PLAYLIST"

        /**
         * The LibraryItem tags below are mapped to ROOT_TYPE_LIBRARY in ITEM_TYPES and are the
         * only tags addLibraryItem accepts.
         */
        const val MEDIA_LIBRARY_ROOT_ID = "cz.obrirel.common.media.rootId.LIBRARY"

        const val MEDIA_RECENT_ROOT_ID = "cz.obrirel.common.media.rootId.RECENT"

        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_PLAYLIST = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_PLAYLIST"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_DOWNLOADS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_DOWNLOADS"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_QUEUE = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_QUEUE"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_UNFINISHED_ALL = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ALL"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_FINISHED = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_FINISHED"
        @LibraryItem
        const val MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES = "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES"

        /**
         * These group codes are stored in ITEM_TYPES; being private, callers tell the groups apart
         * only through getHomeRootItems and getLibraryItems.
         */
        private const val ROOT_TYPE_HOME = 1
        private const val ROOT_TYPE_LIBRARY = 2

        /**
         * addLibraryItem stores this count for every library tag, so getHomeRootItemsShowCount
         * returns it for such a tag.
         */
        const val SHOW_ALL_ITEMS = Int.MAX_VALUE

        /**
         * These defaults are used by getDefaultShowCount when addRootItem gets no explicit count.
         */
        const val DEFAULT_HOME_BROWSABLE_COUNT = 5
        const val DEFAULT_HOME_PLAYABLE_COUNT = 3

        /**
         * Assigns every known tag to exactly one group. A tag missing here is rejected by both
         * builder adders, and if it arrives through a Parcel it shows up in neither filtered list.
         * A new tag must also go into ITEM_FLAGS and the matching StringDef below.
         */
        private val ITEM_TYPES = hashMapOf(
            // Root items
            MEDIA_ROOT_ITEM_PODCAST_CHANNELS to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_PODCAST_CATEGORIES to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_PODCAST_UNFINISHED_EPISODES to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_TTS_SECTIONS to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_TTS_ONLINE_BROADCASTS to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_DOWNLOADED to ROOT_TYPE_HOME,
            MEDIA_ROOT_ITEM_PLAYLIST to ROOT_TYPE_HOME,
            // Library items
            MEDIA_LIBRARY_ITEM_PLAYLIST to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_DOWNLOADS to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_QUEUE to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_UNFINISHED_ALL to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_FINISHED to ROOT_TYPE_LIBRARY,
            MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES to ROOT_TYPE_LIBRARY)

        /**
         * Gives each tag the MediaItem flag returned by getMediaItemFlag and used for the default
         * show count. FLAG_BROWSABLE marks an entry with children to browse; FLAG_PLAYABLE marks
         * one that can be played directly.
         */
        private val ITEM_FLAGS = hashMapOf(
            // Root items
            MEDIA_ROOT_ITEM_PODCAST_CHANNELS to MediaItem.FLAG_BROWSABLE,
            MEDIA_ROOT_ITEM_PODCAST_CATEGORIES to MediaItem.FLAG_BROWSABLE,
            MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS to MediaItem.FLAG_BROWSABLE,
            MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES to MediaItem.FLAG_PLAYABLE,
            MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES to MediaItem.FLAG_PLAYABLE,
            MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS to MediaItem.FLAG_BROWSABLE,
            MEDIA_ROOT_ITEM_PODCAST_UNFINISHED_EPISODES to MediaItem.FLAG_PLAYABLE,
            MEDIA_ROOT_ITEM_TTS_SECTIONS to MediaItem.FLAG_BROWSABLE,
            MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS to MediaItem.FLAG_BROWSABLE,
            MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES to MediaItem.FLAG_PLAYABLE,
            MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES to MediaItem.FLAG_PLAYABLE,
            MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES to MediaItem.FLAG_PLAYABLE,
            MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS to MediaItem.FLAG_BROWSABLE,
            MEDIA_ROOT_ITEM_TTS_ONLINE_BROADCASTS to MediaItem.FLAG_PLAYABLE,
            MEDIA_ROOT_ITEM_DOWNLOADED to MediaItem.FLAG_PLAYABLE,
            MEDIA_ROOT_ITEM_PLAYLIST to MediaItem.FLAG_PLAYABLE,
            // Library items
            MEDIA_LIBRARY_ITEM_PLAYLIST to MediaItem.FLAG_PLAYABLE,
            MEDIA_LIBRARY_ITEM_DOWNLOADS to MediaItem.FLAG_PLAYABLE,
            MEDIA_LIBRARY_ITEM_QUEUE to MediaItem.FLAG_PLAYABLE,
            MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES to MediaItem.FLAG_PLAYABLE,
            MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES to MediaItem.FLAG_PLAYABLE,
            MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS to MediaItem.FLAG_BROWSABLE,
            MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS to MediaItem.FLAG_BROWSABLE,
            MEDIA_LIBRARY_ITEM_UNFINISHED_ALL to MediaItem.FLAG_PLAYABLE,
            MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL to MediaItem.FLAG_PLAYABLE,
            MEDIA_LIBRARY_ITEM_FINISHED to MediaItem.FLAG_PLAYABLE,
            MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES to MediaItem.FLAG_PLAYABLE
            )

        @JvmField
        val CREATOR : Parcelable.Creator<MediaBrowsingStructure?> = object : Parcelable.Creator<MediaBrowsingStructure?> {
            override fun createFromParcel(source: Parcel): MediaBrowsingStructure {
                return MediaBrowsingStructure(source)
            }

            override fun newArray(size: Int): Array<MediaBrowsingStructure?> {
                return arrayOfNulls<MediaBrowsingStructure?>(size)
            }

        }
    }

    /**
     * Reads back exactly what writeToParcel writes: a count, then that many string and int pairs
     * in order, which rebuilds the insertion order. The map is sized to the count up front.
     */
    private constructor(parcel: Parcel) : this() {
        val size = parcel.readInt()
        items = LinkedHashMap<String, Int>(size).apply {
            (0 until size).forEach { _ ->
                val key = parcel.readString()
                // The value is read even when the key is null, so the next pair starts at the
                // right position; the pair with the null key is then skipped, leaving fewer
                // entries than size.
                val value = parcel.readInt()
                key?.let { put(it, value) }
            }
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns a new list of every tag in insertion order, with home and library tags mixed.
     */
    fun getAllItems() = items.keys.toList()

    /**
     * Keeps insertion order. For example, adding DOWNLOADED, a library tag, then PLAYLIST yields
     * DOWNLOADED, PLAYLIST.
     */
    fun getHomeRootItems() = items.keys.filter { ITEM_TYPES[it] == ROOT_TYPE_HOME }

    /**
     * Returns the count stored for the tag, so a library tag yields SHOW_ALL_ITEMS; a tag not in
     * this structure throws instead of getting a default.
     */
    fun getHomeRootItemsShowCount(tag: String) = items[tag] ?: throw IllegalArgumentException("Structure doesn't contain $tag.")

    fun getLibraryItems() = items.keys.filter { ITEM_TYPES[it] == ROOT_TYPE_LIBRARY }

    /**
     * Looks up the static table, not this instance, so it answers for any known tag even when this
     * structure doesn't contain it, and throws only for an unknown tag.
     */
    fun getMediaItemFlag(tag: String) = ITEM_FLAGS[tag] ?: throw IllegalArgumentException("$tag doesn't have defined MediaItem flag.")

    /**
     * Writes the entry count, then each key and count in insertion order; the Parcel constructor
     * reads the same sequence, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(items.size)
        items.forEach { (key, value) ->
            dest.writeString(key)
            dest.writeInt(value)
        }
    }

    /**
     * SOURCE retention means this only guides lint checks on string arguments and nothing enforces
     * it at runtime, which is why addRootItem repeats the checks against ITEM_TYPES.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        MEDIA_ROOT_ITEM_PODCAST_CHANNELS,
        MEDIA_ROOT_ITEM_PODCAST_CATEGORIES,
        MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS,
        MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES,
        MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES,
        MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_CHANNELS,
        MEDIA_ROOT_ITEM_PODCAST_UNFINISHED_EPISODES,
        MEDIA_ROOT_ITEM_TTS_SECTIONS,
        MEDIA_ROOT_ITEM_TTS_ONLINE_SECTIONS,
        MEDIA_ROOT_ITEM_TTS_BOOKMARKED_ARTICLES,
        MEDIA_ROOT_ITEM_TTS_RECOMMENDED_ARTICLES,
        MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_ARTICLES,
        MEDIA_ROOT_ITEM_TTS_SUBSCRIPTION_SECTIONS,
        MEDIA_ROOT_ITEM_TTS_ONLINE_BROADCASTS,
        MEDIA_ROOT_ITEM_DOWNLOADED,
        MEDIA_ROOT_ITEM_PLAYLIST)
    annotation class RootItem

    /**
     * Like RootItem, this is a compile-time lint hint only; addLibraryItem does the runtime
     * checks.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        MEDIA_LIBRARY_ITEM_PLAYLIST,
        MEDIA_LIBRARY_ITEM_DOWNLOADS,
        MEDIA_LIBRARY_ITEM_QUEUE,
        MEDIA_LIBRARY_ITEM_SUBSCRIPTION_EPISODES,
        MEDIA_LIBRARY_ITEM_SUBSCRIPTION_ARTICLES,
        MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS,
        MEDIA_LIBRARY_ITEM_SUBSCRIPTION_TTS_SECTIONS,
        MEDIA_LIBRARY_ITEM_UNFINISHED_ALL,
        MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL,
        MEDIA_LIBRARY_ITEM_FINISHED,
        MEDIA_LIBRARY_ITEM_BOOKMARKED_ARTICLES)
    annotation class LibraryItem

    /**
     * Collects tags in call order. Adding a tag again replaces its count but keeps its first
     * position, because putting an existing key into a LinkedHashMap doesn't reorder it.
     */
    class Builder {
        private val items = linkedMapOf<String, Int>()

        /**
         * The default showCount is computed before the body runs, so an unknown tag fails inside
         * getDefaultShowCount with the missing-flag message rather than the unsupported-type one.
         * The tag must be in ITEM_TYPES, belong to the home group and have a flag, and the count
         * must be at least 1; addRootItem(MEDIA_ROOT_ITEM_DOWNLOADED, 0) throws
         * IllegalArgumentException.
         */
        fun addRootItem(@RootItem rootItem: String, showCount: Int = getDefaultShowCount(rootItem)): Builder {
            if (!ITEM_TYPES.containsKey(rootItem)) {
                throw IllegalArgumentException("$rootItem is not supported root item type.")
            }
            if (ITEM_TYPES[rootItem] != ROOT_TYPE_HOME) {
                throw IllegalArgumentException("$rootItem cannot be added to home screen.")
            }
            if (!ITEM_FLAGS.containsKey(rootItem)) {
                throw IllegalArgumentException("$rootItem doesn't have defined MediaItem flag.")
            }
            if (showCount < 1) { throw IllegalArgumentException("Cannot show less than 1 item.") }
            items[rootItem] = showCount

            return this
        }

        /**
         * Compares the tag's flag with ROOT_TYPE_LIBRARY, whose value 2 equals
         * MediaItem.FLAG_PLAYABLE. So MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES, which is
         * playable, gets 3, and MEDIA_ROOT_ITEM_PODCAST_CHANNELS, which is browsable (flag 1),
         * gets 5.
         */
        private fun getDefaultShowCount(item: String): Int {
            if (!ITEM_FLAGS.containsKey(item)) {
                throw IllegalArgumentException("$item doesn't have defined MediaItem flag.")
            }
            return if (ITEM_FLAGS[item] == ROOT_TYPE_LIBRARY) {
                DEFAULT_HOME_PLAYABLE_COUNT
            } else {
                DEFAULT_HOME_BROWSABLE_COUNT
            }
        }

        /**
         * Runs the same three tag checks as addRootItem, but for the library group. It takes no
         * count parameter and stores SHOW_ALL_ITEMS instead.
         */
        fun addLibraryItem(@LibraryItem libraryItem: String): Builder {
            if (!ITEM_TYPES.containsKey(libraryItem)) {
                throw IllegalArgumentException("$libraryItem is not supported library item type.")
            }
            if (ITEM_TYPES[libraryItem] != ROOT_TYPE_LIBRARY) {
                throw IllegalArgumentException("$libraryItem cannot be added to library.")
            }
            if (!ITEM_FLAGS.containsKey(libraryItem)) {
                throw IllegalArgumentException("$libraryItem doesn't have defined MediaItem flag.")
            }
            items[libraryItem] = SHOW_ALL_ITEMS

            return this
        }

        /**
         * Returns as soon as it finds a home tag, wrapping a copy of the map so later calls on
         * this Builder don't change the built structure. If there is no home tag it throws, even
         * when library tags are present.
         */
        fun build(): MediaBrowsingStructure {
            items.keys.forEach {
                if (ITEM_TYPES[it] == ROOT_TYPE_HOME) {
                    return MediaBrowsingStructure(LinkedHashMap(items))
                }
            }
            throw IllegalArgumentException("Structure must contain at least one home root item.")
        }
    }

    /**
     * Returns fixed groups of ids to refresh together. The download and playlist groups each hold
     * the home root id plus the home and library tags for that content; the queue group holds only
     * the library queue tag. The functions are internal, so only this module can call them.
     */
    object RootIdHelper {
        internal fun getRootIdsForDownloadRefresh() = arrayOf(MEDIA_HOME_ROOT_ID, MEDIA_ROOT_ITEM_DOWNLOADED, MEDIA_LIBRARY_ITEM_DOWNLOADS)
        internal fun getRootIdsForPlaylistRefresh() = arrayOf(MEDIA_HOME_ROOT_ID, MEDIA_ROOT_ITEM_PLAYLIST, MEDIA_LIBRARY_ITEM_PLAYLIST)
        internal fun getRootIdsForQueueRefresh() = arrayOf(MEDIA_LIBRARY_ITEM_QUEUE)
    }
}
