@file:JvmName("LiveDataExtensionsKt")

package cz.obrirel.kommons.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map as transformationsMap

fun <X, Y> LiveData<X>.map(mapper: (X) -> Y): LiveData<Y> {
    return transformationsMap(mapper)
}

fun <T> LiveData<T>.observeNonNull(lifecycleOwner: LifecycleOwner, setter: (T) -> Unit) {
    // Null values are dropped, so setter never receives null.
    observe(lifecycleOwner) { value -> if (value != null) setter(value) }
}

/**
 * Provede aktivní funkci vyvolající změnu na [MutableLiveData], která propadne jeho observatory
 * a následně vrátí automaticky vrátí [MutableLiveData] zpět na odpovídající null hodnotu.
 *
 * @param value Nová hodnota pro [MutableLiveData], která vyvolá odpovídající akci uvnitř observeru [MutableLiveData].
 */
fun <T> MutableLiveData<T?>.shoot(value: T?) {
    // Only observers active at this moment receive the value; inactive ones later see just the
    // null.
    this.value = value
    this.value = null
}

/**
 * <pre>
 * XxxViewModel.xxxLiveData.observe(this) {
 *      ...
 * }
 * </pre>
 */
fun <T> LiveData<T>.observe(owner: LifecycleOwner, callback: (T) -> Unit) {
    observe(owner, Observer { callback(it) })
}

/**
 * The init block runs immediately with this owner bound.
 */
fun LifecycleOwner.observe(init: LiveDataObservers.() -> Unit): LiveDataObservers = LiveDataObservers(this).also(init)

/**
 * observeForever ignores lifecycles; keep the returned Observer and remove it, or it stays
 * registered.
 */
fun <T : Any?> LiveData<T>.observe(setter: (T) -> Unit): Observer<T> {
    return Observer<T> { t -> setter(t) }
        .also(this::observeForever)
}
