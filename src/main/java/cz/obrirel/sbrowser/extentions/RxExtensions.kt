package cz.obrirel.sbrowser.extentions

import cz.obrirel.sbrowser.logging.Timber
import java.util.concurrent.TimeUnit
import unnamed.bp
import unnamed.d14
import unnamed.nx2
import unnamed.t06
import unnamed.t14
import unnamed.y14

/**
 * Safe subscription for [d14]. All callbacks run under one shared lock and none of them
 * is called once the subscription has been cancelled.
 *
 * @param onNext action taken as onNext.
 * @param onError action taken as onError.
 * @param onComplete action if present will be called as onComplete.
 */
fun <T> d14<T>.safeSubscribe(
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit = { Timber.e("DefaultRxHandler%s", it.toString()) },
    onComplete: (() -> Unit)? = null
): nx2 {
    // One lock guards isActive and every callback, so cancellation never interleaves with a
    // callback already running.
    val lock = Any()
    var isActive = true
    // Stops delivering callbacks as soon as the subscription is cancelled
    val source = t14(this, { synchronized(lock) { isActive = false } }, 0)
    // The same object is subscribed and returned, so the caller's handle is this subscriber.
    val subscriber = t06(
        { item: T -> synchronized(lock) { if (isActive) onNext(item) } },
        { error: Throwable -> synchronized(lock) { if (isActive) onError(error) } },
        {
            // Without onComplete, completion is dropped without taking the lock.
            if (onComplete != null) {
                synchronized(lock) {
                    if (isActive) onComplete()
                }
            }
        })
    source.h(subscriber)
    return subscriber
}

/**
 * The callback runs on each timer tick, and errors and completion are ignored.
 */
inline fun startUiTimer(interval: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
                        crossinline callback: ()->Unit): nx2 {
    val timer = d14.k(interval, timeUnit)
        .f(bp.a())
    // onBackpressureLatest: only the latest tick is kept
    return y14(timer, 1)
        .safeSubscribe(onNext={ callback() }, onError={}, onComplete={})
}
