package cz.obrirel.emailclient.utils

import java.util.concurrent.Executors
import unnamed.fj2
import unnamed.ji3
import unnamed.ki3
import unnamed.o42

object UiDispatchers {

    /**
     * Single-thread executors run their tasks one at a time, in submission order.
     */
    val async: ji3 = ki3(Executors.newSingleThreadExecutor())
    val draft: ji3 = ki3(Executors.newSingleThreadExecutor())
    /**
     * Cached pools add threads on demand, so their tasks can run in parallel.
     */
    val emailSync: ji3 = ki3(Executors.newCachedThreadPool())
    val accountManager: ji3 = ki3(Executors.newSingleThreadExecutor())
    val inboxManager: ji3 = ki3(Executors.newSingleThreadExecutor())
    val localDataDispatcher: ji3 = ki3(Executors.newCachedThreadPool())
    val networkDataDispatcher: o42 = fj2.e
}
