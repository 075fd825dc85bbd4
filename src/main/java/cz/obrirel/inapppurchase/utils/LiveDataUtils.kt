package cz.obrirel.inapppurchase.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

object LiveDataUtils {
    /**
     * This marker type limits the observe extension below to mediators built here.
     */
    class NonNullMediatorLiveData<T> : MediatorLiveData<T>()

    /**
     * Observe multiple live datas at once, when any of them updates, the combiner is called.
     */
    fun <T1, T2, R> combineLatest(source1: LiveData<T1?>, source2: LiveData<T2?>, combiner: Function2<T1?, T2?, R>) =
            NonNullMediatorLiveData<R>().also { mediatorLiveData ->
                val combinerFunction = {
                    val value1 = source1.value
                    val value2 = source2.value
                    mediatorLiveData.value = combiner(value1, value2)
                }

                /**
                 * An update from either source re-runs the combiner with both current values. The
                 * source that has not emitted yet gives null.
                 */
                mediatorLiveData.addSource(source1) { combinerFunction() }
                mediatorLiveData.addSource(source2) { combinerFunction() }
            }

    /**
     * Create non-nullable mediator of a nullable source live data. Does not output when the source emits null.
     */
    fun <T> LiveData<T?>.nonNull() = NonNullMediatorLiveData<T>().also { mediatorLiveData ->
        mediatorLiveData.addSource(this) { if (it != null) mediatorLiveData.value = it }
    }

    /**
     * Null values are skipped, so the observer only receives non-null values.
     */
    fun <T> NonNullMediatorLiveData<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit) =
            observe(owner, Observer { if (it != null) observer(it) })
}
