/*
 * Handles long-press dragging and swiping in the speed navigation list through ItemTouchHelper.
 * getMovementFlags decides which gestures each item allows, based on its view type and the layout
 * manager. canDropOver, onMove and chooseDropTarget restrict and pick drop targets, and the
 * adapter receives each move and swipe. onSelectedChanged and clearView share moveFrom and
 * inMotion, so the view holder is told once when a gesture starts and once, with start and end
 * positions, when it ends.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list.adapterhelper;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Both alpha values are 1, so a selected item stays fully opaque and only swipes fade it.
     */
    private static final float ALPHA_FULL = 1.0f;
    private static final float ALPHA_SELECTED = 1.0f;
    private int moveFrom;
    private final ItemTouchHelperAdapter mAdapter;
    private boolean inMotion = false;
    private boolean disableScroll = false;
    private final int diffThreshold;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
        // The cast happens before the division, so a dimension of 301.5 px becomes 301 and then
        // 75. chooseDropTarget accepts a target whose edge lies up to this many pixels past the
        // dragged edge.
        diffThreshold = (int) context.getResources().getDimension(R.dimen.speednav_bcg_gallery_item_width) / 4;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * View type 6 can only be swiped sideways. Other SpeedNavigationViewHolder items, except type
     * 2, are dragged in all four directions with no swipe in a grid, or dragged vertically and
     * swiped sideways in a list. All other items cannot move.
     */
    @Override
    public int getMovementFlags(@NotNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == 6) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        if (viewHolder instanceof SpeedNavigationAdapter.SpeedNavigationViewHolder && viewHolder.getItemViewType() != 2) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int swipeFlags = 0;
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int swipeFlags = 0;
            final int dragFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public int interpolateOutOfBoundsScroll(@NotNull RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        return disableScroll ? 0 : (int) Math.signum(viewSizeOutOfBounds) * 10;
    }

    @Override
    public boolean canDropOver(@NotNull RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        final boolean valid = current.getItemViewType() == target.getItemViewType() && current.getItemViewType() == 0;
        disableScroll = !valid;
        return valid;
    }

    @Override
    public boolean onMove(@NotNull RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType())
            return false;
        mAdapter.onItemMove(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter receives the binding-adapter position of the swiped item.
        mAdapter.onItemDismiss(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {

        final int right = curX + selected.itemView.getWidth();
        final int bottom = curY + selected.itemView.getHeight();
        RecyclerView.ViewHolder winner = null;
        // Starts below zero, so a target whose edge lines up exactly with the dragged edge (score
        // 0) can still win.
        int winnerScore = -1;
        final int dx = curX - selected.itemView.getLeft();
        final int dy = curY - selected.itemView.getTop();
        final int targetsSize = dropTargets.size();
        for (int i = 0; i < targetsSize; i++) {
            final RecyclerView.ViewHolder target = dropTargets.get(i);

            if (dx > 0) {
                int diff = target.itemView.getRight() - right;
                if (diff < diffThreshold && target.itemView.getRight() > selected.itemView.getRight()) {
                    int absDiff = Math.abs(diff);
                    if (absDiff > winnerScore) {
                        winnerScore = absDiff;
                        winner = target;
                    }
                }
            }
            if (dx < 0) {
                int diff = target.itemView.getLeft() - curX;
                if (diff > -diffThreshold && target.itemView.getLeft() < selected.itemView.getLeft()) {
                    int absDiff = Math.abs(diff);
                    if (absDiff > winnerScore) {
                        winnerScore = absDiff;
                        winner = target;
                    }
                }
            }
            if (dy < 0) {
                int diff = target.itemView.getTop() - curY;
                if (diff > -diffThreshold && target.itemView.getTop() < selected.itemView.getTop()) {
                    int absDiff = Math.abs(diff);
                    if (absDiff > winnerScore) {
                        winnerScore = absDiff;
                        winner = target;
                    }
                }
            }

            if (dy > 0) {
                int diff = target.itemView.getBottom() - bottom;
                if (diff < diffThreshold && target.itemView.getBottom() > selected.itemView.getBottom()) {
                    int absDiff = Math.abs(diff);
                    if (absDiff > winnerScore) {
                        winnerScore = absDiff;
                        winner = target;
                    }
                }
            }
        }
        return winner;
    }

    @Override
    public void onChildDraw(@NotNull Canvas c, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Swipes are drawn here without calling the superclass. A width of 400 and a dX of -100
        // give alpha 0.75, and alpha reaches 0 once the view has moved its full width.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                viewHolder.itemView.setAlpha(ALPHA_SELECTED);
                itemViewHolder.onItemSelected(viewHolder);

                // Only the first selection after clearView records the start position, so later
                // selection changes in the same gesture keep the original moveFrom.
                if (!inMotion) {
                    moveFrom = viewHolder.getLayoutPosition();
                    inMotion = true;
                    itemViewHolder.onItemMoveStart(moveFrom);
                }
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            final int moveTo = viewHolder.getLayoutPosition();
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear(viewHolder);
            itemViewHolder.onItemMoveEnd(moveFrom, moveTo);
            inMotion = false;
        }
    }
}
