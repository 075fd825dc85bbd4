/*
 * Adds closing and an exposed backing executor to a task dispatcher. The companion key lets a
 * lookup by TaskDispatcher.Key yield this subtype, or null for other dispatchers.
 */
package unnamed

import java.io.Closeable
import java.util.concurrent.Executor
import kotlin.coroutines.AbstractCoroutineContextKey

public abstract class CloseableDispatcher : TaskDispatcher(), Closeable {

    @OptIn(ExperimentalStdlibApi::class)
    public companion object Key : AbstractCoroutineContextKey<TaskDispatcher, CloseableDispatcher>(
        TaskDispatcher.Key,
        { it as? CloseableDispatcher }
    )

    /**
     * The [Executor] backing this dispatcher.
     */
    public abstract val executor: Executor
}
