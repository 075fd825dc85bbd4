/*
 * Runs background work keyed by an integer request code and publishes each outcome into one
 * LiveData map. run() skips a code that is still running, computes on Default, and stores (result,
 * null) or (null, exception) under the code. It then posts the map and frees the code. Observers
 * made by createObserver see every stored entry on each change, including ones already handled,
 * until consume() removes them.
 */
package cz.obrirel.sbrowser.async

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel pro sledování a zpracování asynchronních operací
 *
 * Výsledky se observerům předávají na mainthreadu
 */
class ProcessAsyncViewModel(app: Application): AndroidViewModel(app) {
    val runningReqs = mutableListOf<Int>()

    val resultData: MutableLiveData<HashMap<Int, Pair<Any?, Exception?>>> = MutableLiveData<HashMap<Int, Pair<Any?, Exception?>>>().apply { value = HashMap() }

    fun consume(requestCode: Int) {
        // Removes without posting a new value, so observers are not notified of the removal.
        resultData.value?.remove(requestCode)
    }

    abstract class AsyncObserver: Observer<HashMap<Int, Pair<Any?, Exception?>>>

    fun createObserver(function: (requestCode: Int, result: Any?, error: Exception?) -> Unit): AsyncObserver = object: AsyncObserver() {
        override fun onChanged(value: HashMap<Int, Pair<Any?,Exception?>>) {
            // Iterates over a copy, so the callback may call consume() without breaking the loop.
            value.toMap().forEach {
                function(it.key, it.value.first, it.value.second)
            }
        }
    }

    fun <T: AsyncObserver> observe(owner: LifecycleOwner, observer: T) {
        resultData.observe(owner, observer)
    }

    fun<T> run(requestCode: Int, mr: () -> T) {
        run(requestCode, object: ThrowingFunction<T>() {
            override fun invokeOrThrow(): T {
                return mr()
            }
        })
    }

    fun <T> run(requestCode: Int, mr: ThrowingFunction<T>) {
        // A second call with a running code is dropped; its function never runs.
        if (runningReqs.contains(requestCode)) return

        runningReqs.add(requestCode)

        viewModelScope.launch(Dispatchers.Main) {
            try {
                val res = withContext(Dispatchers.Default) { mr.invokeOrThrow() }
                // Mutates the shared HashMap in place; a newer outcome for the same code
                // overwrites the older one.
                resultData.value?.set(requestCode, res to null)
                resultData.postValue(resultData.value)
            }catch(e: Exception) {
                e.printStackTrace()
                resultData.value?.set(requestCode, null to e)
                resultData.postValue(resultData.value)
            }finally {
                runningReqs.remove(requestCode)
            }
        }
    }
}
