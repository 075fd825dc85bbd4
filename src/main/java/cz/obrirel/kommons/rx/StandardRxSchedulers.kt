/*
 * Implements the scheduler interface by returning RxJava's built-in schedulers, with the main
 * thread taken from RxAndroid's main-looper scheduler.
 */
package cz.obrirel.kommons.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StandardRxSchedulers: IRxSchedulers {
    override fun newThread() = Schedulers.newThread()

    override fun computation() = Schedulers.computation()

    override fun io() = Schedulers.io()

    override fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

}
