package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.CoroutineContext

/**
 * Base class for flow operators that use outer channel for builder operations.
 */
@PublishedApi
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField protected val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    /**
     * Collects the upstream straight into collector in the current coroutine. Both the direct fast
     * paths and the channel producer path end up here.
     */
    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    // Collects upstream in newContext while emitting into the collector in the original context
    private suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) {
        // Emissions are switched back to the caller's context while upstream runs in newContext,
        // so downstream sees its own context.
        val originalContextCollector = collector.withUndispatchedContextCollector(coroutineContext)
        return withContextUndispatched(newContext, originalContextCollector, block = { flowCollect(it) })
    }

    override suspend fun collect(collector: FlowCollector<T>) {
        // fast-path when upstream flow doesn't have its own dispatcher -- delegate directly
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            val newContext = collectContext.newCoroutineContext(context) // compute resulting collect context, we might already have it
            // newCoroutineContext adds the operator's context to the caller's. When the result is
            // unchanged, no context switch is needed.
            if (newContext == collectContext) {
                return flowCollect(collector) // fast path, same scope as was invoked in
            }
            // Slow path, made a new context by adding more elements
            // Lets avoid extra scoping & copying of the collector and call directly like this
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                return collectWithContextUndispatched(collector, newContext)
            }
        }
        // A buffered capacity or a different dispatcher needs ChannelFlow's channel and its
        // separate producer coroutine.
        return super.collect(collector)
    }

    /**
     * This is the producer side of the channel path: each upstream emission is sent into the
     * scope's channel.
     */
    override suspend fun collectTo(scope: ProducerScope<T>) =
        flowCollect(SendingCollector(scope))

    override fun toString(): String = "$flow -> ${super.toString()}"
}
