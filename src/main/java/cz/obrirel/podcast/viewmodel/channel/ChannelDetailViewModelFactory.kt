/*
 * Builds the two channel-detail view models for a ViewModelProvider, handing both the same
 * Application and GlobalSubscriptionsViewModel. Each branch checks the requested class with
 * isAssignableFrom.
 */
package cz.obrirel.podcast.viewmodel.channel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel

class ChannelDetailViewModelFactory(
    private var app: Application,
    var channel: PodcastChannelModel?,
    var channelId: String?,
    private val globalSubscriptionsViewModel: GlobalSubscriptionsViewModel
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(ChannelDetailEpisodesViewModel::class.java) ->
            (ChannelDetailEpisodesViewModel(app, channel?.id ?: channelId, globalSubscriptionsViewModel)) as T
        // Unlike the episodes model, this one needs the full channel model and throws when it is
        // null.
        modelClass.isAssignableFrom(ChannelDetailSubscriptionViewModel::class.java) ->
            (ChannelDetailSubscriptionViewModel(
                app,
                channel ?: throw IllegalArgumentException("model can't be null"), globalSubscriptionsViewModel
            )) as T
        else -> throw IllegalArgumentException("Unknown ViewModel class")
    }
}
