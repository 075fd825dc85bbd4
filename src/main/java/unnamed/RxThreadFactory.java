/*
 * Thread factory that names threads prefix-N, taking N from the inherited AtomicLong counter, and
 * makes every thread a daemon with the configured priority. Plain Thread or CustomThread instances
 * are created depending on the flag.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class RxThreadFactory extends AtomicLong implements ThreadFactory
{
    public final String prefix;
    public final boolean useCustomThread;
    public final int priority;
    
    public RxThreadFactory(final String s) {
        // Priority 5 equals Thread.NORM_PRIORITY, and plain Thread objects are used.
        this(s, 5, false);
    }
    
    public RxThreadFactory(final String prefix, final int priority, final boolean useCustomThread) {
        this.prefix = prefix;
        this.priority = priority;
        this.useCustomThread = useCustomThread;
    }
    
    @Override
    public final Thread newThread(final Runnable runnable) {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.prefix);
        sb.append('-');
        // incrementAndGet is atomic, so concurrent calls never share a number. The first thread
        // from a factory with prefix "io" is named "io-1".
        sb.append(this.incrementAndGet());
        final String string = sb.toString();
        Thread thread;
        if (!this.useCustomThread) {
            thread = new Thread(runnable, string);
        }
        else {
            thread = new CustomThread(runnable, string);
        }
        thread.setPriority(this.priority);
        // Daemon threads do not keep the JVM running once all other threads have finished.
        thread.setDaemon(true);
        return thread;
    }
    
    @Override
    public final String toString() {
        return StringHelper.appendAndBuild(new StringBuilder("RxThreadFactory["), this.prefix, "]");
    }
}
