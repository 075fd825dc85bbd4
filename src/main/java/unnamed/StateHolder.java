/*
 * Holds an atomically replaceable pending request, initially null, together with a lock created at
 * construction.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class StateHolder {
    public final AtomicReference pendingRequest = new AtomicReference(null);
    public final SharedLock scope;

    public StateHolder() {
        this.scope = Checks.newLock();
    }
}
