package cz.obrirel.sbrowser.favorites

import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3

/**
 * An event for the screens' observers: each value is delivered once. The delivery rules are
 * those of [SingleLiveData3].
 */
open class SingleLiveEvent<T> : SingleLiveData3<T>()
