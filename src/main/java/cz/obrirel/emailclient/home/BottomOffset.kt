/*
 * Holds a bottom offset readable directly through value and observable, with its negation, as
 * LiveData.
 */
package cz.obrirel.emailclient.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map


class BottomOffset {
    private val _offset = MutableLiveData(0)
    val offset: LiveData<Int> = _offset
    val inverseOffset: LiveData<Int> = offset.map { it.unaryMinus() }

    @Volatile
    private var latest = 0

    var value: Int
        get() = latest
        set(offset) {
            latest = offset
            // postValue reaches observers later on the main thread, so value may be ahead of
            // offset.
            _offset.postValue(offset)
        }
}
