/*
 * Holds one process-wide started flag, initially false, in an AtomicBoolean that any thread can
 * read or compare-and-set atomically.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AppStartFlag {
    public static final AtomicBoolean sStarted = new AtomicBoolean(false);
}
