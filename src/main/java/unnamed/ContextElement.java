/*
 * Coroutine context element that always reports ContextKeyHolder.KEY, so a context keeps at most
 * one such element.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public interface ContextElement extends CoroutineContext.Element {
    @Override
    default kotlin.coroutines.f getKey() {
        return ContextKeyHolder.KEY;
    }

    Object executeWith(Function1 block, Continuation continuation);
}
