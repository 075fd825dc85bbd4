/*
 * Fans each subscription change out to registered observer view models, calling them in the order
 * they were added; registration lasts until removeObserver is called.
 */
package cz.obrirel.podcast.viewmodel

import android.app.Application

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.viewmodel.BaseViewmodel

class GlobalSubscriptionsViewModel(app: Application) : BaseViewmodel(app) {
    private val subscriptionObservers: MutableList<ISubscriptionObserverViewModel> = mutableListOf()

    fun addObserver(subscriptionVM: ISubscriptionObserverViewModel) {
        // A duplicate registration is ignored, so an observer is notified at most once per change.
        if (!subscriptionObservers.contains(subscriptionVM)) {
            subscriptionObservers.add(subscriptionVM)
        }
    }

    fun onSubscriptionChanged(channel: PodcastChannelModel) {
        subscriptionObservers.forEach {
            it.onSubscriptionChanged(channel)
        }
    }

    fun removeObserver(subscriptionVM: ISubscriptionObserverViewModel) {
        subscriptionObservers.remove(subscriptionVM)
    }
}
