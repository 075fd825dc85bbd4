/*
 * Declares four RxJava scheduler getters so implementations can be swapped behind one type.
 */
package cz.obrirel.kommons.rx

import io.reactivex.Scheduler

interface IRxSchedulers {
    fun newThread(): Scheduler
    fun computation(): Scheduler
    fun io(): Scheduler
    fun mainThread(): Scheduler
}
