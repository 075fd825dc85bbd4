/*
 * Atomic field access for future nodes through sun.misc.Unsafe, using field offsets resolved once
 * when the class loads. The read methods detach a whole list by swapping its head for a NULL
 * sentinel. Every compare-and-set method goes through UnsafeCompareAndSwap at the matching offset.
 * writeNext and writeThread are plain putObject stores with no compare.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class UnsafeNodeAccess extends ConcurrentStateHelper {
    public static final long listenersOffset;
    public static final long waitersOffset;
    public static final Unsafe unsafe;
    public static final long valueOffset;
    public static final long threadOffset;
    public static final long nextOffset;

    @Override
    public final Waiter readWaiters(FutureState state) {
        Waiter NULL;
        Waiter head;
        // Retries until the head is swapped for Waiter.NULL, or stops at once if it already is;
        // the caller gets the previous head and owns that list.
        do {
            NULL = Waiter.NULL;

            head = state.e;
        } while (NULL != head && !this.compareAndSetWaiters(state, head, NULL));
        return head;
    }

    @Override
    public final Listener readListeners(FutureState future) {
        Listener tombstone = Listener.NULL;

        Listener head;
        // The same detach loop as readWaiters, applied to the listener list.
        do {
            head = future.i;
        } while (tombstone != head && !this.compareAndSetListeners(future, head, tombstone));

        return head;
    }

    @Override
    public final void writeNext(Listener listener, Listener next) {
        unsafe.putObject(listener, nextOffset, next);
    }

    @Override
    public final void writeThread(Listener listener, Thread thread) {
        unsafe.putObject(listener, threadOffset, thread);
    }

    @Override
    public final boolean compareAndSetWaiters(FutureState state, Waiter expect, Waiter update) {
        return UnsafeCompareAndSwap.compareAndSwap(unsafe, state, waitersOffset, expect, update);
    }

    @Override
    public final boolean compareAndSetValue(FutureNode node, Object expect, Object update) {
        return UnsafeCompareAndSwap.compareAndSwap(unsafe, node, valueOffset, expect, update);
    }

    @Override
    public final boolean compareAndSetListeners(FutureNode node, Listener expect, Listener update) {
        return UnsafeCompareAndSwap.compareAndSwap(unsafe, node, listenersOffset, expect, update);
    }

    static {
        // Unsafe.getUnsafe throws SecurityException unless it is called from bootstrap-loaded
        // code, so the privileged UnsafeAction is the fallback; if that also fails, class loading
        // is aborted.
        Unsafe unsafe1;
        try {
            unsafe1 = Unsafe.getUnsafe();
        } catch (SecurityException e1) {
            try {
                unsafe1 = (Unsafe) AccessController.doPrivileged(new UnsafeAction());
            } catch (PrivilegedActionException e2) {
                Throwable e3 = e2.getCause();
                throw new RuntimeException("Could not initialize intrinsics", e3);
            }

        }
        // Offsets are looked up by field name, so renaming any of these fields makes class
        // initialization fail with RuntimeException.
        try {
            listenersOffset = unsafe1.objectFieldOffset(FutureNode.class.getDeclaredField("i"));
            waitersOffset = unsafe1.objectFieldOffset(FutureNode.class.getDeclaredField("e"));
            valueOffset = unsafe1.objectFieldOffset(FutureNode.class.getDeclaredField("d"));
            threadOffset = unsafe1.objectFieldOffset(Listener.class.getDeclaredField("a"));
            nextOffset = unsafe1.objectFieldOffset(Listener.class.getDeclaredField("b"));
            unsafe = unsafe1;
        } catch (NoSuchFieldException e4) {
            throw new RuntimeException(e4);
        }
    }
}
