/*
 * Base for split subscription view models. A proxy is registered with the shared
 * GlobalSubscriptionsViewModel on construction and unregistered in onCleared. While registered,
 * the proxy forwards each changed channel to onSubscriptionChanged.
 */
package cz.obrirel.podcast.viewmodel

import android.app.Application
import cz.obrirel.common.media.podcast.model.ISplittableModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel

abstract class PodcastSubscriptionViewModel<T : ISplittableModel<T>>(
    app: Application,
    val globalSubscriptionsVM: GlobalSubscriptionsViewModel,
    tabPosition: Int = -1
) : PodcastUserSplitViewModel<T>(app, tabPosition) {

    /**
     * A proxy is used so this class does not have to implement the observer interface itself.
     */
    private val iSubscriptionProxy = object: ISubscriptionObserverViewModel {
        override fun onSubscriptionChanged(channel: PodcastChannelModel) {
            this@PodcastSubscriptionViewModel.onSubscriptionChanged(channel)
        }
    }

    init {
        globalSubscriptionsVM.addObserver(iSubscriptionProxy)
    }

    abstract fun onSubscriptionChanged(channel: PodcastChannelModel)

    override fun onCleared() {
        super.onCleared()
        globalSubscriptionsVM.removeObserver(iSubscriptionProxy)
    }
}
