/*
 * Provides compare-and-set on a future's listeners, value and waiters by locking the state
 * object's monitor and comparing by reference; putNext and putThread are plain field writes.
 */
package unnamed;

public final class LockingAtomicHelper extends AtomicHelperBase {
    @Override
    public final boolean casListeners(final FutureState state, final ListenerNode expect, final ListenerNode update) {
        // casValue and casWaiters lock the same monitor, so all three operations are serialized
        // per state object; false means the field no longer held the expected reference.
        synchronized (state) {
            if (state.listeners != expect) {
                return false;
            }
            state.listeners = update;
            return true;
        }
    }

    @Override
    public final void putNext(final WaiterNode waiter, final WaiterNode next) {
        waiter.next = next;
    }

    @Override
    public final boolean casValue(final FutureState state, final Object expect, final Object update) {
        synchronized (state) {
            // The comparison is by reference, not equals, so an equal but distinct object counts
            // as a mismatch.
            if (state.value != expect) {
                return false;
            }
            state.value = update;
            return true;
        }
    }

    @Override
    public final boolean casWaiters(final FutureState state, final WaiterNode expect, final WaiterNode update) {
        synchronized (state) {
            if (state.waiters != expect) {
                return false;
            }
            state.waiters = update;
            return true;
        }
    }

    @Override
    public final void putThread(final WaiterNode waiter, final Thread thread) {
        waiter.thread = thread;
    }
}
