/*
 * Visits pointer nodes for a drag-and-drop session in one of two modes chosen by arity, which is 0
 * from the first constructor and 1 from the second. Each visit returns a traversal action that
 * tells the walk to skip a subtree, continue or stop.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class DragTargetTraversal extends ComposeLambdaBase implements Function1 {

    public final int arity;
    public final BooleanHolder receiver;

    public DragTargetTraversal(DragStartEvent event, PointerNode node, BooleanHolder holder) {
        super(1);
        this.arity = 0;
        this.receiver = holder;
    }


    @Override
    public final Object invoke(Object obj) {
        switch (this.arity) {
            case 0:
                PointerNode pointerNode = (PointerNode) obj;
                // A detached node has its whole subtree skipped, and its fields are left as they
                // are.
                if (!pointerNode.isAttached) {
                    return TraversalAction.SkipSubtreeAndContinueTraversal;
                }
                // A node that still holds a right reference when the session starts is reported as
                // a state error before that reference is cleared.
                if (pointerNode.right != null) {
                    StateErrors.raise("DragAndDropTarget self reference must be null at the start of a drag and drop session");
                }
                pointerNode.right = null;
                BooleanHolder holder = this.receiver;
                boolean value = holder.value;
                holder.value = value;
                return TraversalAction.ContinueTraversal;
            default:
                DropTargetNode targetNode = (DropTargetNode) obj;
                // The first claimed drop target sets the holder's flag to false and cancels the
                // rest of the traversal.
                if (targetNode.claimed) {
                    this.receiver.value = false;
                    return TraversalAction.CancelTraversal;
                }
                return TraversalAction.ContinueTraversal;
        }
    }

    public DragTargetTraversal(BooleanHolder holder) {
        super(1);
        this.arity = 1;
        this.receiver = holder;
    }
}
