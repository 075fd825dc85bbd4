package cz.obrirel.sbrowser.panels.refaktor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Mirrors this live data and, whenever [liveData] holds a non-null value,
 * emits the result of [block] applied to it.
 */
fun <K, R> MutableLiveData<R>.combineWith(liveData: LiveData<K>, block: (K) -> R):
        LiveData<R> {

    val result = MediatorLiveData<R>()
    // Changes of this live data are passed through unchanged; only values from [liveData] go
    // through [block].
    result.addSource(this) { result.value = this.value }
    result.addSource(liveData) {
        val value = liveData.value
        // A null from [liveData] is dropped, so the result keeps its previous value.
        if (value != null) result.value = block(value)
    }

    return result
}

/**
 * Emits a (copied) value when nothing was emitted yet or when [comparator]
 * returns true for the current and the new value.
 */
fun <X> LiveData<X>.distinctUntilChanged(
    comparator: (oldItem: X, newItem: X) -> Boolean,
    copier: (x: X) -> X = { x -> x }
): LiveData<X> {
    val result = MediatorLiveData<X>()
    var isFirst = true

    // Seeding from a value that is already set makes the first source emission go through
    // [comparator] instead of being taken unconditionally.
    if (isInitialized) {
        @Suppress("UNCHECKED_CAST")
        val seed = value as X
        result.value = copier(seed)
        isFirst = false
    }

    result.addSource(this) {
        @Suppress("UNCHECKED_CAST")
        if (isFirst || comparator(result.value as X, it)) {
            isFirst = false
            // With a copying [copier], later in-place changes to the source object cannot alter
            // the value compared against next time.
            result.value = copier(it)
        }
    }
    return result
}

/**
 * Skips the first emitted value and forwards all following ones.
 */
fun <X> LiveData<X>.ignoreFirst(): LiveData<X> {
    val result = MediatorLiveData<X>()
    var isFirst = true

    result.addSource(this) {
        // If this already holds a value when the mediator becomes active, that held value is the
        // delivery skipped here.
        if (isFirst) {
            isFirst = false
        } else {
            result.value = it
        }
    }
    return result
}

/**
 * Forwards only the values accepted by [filter].
 */
inline fun <T> LiveData<T>.filter(crossinline filter: (T) -> Boolean): LiveData<T> {
    val mediator = MediatorLiveData<T>()

    mediator.addSource(this) {
        if (filter(it)) mediator.value = it
    }

    return mediator
}

/**
 * Forwards the values accepted by [filter], mapped by [transform].
 */
inline fun <X, Y> LiveData<X>.filterAndMap(
    crossinline filter: (X) -> Boolean,
    crossinline transform: (X) -> Y
): LiveData<Y> {

    val mediator = MediatorLiveData<Y>()

    mediator.addSource(this) {
        if (filter(it)) mediator.value = transform(it)
    }

    return mediator
}

/**
 * Forwards the values accepted by [filter], mapped by [transform],
 * delivering each value to an observer only once.
 */
inline fun <X, Y> LiveData<X>.filterAndMapSingle(
    crossinline filter: (X) -> Boolean,
    crossinline transform: (X) -> Y
): LiveData<Y> {

    // Each mapped value reaches an observer at most once, so a lifecycle restart does not repeat
    // it.
    val mediator = SingleMediatorLiveData<Y>()

    mediator.addSource(this) {
        if (filter(it)) mediator.value = transform(it)
    }

    return mediator
}

/**
 * Delivers only the next value to [observer], then removes it.
 */
fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            // Removing before delivering means a value set from inside [observer] no longer
            // reaches this wrapper.
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

/**
 * Delivers only the next value to [observer], then removes it.
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    // With no lifecycle owner, the wrapper stays registered until a value arrives.
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}
