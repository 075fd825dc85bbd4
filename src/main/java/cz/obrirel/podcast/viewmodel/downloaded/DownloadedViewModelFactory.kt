/*
 * Creates DownloadedViewModel with the stored Application; a requested class that is neither
 * DownloadedViewModel nor one of its supertypes throws IllegalArgumentException.
 */
package cz.obrirel.podcast.viewmodel.downloaded

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DownloadedViewModelFactory(
    private val app: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DownloadedViewModel::class.java)) {
            return DownloadedViewModel(app) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
