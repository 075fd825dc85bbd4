/*
 * Merges two LiveData into pairs of their latest values, emitting whenever either changes; a side
 * not yet seen stays null.
 */
package cz.obrirel.emailclient.kexts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <A, B> LiveData<A>.combineLatest(b: LiveData<B>): LiveData<Pair<A?, B?>> {
    val result = MediatorLiveData<Pair<A?, B?>>()
    result.value = null

    var lastA: A? = null
    var lastB: B? = null

    result.addSource(this) {
        lastA = it
        result.value = Pair(it, lastB)
    }
    result.addSource(b) {
        lastB = it
        result.value = Pair(lastA, it)
    }

    return result
}
