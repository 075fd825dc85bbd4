package cz.obrirel.sbrowser.async

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/**
 * Creates [ProcessAsyncViewModel] (an AndroidViewModel) for the given application.
 */
class ProcessAsyncViewModelFactory(application: Application) : ViewModelProvider.AndroidViewModelFactory(application)
