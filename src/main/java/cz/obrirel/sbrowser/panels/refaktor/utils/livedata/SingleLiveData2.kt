package cz.obrirel.sbrowser.panels.refaktor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData whose only purpose is to deliver each value only once.
 */

open class SingleLiveData2<T> : MutableLiveData<T>() {

    private val map = HashMap<Observer<in T>, AtomicBoolean>()

    fun call() {
        value = null
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = object : Observer<T> {
            override fun onChanged(value: T) {
                // The flag is armed by setValue and cleared here, so a value is passed on once per
                // observer and is not repeated when the observer becomes active again.
                if ((map[this] ?: AtomicBoolean(false)).compareAndSet(true, false)) {
                    observer.onChanged(value)
                }
            }
        }
        // A new observer starts disarmed, so it never receives the value already held.
        map[wrapper] = AtomicBoolean(false)
        super.observe(owner, wrapper)
    }

    override fun setValue(t: T?) {
        for (entry in map) {
            map[entry.key]?.set(true)
        }
        super.setValue(t)
    }
}
