/*
 * Exposes a MutableReplayFlow through read-only flow interfaces. Item access and collection go
 * straight to the wrapped flow, while flowOn builds a new flow through SharedFlowFactory with this
 * wrapper as its source.
 */
package unnamed;

import java.util.List;

import kotlin.coroutines.CoroutineContext;

public final class CollectableDelegate implements ReplayFlow, CollectableFlow, ContextualFlow {
    /**
     * Held as ReplayFlow, so only its read operations can be reached through this field.
     */
    public final ReplayFlow delegate;

    public CollectableDelegate(MutableReplayFlow sharedFlow) {
        this.delegate = sharedFlow;
    }

    @Override
    public final List getItems() {
        return this.delegate.getItems();
    }

    @Override
    public final CollectableFlow flowOn(CoroutineContext coroutineContext, int i, SuspendBlock suspendBlock) {
        return SharedFlowFactory.flowOn(this, coroutineContext, i, suspendBlock);
    }

    @Override
    public final Object collect(FlowValueCollector flowCollector, SuspendContinuation continuation) {
        return this.delegate.collect(flowCollector, continuation);
    }
}
