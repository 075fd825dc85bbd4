package cz.obrirel.sbrowser.extentions

import cz.obrirel.sbrowser.logging.Timber
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.subscribers.LambdaSubscriber

/**
 * Safe subscription for [Flowable]. All callbacks run under one shared lock and none of them
 * is called once the subscription has been cancelled.
 *
 * @param onNext action taken as onNext.
 * @param onError action taken as onError.
 * @param onComplete action if present will be called as onComplete.
 */
fun <T> Flowable<T>.safeSubscribe(
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit = { Timber.e("DefaultRxHandler%s", it.toString()) },
    onComplete: (() -> Unit)? = null
): Disposable {
    // One lock guards isActive and every callback, so cancellation never interleaves with a
    // callback already running.
    val lock = Any()
    var isActive = true
    // Stops delivering callbacks as soon as the subscription is cancelled
    val source = this.doOnCancel { synchronized(lock) { isActive = false } }
    // The same object is subscribed and returned, so the caller's handle is this subscriber.
    val subscriber = LambdaSubscriber<T>(
        { item: T -> synchronized(lock) { if (isActive) onNext(item) } },
        { error: Throwable -> synchronized(lock) { if (isActive) onError(error) } },
        {
            // Without onComplete, completion is dropped without taking the lock.
            if (onComplete != null) {
                synchronized(lock) {
                    if (isActive) onComplete()
                }
            }
        }, FlowableInternalHelper.RequestMax.INSTANCE)
    source.subscribe(subscriber)
    return subscriber
}

/**
 * The callback runs on each timer tick, and errors and completion are ignored.
 */
inline fun startUiTimer(interval: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
                        crossinline callback: ()->Unit): Disposable {
    val timer = Flowable.interval(interval, timeUnit)
        .observeOn(AndroidSchedulers.mainThread())
    // onBackpressureLatest: only the latest tick is kept
    return timer.onBackpressureLatest()
        .safeSubscribe(onNext={ callback() }, onError={}, onComplete={})
}
