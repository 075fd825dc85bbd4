/*
 * Collects the subscription's feed flow into the adapter manager's observeFeedArticles, dropping
 * an emission whose cursor matches that of the last value passed on.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.service2.IDataManager

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun serviceConnectedFeed(modelSubscribe: IDataManager.IModelSubscribe, self: AdapterManagerImpl) {
    val feed = modelSubscribe.subscribeFeed()
    // The comparator returning true drops the new value, so a repeated cursor is skipped, while
    // two empty cursors always pass through.
    val distinctFeed = feed.distinctUntilChanged { posts, posts2 -> hasSameCursor(posts, posts2) }
    distinctFeed.collect(self::observeFeedArticles)
}

// Two posts whose cursors are both empty never count as the same.
private fun hasSameCursor(posts: FeedResponse.Posts?, posts2: FeedResponse.Posts?): Boolean {
    if (posts != null) {
        val cursor = posts.cursor
        if (cursor != null && cursor.isEmpty() && posts2 != null) {
            val cursor2 = posts2.cursor
            if (cursor2 != null && cursor2.isEmpty()) {
                return false
            }
        }
    }
    // Reached when a cursor is null or non-empty, or a side is null; a null posts matches only a
    // posts2 whose cursor is null.
    if (posts2 != null) {
        return posts?.cursor == posts2.cursor
    }
    // A null second value never matches, even when the first is null too.
    return false
}
