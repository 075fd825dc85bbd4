/*
 * A dispatcher that forwards each call to one of two targets, chosen again on every call. While
 * the atomic field i reads 1, calls go to DispatcherDefaults.initial; otherwise they go to the
 * wrapped delegate. The constructor sets i to 1, and nothing in this class changes it, so the
 * initial dispatcher serves calls until other code updates i through stateUpdater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;

public final class DeferredDispatcher extends TaskDispatcher {
    /**
     * The updater finds the field by the name string "i" and requires it to be a volatile int, so
     * renaming or retyping the field makes class initialization fail.
     */
    public static final AtomicIntegerFieldUpdater stateUpdater;

    public final TaskDispatcher delegate;

    // Read through stateUpdater; while it is 1, work goes to DispatcherDefaults.initial.
    public volatile int i;

    static {
        stateUpdater = AtomicIntegerFieldUpdater.newUpdater(DeferredDispatcher.class, "i");
    }

    public DeferredDispatcher(TaskDispatcher delegate) {
        this.delegate = delegate;
        i = 1;
    }

    public final TaskDispatcher resolveDispatcher() {
        if (stateUpdater.get(this) == 1) {
            return DispatcherDefaults.initial;
        }
        return delegate;
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        resolveDispatcher().dispatch(coroutineContext, runnable);
    }

    @Override
    public final void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        resolveDispatcher().dispatchYield(coroutineContext, runnable);
    }

    @Override
    public final boolean isDispatchNeeded(CoroutineContext coroutineContext) {
        return resolveDispatcher().isDispatchNeeded(coroutineContext);
    }

    @Override
    public final TaskDispatcher limitedParallelism(int i) {
        // Returns a view of whichever target is current at this moment, so the returned dispatcher
        // does not follow later changes of i.
        return resolveDispatcher().limitedParallelism(i);
    }

    @Override
    public final String toString() {
        return "DeferredDispatchCoroutineDispatcher(delegate=" + delegate + ")";
    }
}
