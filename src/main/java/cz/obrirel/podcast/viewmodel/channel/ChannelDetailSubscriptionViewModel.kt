/*
 * Keeps one podcast channel's subscription flag in LiveData and toggles it on the server through
 * the request flow inherited from LoginViewModel. createRequest picks ADD or REMOVE from the
 * current flag. onResult flips the flag locally on success, tells the shared
 * GlobalSubscriptionsViewModel, and pushes the new state to toastLD. Login changes and
 * refreshSubStatus re-read the flag with ChannelDetailRequest, and refreshAndSubscribeIfNot calls
 * fetch only when the server reports no subscription.
 */
package cz.obrirel.podcast.viewmodel.channel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.request.PodcastSubscriptionRequest
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.podcast.request.ChannelDetailRequest
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.LoginViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob

class ChannelDetailSubscriptionViewModel(
    app: Application, channel: PodcastChannelModel,
    private val globalSubscriptionsVM: GlobalSubscriptionsViewModel
) : LoginViewModel<Boolean>(app, 0) {

    /**
     * Assigning a new LiveData clears the cached request, so the next request is built from the
     * new channel.
     */
    var channelLD: MutableLiveData<PodcastChannelModel?> = MutableLiveData(channel)
        set(value) {
            field = value
            request = null
        }
    val toastLD = MutableLiveData<Boolean>(false)

    private fun setUserSubscribed(userSubscribed: Boolean) {
        // Returns early when nothing changes; with a null channel it goes on, and the also block
        // leaves the value null.
        if (channelLD.value != null && userSubscribed == channelLD.value!!.userSubscribed)
            return
        // LiveData.value may only be set on the main thread, and refreshSubStatus calls this from
        // an IO collector.
        launch(Dispatchers.Main + SupervisorJob()) {
            channelLD.value = channelLD.value?.also { ch ->
                ch.userSubscribed = userSubscribed
            }
        }
    }

    override fun createRequest(): BaseRequest<Boolean>? {
        // Toggle: an already subscribed channel gets unsubscribed
        val type = if (channelLD.value != null && channelLD.value!!.userSubscribed) {
            PodcastSubscriptionRequest.SubscriptionMutationType.REMOVE
        } else {
            PodcastSubscriptionRequest.SubscriptionMutationType.ADD
        }
        // Throws a NullPointerException when the channel or its id is null.
        return PodcastSubscriptionRequest(getApplication<Application>(), type, channelLD.value?.id!!)
    }

    override fun onLoginChanged(sznUser: SznUser?) {
        refreshSubStatus(sznUser != null)
    }

    override fun onResult(value: List<Boolean>) {
        // An empty list counts as a failure.
        val success = value.firstOrNull() as Boolean? ?: false
        if (success) {
            channelLD.value?.let { ch ->
                ch.userSubscribed = !ch.userSubscribed
                globalSubscriptionsVM.onSubscriptionChanged(ch)
                toastLD.value = ch.userSubscribed
            }
            // Re-set the same value so observers get notified of the change
            channelLD.value = channelLD.value
        }
        // Cleared even on failure, so the next fetch builds a request whose ADD or REMOVE matches
        // the current flag.
        request = null
    }


    fun refreshAndSubscribeIfNot(handler: IErrorHandler) {
        launch {
            // Without a channel id nothing is requested.
            val id = channelLD.value?.id ?: return@launch
            val request = (ChannelDetailRequest(getApplication<Application>(), id))
            request.call().collect {
                if (it.userSubscribed) {
                    launch(Dispatchers.Main + SupervisorJob()) {
                        channelLD.value = channelLD.value?.also { ch ->
                            ch.userSubscribed = it.userSubscribed
                        }
                    }
                } else {
                    // Not subscribed yet: run the subscription request
                    fetch(handler)
                }
            }
        }
    }

    /**
     * Defaults to true; passing false marks the channel unsubscribed locally, with no network
     * call.
     */
    fun refreshSubStatus(hasUser: Boolean = true) {
        if (hasUser) {
            if (channelLD.value != null && channelLD.value!!.id != null) {
                val id = channelLD.value!!.id!!
                launch(Dispatchers.IO) {
                    val request = (ChannelDetailRequest(getApplication<Application>(), id))
                    request.call().collect {
                        setUserSubscribed(it.userSubscribed)
                    }
                }
            }
        } else {
            setUserSubscribed(false)
        }
    }

}
