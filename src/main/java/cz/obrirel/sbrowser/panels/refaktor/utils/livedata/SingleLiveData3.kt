/*
 * Delivers each value set on it at most once to every observer added through observe or
 * observeForever, by registering a wrapper in its place. Each wrapper owns a flag in map. setValue
 * raises all flags before dispatching, and a wrapper forwards a value only when it can switch its
 * flag from true back to false. wrappers links the caller's observer to its wrapper, so
 * removeObserver can find it.
 */
package cz.obrirel.sbrowser.panels.refaktor.utils.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData whose only purpose is to deliver each value only once, also to
 * observers registered with observeForever.
 */

open class SingleLiveData3<T> : MutableLiveData<T>() {

    private val map = HashMap<Observer<in T>, AtomicBoolean>()

    // keeps reference to the real observer
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    private fun createWrapper(observer: Observer<in T>): Observer<in T> {
        // lateinit lets the lambda use its own reference as its key in map.
        lateinit var wrapper: Observer<T>
        wrapper = Observer<T> { data ->
            if ((map[wrapper] ?: AtomicBoolean(false)).compareAndSet(true, false)) {
                observer.onChanged(data)
            }
        }
        return wrapper
    }

    private fun mainThread(action:()->Unit) {
        // On the main thread the action runs at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            Handler(Looper.getMainLooper()).post {
                action()
            }
        }
    }

    fun call() {
        value = null
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = createWrapper(observer)
        wrappers[observer] = wrapper
        map[wrapper] = AtomicBoolean(false)
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = createWrapper(observer)
        wrappers[observer] = wrapper
        map[wrapper] = AtomicBoolean(false)
        super.observeForever(wrapper)
    }

    override fun postValue(value: T) {
        // Going through the overridden setValue arms the flags for each posted value.
        mainThread { setValue(value)}
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        // If the argument was itself a wrapper, this drops the entry that maps to it.
        if (wrapper == null) wrappers.values.remove(observer)
        val target: Observer<in T> = wrapper ?: observer
        map.remove(target)
        super.removeObserver(target)
    }


    override fun setValue(t: T?) {
        for (entry in map.values) {
            entry.set(true)
        }
        super.setValue(t)
    }
}
