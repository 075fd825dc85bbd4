/*
 * Binds LiveData streams to one lifecycle owner, so infix calls route each emitted value to a
 * callback, setter function or mutable property.
 */
package cz.obrirel.kommons.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import kotlin.reflect.KMutableProperty0

class LiveDataObservers(val lifecycleOwner: LifecycleOwner) {
    infix fun <T> LiveData<T>.observe(callback: (T) -> Unit) {
        observe(lifecycleOwner) { callback(it) }
    }

    infix fun <T> LiveData<T>.by(setter: (T) -> Unit) {
        this observe setter
    }

    infix fun <T> LiveData<T>.by(property: KMutableProperty0<T>) {
        // Each emitted value is written straight into the referenced property.
        this observe { property.set(it) }
    }
}
