/*
 * Base AndroidViewModel that acts as its own coroutine scope. Work runs on Dispatchers.IO under a
 * SupervisorJob, so one failing child does not cancel its siblings, and everything is cancelled in
 * onCleared.
 */
package cz.obrirel.common.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import java.lang.ref.WeakReference
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

abstract class BaseViewmodel(app: Application) : AndroidViewModel(app), LifecycleObserver, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private var job = SupervisorJob()

    var lifecycleOwner: WeakReference<LifecycleOwner> = WeakReference(null)

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
