/*
 * Runs a function on the Default dispatcher and delivers its outcome on the Main dispatcher to an
 * optional ReturnListener: onReturn with the result, or onError with any Exception thrown. The
 * lambda overload wraps its function in a ThrowingFunction and delegates to the other overload.
 */
package cz.obrirel.sbrowser.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Async {
    /**
     * Spustit funkci v coroutine scope - call na Dispatchers.Default, vrací se na Dispatchers.Main
     */
    fun<T> runAsync(function: () -> T, listener: ReturnListener<T>?) : Job {
       return runAsync(object : ThrowingFunction<T>() {
            override fun invokeOrThrow(): T {
                return function()
            }
        }, listener)
    }

    /**
     * Spustit funkci v coroutine scope
     */
    @JvmStatic
    fun <T> runAsync(function: ThrowingFunction<T>, listener: ReturnListener<T>?): Job {
        // A fresh scope per call, tied to no lifecycle, so only the returned Job can cancel the
        // work.
        return CoroutineScope(Dispatchers.Default).launch {
            try {
                val res = function.invokeOrThrow()
                withContext(Dispatchers.Main) {
                    listener?.onReturn(res)
                }
            }catch (e: Exception) {
                e.printStackTrace()
                // With a null listener the exception is only printed.
                withContext(Dispatchers.Main) {
                    listener?.onError(e)
                }
            }
        }
    }
}
