/*
 * Routes setup and each incoming event through NodeTraversal.dispatch under the event key, each
 * time with a newly created handler object.
 */
package unnamed;

public final class LifecycleBinder extends NodeBase implements EventNode {
    public SwitchFunction listener;

    @Override
    public final void setup() {
        NodeTraversal.dispatch(this, NodeKeys.EVENT_KEY, new SwitchFunction(7));
    }

    @Override
    public final void onEvent(NodeEvent event) {
        NodeTraversal.dispatch(this, NodeKeys.EVENT_KEY, new EventForwarder(event, 0));
    }
}
