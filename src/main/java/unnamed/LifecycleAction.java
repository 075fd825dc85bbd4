/*
 * Reacts to a listener being added or removed by acting on its target, with kind choosing the
 * target type. Kind 0 sets the target's registration in its host parent's registry, kind 1 starts
 * or stops a session, and any other kind enables or disables a toggle. Each removal undoes the
 * matching addition.
 */
package unnamed;

public final class LifecycleAction extends ListenerTrackingBase
{
    public final int kind;
    public final ListenerTarget target;
    
    public LifecycleAction(final ListenerTarget target, final int kind) {
        super(6);
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onListenerAdded() {
        // target must be an instance of the class that matches kind; otherwise the cast throws
        // ClassCastException.
        switch (this.kind) {
            default: {
                ((ToggleTarget)this.target).toggle.setEnabled(true);
                return;
            }
            case 1: {
                ((SessionTarget)this.target).start();
                return;
            }
            case 0: {
                final RegisteredTarget registered = (RegisteredTarget)this.target;
                ((HostComponent)registered.owner.host).parent.registry.setRegistered(registered, true);
                return;
            }
        }
    }
    
    @Override
    public final void onListenerRemoved() {
        switch (this.kind) {
            default: {
                ((ToggleTarget)this.target).toggle.setEnabled(false);
                return;
            }
            case 1: {
                final SessionTarget session = (SessionTarget)this.target;
                // A session that is already released is not stopped again.
                if (!session.released.get()) {
                    session.stop();
                }
                return;
            }
            case 0: {
                final RegisteredTarget registered = (RegisteredTarget)this.target;
                ((HostComponent)registered.owner.host).parent.registry.setRegistered(registered, false);
                return;
            }
        }
    }
}
