/*
 * Implements GestureState by handing locking, activity checks and fraction mapping to one
 * SuspendMutex, while the locked and unlocked flags come from two derived states. The mutex's
 * adapter and both derived states are given this object when they are built, which happens after
 * the counters and queue are created. Callers run blocks under the mutex through withLock.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConcurrencyLimiter implements GestureState {
    public static final MultiDelegate SPEC;
    public float fraction;
    public final IntState activeCount;
    public final IntState pendingCount;
    public final IntState waitingCount;
    public final WaitQueue queue;
    public final IntState maxCount;
    public final SuspendMutex mutex;
    public final DerivedState unlockedState;
    public final DerivedState lockedState;

    static {
        ValueLambda valueLambda = new ValueLambda(13);
        CallbackHolder callbackHolder = new CallbackHolder(12);
        SPEC = new MultiDelegate(26, valueLambda, callbackHolder);
    }

    /**
     * The given count becomes the initial activeCount, and maxCount starts unbounded at
     * Integer.MAX_VALUE.
     */
    public ConcurrencyLimiter(int i) {
        this.activeCount = new IntState(i);
        this.pendingCount = new IntState(0);
        this.waitingCount = new IntState(0);
        this.queue = new WaitQueue();
        this.maxCount = new IntState(Integer.MAX_VALUE);
        FunctionAdapter adapter = new FunctionAdapter(this, 14);
        this.mutex = new SuspendMutex(adapter);
        // Both derived states use the same StateCalculation type over this object, told apart only
        // by the mode 0 or 1.
        this.unlockedState = StateFactory.derivedStateOf(new StateCalculation(this, 0));
        this.lockedState = StateFactory.derivedStateOf(new StateCalculation(this, 1));
    }

    @Override
    public final Object withLock(LockOwner owner, Function2 function2, Continuation continuation) {
        Object result = this.mutex.withLock(owner, function2, continuation);
        if (result == SuspensionMarker.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final boolean isActive() {
        return this.mutex.isActive();
    }

    @Override
    public final boolean isLocked() {
        return (Boolean) this.lockedState.getValue();
    }

    @Override
    public final boolean isUnlocked() {
        return (Boolean) this.unlockedState.getValue();
    }

    @Override
    public final float fractionFor(float f) {
        return this.mutex.fractionFor(f);
    }
}
