package cz.obrirel.common.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import java.lang.ref.WeakReference
import unnamed.l1e
import unnamed.w96
import unnamed.x96
import kotlin.coroutines.CoroutineContext

abstract class BaseViewmodel(app: Application) : AndroidViewModel(app), w96, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.b + job

    /**
     * The getter above reads job on each access, so declaring it later is fine.
     */
    private var job = l1e.a()

    var lifecycleOwner: WeakReference<x96> = WeakReference(null)

    /**
     * Cancels the scope, stopping coroutines started with launch in subclasses.
     */
    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
