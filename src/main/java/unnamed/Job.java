/*
 * Coroutine-context element for a cancellable unit of work with a lifecycle, children and
 * completion callbacks. Registering a handler returns a Disposer, and join takes a Resumable
 * continuation.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public interface Job extends CoroutineContext.Element {
    Disposer onCompletion(Function1 handler);

    boolean isCompleted();

    Sequence getChildren();

    void cancel(CancellationException cause);

    boolean isActive();

    boolean isCancelled();

    ChildLink attachChild(ChildJob child);

    boolean start();

    Object join(Resumable continuation);

    Disposer invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Function1 handler);

    CancellationException getCancellationException();
}
