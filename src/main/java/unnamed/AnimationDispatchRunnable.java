package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs one batch of pending animations, then removes that batch from the animator's batch list.
 */
public final class AnimationDispatchRunnable implements Runnable
{
    public final int kind;
    public final ArrayList pending;
    public final ListItemAnimator animator;
    
    public AnimationDispatchRunnable(final ListItemAnimator animator, final ArrayList pending, final int kind) {
        this.kind = kind;
        this.animator = animator;
        this.pending = pending;
    }
    
    // Kind 0 runs the pending moves, 1 the pending changes, any other kind the pending additions.
    @Override
    public final void run() {
        // Every branch empties the batch only after all its items have been started.
        switch (this.kind) {
            default: {
                final Iterator<RecyclerView.ViewHolder> iterator = this.pending.iterator();
                while (iterator.hasNext()) {
                    this.animator.animateAddImpl(iterator.next());
                }
                // remove(Object) matches by equals, so the cleared batch equals any other empty
                // list; the outer list must hold no other empty batch.
                this.pending.clear();
                this.animator.mAdditionsList.remove(this.pending);
                return;
            }
            case 1: {
                final Iterator<PendingChange> iterator2 = this.pending.iterator();
                while (iterator2.hasNext()) {
                    this.animator.animateChangeImpl(iterator2.next());
                }
                this.pending.clear();
                this.animator.mChangesList.remove(this.pending);
                return;
            }
            case 0: {
                // Each move carries its holder and the start and end coordinates.
                for (final PendingMove move : (ArrayList<PendingMove>) this.pending) {
                    this.animator.animateMoveImpl(move.holder, move.fromX, move.fromY, move.toX, move.toY);
                }
                this.pending.clear();
                this.animator.mMovesList.remove(this.pending);
                return;
            }
        }
    }
}
