/*
 * Wraps an InsetsStateFlow and forwards value reads, snapshots and collection to it unchanged, so
 * it adds no state of its own.
 */
package unnamed;

import java.util.List;

import kotlin.coroutines.CoroutineContext;

public final class DelegatingFlow implements ObservableValue, bd4, CollectableFlow {

    public final ObservableValue delegate;

    public DelegatingFlow(InsetsStateFlow insetsStateFlow) {
        this.delegate = insetsStateFlow;
    }

    @Override // unnamed.CollectableFlow
    public CollectableFlow buffer(CoroutineContext coroutineContext, int i, gv0 overflow) {
        // This flow is returned unchanged only when overflow is DROP_OLDEST and the capacity is 0,
        // 1 or -2, and every other pair goes to SharedFlowFactory.g. For example, i = 1 with
        // DROP_OLDEST returns this, while i = 5 with DROP_OLDEST, or i = 0 with any other
        // overflow, builds a new flow.
        return ((i < 0 || i >= 2) && i != -2) || overflow != gv0.DROP_OLDEST ? SharedFlowFactory.g(this, coroutineContext, i, overflow) : this;
    }

    @Override
    public Object collect(iz3 collector, p22 continuation) {
        return this.delegate.collect(collector, continuation);
    }

    @Override // unnamed.ObservableValue
    public Object getValue() {
        return this.delegate.getValue();
    }

    @Override // unnamed.ObservableValue
    public List snapshot() {
        return this.delegate.snapshot();
    }
}
