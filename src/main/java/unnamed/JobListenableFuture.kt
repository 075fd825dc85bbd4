/*
 * Adapts a job into a future: the constructor registers on the job an jh callback built from this
 * future and code 27. Each future method then works on the l1a held in underlying, and isCancelled
 * tests whether that l1a's d field is a z1.
 */
package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class JobListenableFuture(
    job: om5,
) : bd6 {
    @JvmField
    val underlying = l1a()

    init {
        job.M(
            jh(
                this,
                27,
            ),
        )
    }

    override fun a(
        runnable: Runnable?,
        executor: Executor?,
    ) = underlying.a(runnable, executor)

    override fun cancel(mayInterruptIfRunning: Boolean) = underlying.cancel(mayInterruptIfRunning)

    override fun get(): Any? = underlying.get()

    override fun isCancelled(): Boolean = underlying.d is z1

    override fun get(
        timeout: Long,
        unit: TimeUnit?,
    ): Any? = underlying.get(timeout, unit)

    override fun isDone() = underlying.isDone
}
