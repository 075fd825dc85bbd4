/*
 * Keeps the locals of a suspended process call on its chain processor (cursor, owner, source,
 * child, item list and iterator), together with result and label. It resumes by calling process
 * again, passing itself and two null arguments.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class SuspendingContinuation extends ContinuationImpl {
    public CursorEntry cursor;
    public Object result;
    public int label;
    public OwnerRef owner;
    public Object source;
    public ChildNode child;
    public List items;
    public Iterator iterator;
    public final ChainProcessor invoker;

    public SuspendingContinuation(ChainProcessor processor, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.invoker = processor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit before re-entry and passing this same object lets process keep the
        // saved fields across the suspension.
        this.label |= Integer.MIN_VALUE;
        return this.invoker.process(null, null, this);
    }
}
