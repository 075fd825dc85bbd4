/*
 * Builds PlayerViewModel or ContextMenuViewModel and connects it to the playback manager of the
 * given MediaServiceHandlingScreen. If the manager already exists, onMediaManagerReady is called
 * directly. Otherwise the view model is registered as a listener, and the manager is read once
 * more in case registering made it available.
 */
package cz.obrirel.podcast.compose.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.common.media.service.MediaServiceHandlingScreen

/**
 * Custom ViewModelFactory for PlaybackManagerViewModel subclasses
 */
class HandlingScreenViewModelFactory(private val activity: MediaServiceHandlingScreen?) : ViewModelProvider.Factory {

    /**
     * Throws IllegalArgumentException for any other class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = when {
            // isAssignableFrom is also true when modelClass is a supertype of PlayerViewModel, so
            // checking this branch first means a request for a shared supertype gets a
            // PlayerViewModel.
            modelClass.isAssignableFrom(PlayerViewModel::class.java) -> {
                // With no activity, PlayerViewModel gets a null application and no manager is
                // connected.
                PlayerViewModel(activity?.application)
            }
            modelClass.isAssignableFrom(ContextMenuViewModel::class.java) -> ContextMenuViewModel()
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }

        // Register the ViewModel as a listener for MediaPlaybackManager events
        val mediaPlaybackManager = activity?.mediaPlaybackManager
        if (mediaPlaybackManager == null) {
            activity?.addMediaManagerListener(viewModel)

            // If the manager is also delivered through the listener,
            // PlaybackManagerViewModel.onMediaManagerReady removes its listener before adding it,
            // so a repeated call does not register it twice.
            val managerAfterRegistering = activity?.mediaPlaybackManager
            if (managerAfterRegistering != null) {
                viewModel.onMediaManagerReady(managerAfterRegistering)
            }
        } else {
            viewModel.onMediaManagerReady(mediaPlaybackManager)
        }

        return viewModel as T
    }
}
