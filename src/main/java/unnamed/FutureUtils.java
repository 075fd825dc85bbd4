/*
 * Static helpers for futures and collections. They cover blocking reads that survive interrupts,
 * wrapping and combining futures, attaching a completer callback with optional fallback linking,
 * set hash sums, bulk removal, and building lazily measured layout items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class FutureUtils {
    /**
     * Blocks on get and retries after each InterruptedException while remembering it. The
     * interrupt flag is restored before the method returns or rethrows, so the caller still sees
     * the interrupt. Other failures from get, such as ExecutionException, propagate unchanged.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean z = false;
        while (true) {
            try {
                Object obj = future.get();
                if (z) {
                    Thread.currentThread().interrupt();
                }
                return obj;
            } catch (InterruptedException unused) {
                z = true;
            } catch (Throwable th) {
                if (z) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
        }
    }

    public static m75 wrapNullable(Object obj) {
        // Null maps to the shared m75.i instance, and any other value is wrapped in a new m75 with
        // tag 0.
        return obj == null ? m75.i : new m75(obj, 0);
    }

    public static bd6 toSafeFuture(bd6 future) {
        future.getClass();
        // A future that is already done is returned as is, and a pending one is wrapped through
        // w6e.b around an hd4.
        return future.isDone() ? future : w6e.b(new hd4(future, 0));
    }

    public static void addCallback(bd6 future, CompleterState completerState) {
        // Uses fallback linking and the executor from ExecutorHolder.a.
        addCallbackInternal(true, future, completerState, ExecutorHolder.a());
    }

    public static void addCallbackInternal(boolean linkFallback, bd6 future, final CompleterState completerState, pv2 executor) {
        future.getClass();
        completerState.getClass();
        executor.getClass();
        // The jd4 listener forwards the future's outcome to the completer through sc4 and is
        // registered on future with the given executor.
        jd4 listener = new jd4(0, future, new sc4(completerState, 1));
        future.a(listener, executor);
        // When linking is on, a TaskRunner2 over the future is attached to the completer's
        // fallbackFuture. If that field is null, nothing is linked and no error occurs.
        if (linkFallback) {
            final TaskRunner2 taskRunner2 = new TaskRunner2(future, 20);
            pv2 directExecutor = ExecutorHolder.a();
            z4 fallback = completerState.fallbackFuture;
            if (fallback != null) {
                fallback.a(taskRunner2, directExecutor);
            }
        }
    }

    public static l21 combineFutures(List list, zw9 zw9Var, uk4 uk4Var) {
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each item's c() future is first passed through toSafeFuture, so completed futures
            // are kept as they are and pending ones are wrapped.
            arrayList.add(toSafeFuture(((gn2) it.next()).c()));
        }
        // The list of futures is copied into a ListFutureImpl, wrapped with uk4Var and 5000L, then
        // wrapped again in a Callback that also carries zw9Var and the original list.
        l21 combined = w6e.b(new zu1(new ListFutureImpl(new ArrayList(arrayList), false, ExecutorHolder.a()), uk4Var, 5000L));
        return w6e.b(new Callback(combined, zw9Var, list, 7));
    }

    public static QrResult transformWith(bd6 future, u30 u30Var, Executor executor) {
        QrResult qrResult = new QrResult(u30Var, future);
        // The QrResult is both the returned future and the listener registered on future with
        // executor.
        future.a(qrResult, executor);
        return qrResult;
    }

    public static int sumHashCodes(Set set) {
        int i = 0;
        for (Object obj : set) {
            // Null elements count as 0, and int addition wraps on overflow, as the Set hash code
            // rule requires.
            i += obj != null ? obj.hashCode() : 0;
        }
        return i;
    }

    public static boolean removeAllElements(g1a target, Collection collection) {
        collection.getClass();
        // A kvc view is first replaced by the collection its a() returns.
        if (collection instanceof kvc) {
            collection = ((kvc) collection).a();
        }
        boolean z = false;
        // When collection is a Set larger than target, the method walks target and checks
        // membership instead. For example, removing a 1000-element set from a 10-element target
        // costs 10 lookups rather than 1000 remove calls.
        if ((collection instanceof Set) && collection.size() > target.size()) {
            Iterator it = target.iterator();
            while (it.hasNext()) {
                if (collection.contains(it.next())) {
                    it.remove();
                    z = true;
                }
            }
            return z;
        }
        // Otherwise each element is removed through its own call, and z becomes true if any single
        // removal succeeded.
        for (Object obj : collection) {
            z |= target.remove(obj);
        }
        return z;
    }

    /**
     * Builds the fs6 for item i. Its measured list is taken from cache when present; otherwise
     * each of scope.b(i)'s measurables gets Q(j), and the list is stored under i before the fs6 is
     * built.
     */
    public static final fs6 createLayoutItem(z56 scope, int i, long j, n48 itemProvider, long j2, xn0 xn0Var, g16 g16Var, int i2, pd7 cache) {
        n08 orientation = n08.Vertical;
        Object key = itemProvider.e(i);
        List list = (List) cache.b(i);
        if (list == null) {
            List measurables = scope.b(i);
            int size = measurables.size();
            ArrayList arrayList = new ArrayList(size);
            for (int i3 = 0; i3 < size; i3++) {
                arrayList.add(((xr6) measurables.get(i3)).Q(j));
            }
            cache.i(i, arrayList);
            list = arrayList;
        }
        return new fs6(i, i2, list, j2, key, xn0Var, g16Var);
    }

    public static Object getDoneNow(Future future) throws ExecutionException {
        // f8d.h is handed the done flag and a message naming the future before the result is read
        // through getUninterruptibly.
        boolean done = future.isDone();
        f8d.h("Future was expected to be done, " + future, done);
        return getUninterruptibly(future);
    }
}
