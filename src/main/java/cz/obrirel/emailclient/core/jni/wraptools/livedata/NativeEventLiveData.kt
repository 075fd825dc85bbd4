package cz.obrirel.emailclient.core.jni.wraptools.livedata

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent
import cz.obrirel.emailclient.core.jni.wraptools.events.NEventDelegate

import androidx.lifecycle.LiveData

class NativeEventLiveData<T>(
    private val event: INativeEvent<T>,
) : LiveData<T>() {

    val delegate = NEventDelegate {
        postValue(event.value)
    }

    override fun onActive() {
        super.onActive()
        // Refreshes the held value from the event before subscribing, so a value from an earlier
        // activation is not kept.
        value = event.value
        event.addEventDelegate(delegate)
    }

    override fun onInactive() {
        super.onInactive()
        event.removeEventDelegate(delegate)
    }
}

fun <T> INativeEvent<T>.asLiveData(): LiveData<T> = NativeEventLiveData(this)
