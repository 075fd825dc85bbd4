/*
 * Exposes a native property as LiveData while it is observed. Activation copies the current value
 * synchronously and installs a delegate that posts later changes, and deactivation clears that
 * delegate.
 */
package cz.obrirel.emailclient.core.jni.wraptools.livedata

import cz.obrirel.emailclient.core.jni.wraptools.INativeProperty
import cz.obrirel.emailclient.core.jni.wraptools.NPropertyDelegate

import androidx.lifecycle.LiveData

class NativePropertyLiveData<T>(
    private val property: INativeProperty<T>,
) : LiveData<T>() {

    override fun onActive() {
        super.onActive()
        value = property.value
        property.setPropertyDelegate(NPropertyDelegate {
            postValue(property.value)
        })
    }

    override fun onInactive() {
        super.onInactive()
        property.clearPropertyDelegate()
    }

}

fun <T> INativeProperty<T>.asLiveData(): LiveData<T> = NativePropertyLiveData(this)
