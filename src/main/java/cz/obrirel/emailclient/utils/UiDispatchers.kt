/*
 * Shared coroutine dispatchers for the app. Each single-thread dispatcher runs its tasks one at a
 * time in submission order, so work sharing one of them never overlaps. The cached pools add
 * threads as load needs them. The executors are created once, and nothing in this object closes
 * them.
 */
package cz.obrirel.emailclient.utils

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object UiDispatchers {

    val async: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val draft: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val emailSync: ExecutorCoroutineDispatcher = Executors.newCachedThreadPool().asCoroutineDispatcher()
    val accountManager: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val inboxManager: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val localDataDispatcher: ExecutorCoroutineDispatcher = Executors.newCachedThreadPool().asCoroutineDispatcher()
    val networkDataDispatcher: CoroutineDispatcher = Dispatchers.IO
}
