/*
 * Completes a playlist or download request that was put off until login, once a bundle describing
 * it arrives through onChanged. The pending action is read from the bundle and the media model is
 * taken out of it. The work goes to PodcastUtil.addToPlaylist only when the activity is a
 * media-service handling screen. After that a toast is shown and the shared login bundle LiveData
 * is reset to null, so the same pending action is not replayed.
 */
package cz.obrirel.podcast.util

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import androidx.lifecycle.Observer

open class BaseLoginObserver(val activity: FragmentActivity?) : Observer<Bundle?> {

    private val TAG = "BaseLoginObserver"

    override fun onChanged(value: Bundle?) {
        // A null bundle gives a null action, which falls to the else branch and is only logged.
        val action = if(value != null) with(PodcastUtil) { value.getPodcastLoginAction() } else null
        when (action) {
            PodcastUtil.PendingLoginAction.PLAYLIST_ACTION -> {
                val model = with(PodcastUtil) { value?.getPodcastModel<IBaseMediaModel>() } as IBaseMediaModel
                // If the activity is null or is not a handling screen, nothing is added and
                // loginBundleLD keeps its bundle.
                getHandlingScreen()?.let { handling ->
                    PodcastUtil.addToPlaylist(handling, model)
                    activity?.getString(R.string.pending_action_playlist_add)?.let {
                        SznPodcastModule.showToast(it, 0)
                    }
                    SznPodcastModule.loginBundleLD.value = null
                }
            }
            PodcastUtil.PendingLoginAction.PLAYLIST_EPISODE_ACTION -> {
                val model = with(PodcastUtil) { value?.getPodcastModel<IBaseMediaModel>() } as IBaseMediaModel
                getHandlingScreen()?.let { handling ->
                    PodcastUtil.addToPlaylist(handling, model)
                    activity?.getString(R.string.pending_action_playlist_add)?.let {
                        SznPodcastModule.showToast(it, 0)
                    }
                    SznPodcastModule.loginBundleLD.value = null
                }
            }
            PodcastUtil.PendingLoginAction.PLAYLIST_DOWNLOAD_EPISODE_ACTION -> {
                val model = with(PodcastUtil) { value?.getPodcastModel<IBaseMediaModel>() } as IBaseMediaModel
                getHandlingScreen()?.let { handling ->
                    PodcastUtil.addToPlaylist(handling, model, true)
                    activity?.getString(R.string.pending_action_download_add)?.let {
                        SznPodcastModule.showToast(it, 0)
                    }
                    SznPodcastModule.loginBundleLD.value = null
                }
            }
            else -> {
                Log.w(TAG, "Unknown action: $action")
            }
        }
    }

    /**
     * Smart cast on the activity property; a null activity also yields null.
     */
    private fun getHandlingScreen(): IMediaServiceHandlingScreen? {
        return if (activity is IMediaServiceHandlingScreen) activity
        else null
    }
}
