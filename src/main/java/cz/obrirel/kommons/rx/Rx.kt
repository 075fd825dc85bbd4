package cz.obrirel.kommons.rx

import android.util.Log

/**
 * Global mutable settings; code that already read a value keeps the old one.
 */
object Rx {

    /**
     * Provide your own implementation of [IRxSchedulers] - for example from dependency injection
     */
    var schedulers: IRxSchedulers =
        StandardRxSchedulers()

    /**
     * Default error handler, logs the Throwable.
     */
    var defaultErrorHandler: (Throwable) -> Unit = { Log.e("DefaultRxHandler", "$it") }
}
