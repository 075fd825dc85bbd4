/*
 * Wraps a ManagedResource so that recycling can be deferred while the wrapper is locked; get,
 * resource class and size pass straight through. recycle() always records the request, but only
 * when unlocked does it recycle the inner resource, drop it and release this wrapper to POOL.
 * unlock() then completes any request made in the meantime. Both methods are synchronized and call
 * stateVerifier first.
 */
package unnamed;

public final class LockedResource implements ManagedResource, ResultSource {
    public static final ResourcePool POOL;
    public ManagedResource resource;
    public boolean locked;
    public boolean recycleRequested;
    public final StateChecker stateVerifier;

    public LockedResource() {
        this.stateVerifier = new StateChecker();
    }

    @Override
    public final StateChecker resolve() {
        return this.stateVerifier;
    }

    public final synchronized void unlock() {
        this.stateVerifier.verify();
        if (!this.locked) {
            throw new IllegalStateException("Already unlocked");
        }
        this.locked = false;
        if (this.recycleRequested) {
            this.recycle();
        }
    }

    @Override
    public final Object get() {
        return this.resource.get();
    }
    @Override
    public final Class getResourceClass() {
        return this.resource.getResourceClass();
    }
    @Override
    public final int getSize() {
        return this.resource.getSize();
    }
    @Override
    public final synchronized void recycle() {
        this.stateVerifier.verify();
        this.recycleRequested = true;
        if (!this.locked) {
            this.resource.recycle();
            // After the reference is cleared, get, getResourceClass and getSize on this wrapper
            // throw NullPointerException until resource is set again.
            this.resource = null;
            LockedResource.POOL.release(this);
        }
    }

    static {
        POOL = ResourcePools.create(20, new PoolFactory(5));
    }
}
