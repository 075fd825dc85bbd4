/*
 * Wraps a fixed coroutine context as a scope.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineScopeHolder implements CoroutineScopeBase {
    public final CoroutineContext coroutineContext;

    public CoroutineScopeHolder(final CoroutineContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    /**
     * Renders as CoroutineScope(coroutineContext=...), embedding the context's own string form
     * between the brackets.
     */
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("CoroutineScope(coroutineContext=");
        sb.append(this.coroutineContext);
        sb.append(')');
        return sb.toString();
    }
}
