package cz.obrirel.ads.model

/**
 * An item whose data comes in a second request: [uncompletedDataUrl] tells where, and
 * [setCompletableData] fills it in.
 */
interface Completable<T> {
    val uncompletedDataUrl: String?

    fun isComplete(): Boolean

    fun setCompletableData(data: T?)
}
