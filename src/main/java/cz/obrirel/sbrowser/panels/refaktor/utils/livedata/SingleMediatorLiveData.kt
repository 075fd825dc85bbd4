/*
 * A MediatorLiveData with the same one-time delivery per value: observe registers a flagged
 * wrapper, setValue raises every flag, and each wrapper forwards a value only while clearing its
 * own flag. For example, a value set while an owner is stopped leaves its flag raised, so the
 * value arrives once when the owner starts again.
 */
package cz.obrirel.sbrowser.panels.refaktor.utils.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A MediatorLiveData whose only purpose is to deliver each value only once.
 */

class SingleMediatorLiveData<T> : MediatorLiveData<T>() {

    private val map = HashMap<Observer<in T>, AtomicBoolean>()

    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    fun call() {
        value = null
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // A destroyed owner is ignored, so no wrapper or map entry is created for it.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val wrapper = object : Observer<T> {
            override fun onChanged(value: T) {
                if ((map[this] ?: AtomicBoolean(false)).compareAndSet(true, false)) {
                    observer.onChanged(value)
                }
            }
        }
        map[wrapper] = AtomicBoolean(false)
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Works whether it is given the caller's observer or its wrapper.
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        map.remove(wrapper)
        wrappers.values.remove(wrapper)
        super.removeObserver(wrapper)
    }

    override fun setValue(t: T?) {
        for (entry in map) {
            map[entry.key]?.set(true)
        }
        super.setValue(t)
    }
}
