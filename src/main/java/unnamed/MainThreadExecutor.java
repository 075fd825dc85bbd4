/*
 * Provides a process-wide executor that posts runnables to the Android main thread. The instance
 * is built lazily with double-checked locking on the class, and the main-thread Handler is
 * likewise created on first post under the HandlerHolder's lock, then reused.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor extends SwitchingExecutor {
    public final HandlerHolder handlerHolder;
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    public static volatile MainThreadExecutor instance;
    public static final DelegatingExecutor sharedExecutor;

    public MainThreadExecutor() {
        super();
        this.handlerHolder = new HandlerHolder();
    }

    public static MainThreadExecutor getInstance() {
        if (MainThreadExecutor.instance != null) {
            return MainThreadExecutor.instance;
        }
        synchronized (MainThreadExecutor.class) {
            // The second check inside the lock stops two threads that both passed the first check
            // from creating two instances.
            if (MainThreadExecutor.instance == null) {
                MainThreadExecutor.instance = new MainThreadExecutor();
            }
        }
        return MainThreadExecutor.instance;
    }

    public final void postToMainThread(final Runnable runnable) {
        final HandlerHolder handlerHolder;
        if ((handlerHolder = this.handlerHolder).handler == null) {
            final Object lock = handlerHolder.lock;
            synchronized (lock) {
                if (handlerHolder.handler == null) {
                    // createAsync yields a Handler whose messages are not held back by
                    // synchronization barriers on the main looper.
                    handlerHolder.handler = Handler.createAsync(Looper.getMainLooper());
                }
            }
        }
        handlerHolder.handler.post(runnable);
    }

    static {
        sharedExecutor = new DelegatingExecutor(0);
    }
}
