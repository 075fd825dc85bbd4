/*
 * Callback for view models notified of a channel's subscription change.
 */
package cz.obrirel.podcast.viewmodel

import cz.obrirel.common.media.podcast.model.PodcastChannelModel

interface ISubscriptionObserverViewModel {

    fun onSubscriptionChanged(channel: PodcastChannelModel)
}
