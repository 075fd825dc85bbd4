package cz.obrirel.emailclient.home

import unnamed.MutableObservableFlag
import unnamed.ObservableFlag
import unnamed.ObservableTransformations

class BottomOffset {
    private val _offset = MutableObservableFlag(0)
    val offset: ObservableFlag = _offset
    /**
     * Negated offset: an offset of 48 gives -48.
     */
    val inverseOffset: ObservableFlag = ObservableTransformations.map(offset) { it.unaryMinus() }

    var value: Int
        get() = _offset.value ?: 0
        set(offset) {
            _offset.postValue(offset)
        }
}
