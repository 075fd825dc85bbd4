package cz.obrirel.emailclient.core.jni.wraptools.livedata

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent
import cz.obrirel.emailclient.core.jni.wraptools.events.NEventDelegate

import unnamed.zd6

class NativeEventLiveData<T>(
    private val event: INativeEvent<T>,
) : zd6<T>() {

    val delegate = NEventDelegate {
        postValue(event.value)
    }

    override fun onActive() {
        super.onActive()
        // Resets the held value before subscribing, so a value from an earlier activation is not
        // kept.
        value = null
        event.addEventDelegate(delegate)
    }

    override fun onInactive() {
        super.onInactive()
        event.removeEventDelegate(delegate)
    }
}

fun <T> INativeEvent<T>.asLiveData(): zd6<T> = NativeEventLiveData(this)
