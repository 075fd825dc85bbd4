/*
 * Wraps each observer passed to observe in a gate, so each value set reaches that observer at most
 * once. setValue raises the wrapper's flag in map, and the gate clears it when it forwards. A
 * wrapper added later starts with a cleared flag and skips the value already held.
 */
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

    private val sources = HashMap<Observer<in T>, Observer<in T>>()

    fun call() {
        value = null
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = object : Observer<T> {
            override fun onChanged(value: T) {
                // Reading a missing entry as a fresh false flag keeps a removed wrapper from
                // forwarding anything.
                if ((map[this] ?: AtomicBoolean(false)).compareAndSet(true, false)) {
                    observer.onChanged(value)
                }
            }
        }
        map[wrapper] = AtomicBoolean(false)
        sources[wrapper] = observer
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Accepts either a wrapper or the caller's own observer, which is found by scanning
        // sources for it.
        val wrapper: Observer<in T>? = if (map.containsKey(observer)) observer
        else sources.entries.firstOrNull { it.value == observer }?.key
        if (wrapper != null) {
            map.remove(wrapper)
            sources.remove(wrapper)
            super.removeObserver(wrapper)
        } else {
            super.removeObserver(observer)
        }
    }

    override fun setValue(t: T?) {
        for (entry in map) {
            map[entry.key]?.set(true)
        }
        super.setValue(t)
    }
}
