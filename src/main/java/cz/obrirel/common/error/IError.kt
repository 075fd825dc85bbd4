package cz.obrirel.common.error

import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

interface IError {

    val showErrorObservable: LiveData<Boolean>?
    val errorHandler: WeakReference<IErrorHandler>
    val errCallback: (ErrorModel) -> Unit
    val retryAction: () -> Unit

    /**
     * Shows error according to set warning text, severity and retry action
     */
    fun notifyManager(severity: Int, @StringRes text: Int, reason: Int) {
        // The handler is held weakly, so once it has been collected nothing happens at all, not
        // even errCallback.
        errorHandler.get()?.let { handler ->
            val model = ErrorModel(homeTabOverride ?: handler.homeTab, severity, text, reason, retryAction)
            val showErrorObservable = showErrorObservable
            if (showErrorObservable != null && handler.errorLifecycleOwner != null) {
                // LiveData observation must start on the main thread, so registration is posted
                // there whatever thread reported the error.
                Handler(Looper.getMainLooper()).post {
                    // The error reaches the manager only once the observable emits true
                    handler.errorLifecycleOwner?.let {
                        showErrorObservable.observe(it, object : Observer<Boolean> {
                            override fun onChanged(value: Boolean) {
                                if (value) {
                                    handler.errorManager.onError(model)
                                    // Removing the observer after the first true delivers this
                                    // model to the manager at most once.
                                    showErrorObservable.removeObserver(this)
                                }
                            }
                        })
                    }
                }
            } else {
                // The manager reads its errors on the main thread, so an error reported on
                // another thread is stored there too.
                Handler(Looper.getMainLooper()).post { handler.errorManager.onError(model) }
            }
            // This runs immediately, even when delivery to the manager is still waiting for the
            // observable.
            errCallback.invoke(model)
        }
    }

    @get:StringRes
    val warningText: Int

    /**
     * Returns home tab, which should be overriden in specific error
     */
    val homeTabOverride: Int?

}
