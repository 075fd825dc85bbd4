/*
 * Contract for a flow that hands its values to a collector under a suspend continuation.
 */
package unnamed;

public interface CollectableFlow {
    Object collect(FlowValueCollector flowCollector, SuspendContinuation continuation);
}
