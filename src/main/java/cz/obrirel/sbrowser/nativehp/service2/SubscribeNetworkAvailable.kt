/*
 * Refreshes home-page data when network availability is reported, by launching three coroutines in
 * the receiver scope that run independently, with no ordering between them. The first delegates to
 * subscribeNetworkAvailable1. The second sends pending box layout changes, then loads and
 * publishes the user response. The third loads and publishes the feed. The user and feed
 * coroutines each copy only their own field of self.hasData and self.isCached.
 */
package cz.obrirel.sbrowser.nativehp.service2

import cz.obrirel.sbrowser.nativehp.BoxUtils
import cz.obrirel.sbrowser.nativehp.cache.CacheUtils
import cz.obrirel.sbrowser.nativehp.http.IHttp
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The returned value is the Job of the feed coroutine only, so waiting on it does not wait for the
 * other two.
 */
internal fun CoroutineScope.subscribeNetworkAvailable(
    networkAvailable: Boolean,
    responseObtain: DataManagerService.ResponseObtainImpl,
    modelSubscribe: DataManagerService.ModelSubscribeImpl,
    self: DataManagerService,
    userFlowEmpty: Boolean,
    feedFlowEmpty: Boolean,
): Any {
    launch {
        subscribeNetworkAvailable1(networkAvailable, responseObtain, modelSubscribe)
    }

    launch {
        // Execute post requests for boxes that have changed
        val bePrefs = BoxUtils.getBoxPreference(self)
        // Keys must be numeric box ids, since toInt throws otherwise; entries whose value is not
        // an Int are skipped.
        val boxesChanged = bePrefs.all
        if (boxesChanged.isNotEmpty()) {
            // Posts execute one after another in this coroutine; their string results are
            // discarded.
            boxesChanged.map {
                (
                        (it.value as? Int)?.let { layout ->
                            RequestFactory.updateBoxLayout(
                                it.key.toInt(),
                                BoxUtils.getBoxLayoutBE(layout)
                            ) as IHttp.IRequest
                        }
                        ) as IHttp.IRequest?
            }.filterNotNull().map { self.http.post(it) }.map { it.execute() }
                .map { it.toString() }

            // Clearing runs only after every post has executed, so if one throws the pending
            // changes stay stored.
            bePrefs.edit().clear().apply() // remove old changes
        }

        // Continue by getting entire user response
        // If the network is available and the user flow is empty, get the newest data from API,
        // otherwise get that from cache when the user flow is empty
        // Also get data from API, if the current user data come from cache
        var isCachedU: Boolean? = null
        // The non-null assertion is reached only when the network is available and the user flow
        // already has data.
        val userResponse: UserResponse? = if ((networkAvailable && userFlowEmpty)
            || (networkAvailable && self.isCached.user!!)
        ) {
            isCachedU = false
            responseObtain.obtainUser()
        } else if (userFlowEmpty) {
            isCachedU = true
            CacheUtils.loadUserResponseFromCache(self)
        } else {
            // Null means nothing is published: the flow has data and either the network is off or
            // that data is not cached.
            null
        }

        // State 4 is cached data with no boxes, 2 is other cached data, 1 is API data, and 3 is an
        // empty cache; an API null publishes nothing.
        if (userResponse != null && isCachedU != null) {
            if (isCachedU && userResponse.embedded.boxes.isEmpty()) {
                modelSubscribe.publishDataState(4)
            } else if (isCachedU) {
                modelSubscribe.publishDataState(2)
            } else {
                modelSubscribe.publishDataState(1)
            }

            self.hasData = self.hasData.copy(user = true)
            self.isCached = self.isCached.copy(user = isCachedU)

            modelSubscribe.publishUserResponse(
                userResponse,
                networkAvailable,
                "subscribeNetworkAvailable"
            )
        } else if (isCachedU == true) {
            modelSubscribe.publishDataState(3)
        }
    }

    return launch {
        var isCachedF: Boolean? = null
        // Same source rule as the user branch, but no data state is published for the feed.
        val feedResponse: FeedResponse? = if ((networkAvailable && feedFlowEmpty)
            || (networkAvailable && self.isCached.feed!!)
        ) {
            isCachedF = false
            responseObtain.obtainFeed(
                "hpfeed",
                self.feedVideoOnly,
                null,
                null,
            )
        } else if (feedFlowEmpty) {
            isCachedF = true
            CacheUtils.loadFeedResponseFromCache(self)
        } else {
            null
        }

        if (feedResponse != null && isCachedF != null) {
            self.hasData = self.hasData.copy(feed = true)
            self.isCached = self.isCached.copy(feed = isCachedF)

            modelSubscribe.publishFeedResponse(feedResponse, networkAvailable)
        }
    }
}
