/*
 * Republishes each value it observes into its own MutableLiveData, whose value setter must be
 * called on the main thread.
 */
package cz.obrirel.sbrowser.panels.refaktor.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class ObserverLiveData<T> : Observer<T> {

    val liveData = MutableLiveData<T>()
    override fun onChanged(value: T) {
        liveData.value = value
    }
}
