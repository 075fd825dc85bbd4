/*
 * Runnable that acts only while the completer's field d still refers to this task, then passes a
 * value computed from the future on to v2.
 */
package unnamed;

public final class CompleteTask implements Runnable {
    public final l1a completer;
    public final bd6 future;

    public CompleteTask(l1a completer, bd6 future) {
        this.completer = completer;
        this.future = future;
    }

    @Override
    public final void run() {
        if (completer.d == this) {
            Object object = v2.f(future);
            if (v2.B.d(completer, this, object)) {
                v2.c(completer);
            }
        }
    }
}
