/*
 * Suspend block holding a scope and collector that, when executed, runs a new FlowTask bound to
 * itself through CoroutineRunner.runWith.
 */
package unnamed;

public final class FlowRunner implements SuspendBlock {
    public final FileSystemAccess scope;
    public final DataCollector collector;

    public FlowRunner(FileSystemAccess coroutineScope, DataCollector flowCollector) {
        this.scope = coroutineScope;
        this.collector = flowCollector;
    }

    @Override // unnamed.SuspendBlock
    public final Object execute(SuspendContinuation continuation) {
        // The continuation must be a SuspendContinuationImpl, or the cast throws
        // ClassCastException.
        return CoroutineRunner.runWith(new SuspendWrapper(new FlowTask(this, 2), null, 4), kotlin.coroutines.g.d, (SuspendContinuationImpl) continuation);
    }
}
