/*
 * Lets ViewModelProvider build a PlaylistViewModel with the stored application; any other
 * requested class raises IllegalArgumentException.
 */
package cz.obrirel.podcast.viewmodel.playlist

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PlaylistViewModelFactory(private var app: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PlaylistViewModel::class.java)) {
            return PlaylistViewModel(app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
