/*
 * Implements the atomic operations a future uses on a FutureListeners object by synchronizing on
 * that same object, so every guarded read-and-write of fields e, d and i shares one monitor.
 * Methods e and f swap a tombstone sentinel into a field and return the previous value. Methods a,
 * b and c replace a field only if it still holds the expected reference. Methods g and h write
 * waiter links and threads directly, without the lock.
 */
package unnamed;

public final class FutureAtomicHelper extends cnd {
    @Override // unnamed.cnd
    public final d2 e(FutureListeners futureListeners) {
        d2 current;
        d2 tombstone = d2.d;
        synchronized (futureListeners) {
            current = futureListeners.e;
            // The write is skipped once the tombstone is present, so a repeated call returns the
            // tombstone itself and leaves the field unchanged.
            if (current != tombstone) {
                futureListeners.e = tombstone;
            }
        }
        return current;
    }

    @Override // unnamed.cnd
    public final s2 f(FutureListeners futureListeners) {
        s2 current;
        s2 tombstone = s2.c;
        synchronized (futureListeners) {
            current = futureListeners.i;
            if (current != tombstone) {
                futureListeners.i = tombstone;
            }
        }
        return current;
    }

    @Override // unnamed.cnd
    public final void g(s2 waiter, s2 next) {
        // Plain field write outside any lock, so the waiter's next link and thread are set without
        // the monitor that guards e, d and i.
        waiter.b = next;
    }

    @Override // unnamed.cnd
    public final void h(s2 waiter, Thread thread) {
        waiter.a = thread;
    }

    @Override // unnamed.cnd
    public final boolean a(FutureListeners futureListeners, d2 expected, d2 update) {
        synchronized (futureListeners) {
            // The match is by reference identity, not equals, so an equal but distinct object
            // counts as a mismatch and leaves the field untouched.
            if (futureListeners.e != expected) {
                return false;
            }
            futureListeners.e = update;
            return true;
        }
    }

    @Override // unnamed.cnd
    public final boolean b(FutureListeners futureListeners, Object obj, Object obj2) {
        synchronized (futureListeners) {
            if (futureListeners.d != obj) {
                return false;
            }
            futureListeners.d = obj2;
            return true;
        }
    }

    @Override // unnamed.cnd
    public final boolean c(FutureListeners futureListeners, s2 expected, s2 update) {
        synchronized (futureListeners) {
            if (futureListeners.i != expected) {
                return false;
            }
            futureListeners.i = update;
            return true;
        }
    }
}
