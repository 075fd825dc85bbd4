/*
 * Wraps a subclass's row views so that a list item can be removed with an animation. getView tags
 * each row, and its optional remove button, with the adapter position. A click or removeItem then
 * finds the matching on-screen child, slides every later row into the slot before it, and shrinks
 * and fades the removed row. When that finishes, the listener gets the position. A single
 * isAnimating flag blocks overlapping removals and makes isEnabled false while one runs. The
 * adapter never changes its own data; the listener is only told the position.
 */
package cz.obrirel.sbrowser.animatedcollection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cz.obrirel.sbrowser.R;

public abstract class AnimatedBaseAdapter extends BaseAdapter {

    /**
     * Duration in milliseconds, shared by the slide and shrink animations.
     */
    private static final int ANIMATION_DURATION = 300;

    private RemoveListener removeListener = null;
    private int removeHandleResId = -1;
    /**
     * Remembered from the latest getView call. animatedRemove searches this parent's children, so
     * getView must have run before any removal.
     */
    private ViewGroup parent;
    /**
     * True from the start of a removal until its shrink animation ends.
     */
    private boolean isAnimating = false;

    public abstract View getItemView(int itemPosition, View convertView, ViewGroup parent);

    @Override
    public final View getView(int itemPosition, View convertView, ViewGroup parent) {
        this.parent = parent;
        View itemView = getItemView(itemPosition, convertView, parent);
        // The position tag lets animatedRemove map a recycled on-screen child back to its adapter
        // position.
        itemView.setTag(R.id.ITEM_POSITION_KEY, itemPosition);
        if (removeListener != null) {
            // With the one-argument setter the id is -1, View.NO_ID, so findViewById returns null
            // and no button is wired.
            View button = itemView.findViewById(removeHandleResId);
            if (button != null) {
                button.setTag(R.id.ITEM_POSITION_KEY, itemPosition);
                button.setOnClickListener(this::onRemoveClick);
            }
        }
        return itemView;
    }

    private void onRemoveClick(View view) {
        if (!isEnabled()) {
            return;
        }
        Integer ItemPosition = (Integer) view.getTag(R.id.ITEM_POSITION_KEY);
        removeItem(ItemPosition);
    }

    public void removeItem(int itemPosition) {
        if (!isEnabled()) {
            return;
        }
        animatedRemove(itemPosition);
    }

    @SuppressWarnings("Convert2Lambda")
    private void animatedRemove(final int itemPosition) {
        // A second removal asked for during a running one is dropped, not queued.
        if (isAnimating) {
            return;
        }
        isAnimating = true;

        int fromIndex = 0;
        int toIndex = 0;
        // Header and footer children carry no position tag, so they are skipped. For example, 1
        // header, 1 footer and 6 children give indices 1 to 4.
        if (parent instanceof ListView) {
            ListView listView = (ListView) parent;
            fromIndex += listView.getHeaderViewsCount();
            toIndex -= listView.getFooterViewsCount();
        }
        // Find view matching the item position.
        View itemToRemove = null;
        int removedItemIndex = 0;
        for (int i = fromIndex; i < parent.getChildCount() + toIndex; i++) {
            View itemView = parent.getChildAt(i);
            if (itemPosition == (Integer)itemView.getTag(R.id.ITEM_POSITION_KEY)) {
                itemToRemove = itemView;
                removedItemIndex = i;
                break;
            }
        }
        // The row is not on screen, so the listener is called at once with no animation.
        if (itemToRemove == null) {
            isAnimating = false;
            if (removeListener != null) {
                removeListener.onRemoved(itemPosition);
            }
            return;
        }
        final View itemToRemoveF = itemToRemove;

        // Start move animation of items below the removed one.
        float newX = itemToRemove.getX();
        float newY = itemToRemove.getY();
        for (int i = removedItemIndex + 1; i < parent.getChildCount() + toIndex; i++) {
            final View item = parent.getChildAt(i);
            final float currentX = item.getX();
            final float currentY = item.getY();
            item.animate().x(newX).y(newY).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {

                private boolean ended = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The guard makes the reset run once. Afterwards the row goes back to its own
                    // coordinates, so it is not left offset when the list lays out again.
                    if (ended) {
                        return;
                    }
                    ended = true;
                    item.setX(currentX);
                    item.setY(currentY);
                }
            });
            newX = currentX;
            newY = currentY;
        }

        // Start remove animation.
        itemToRemove.animate().scaleX(0).scaleY(0).alpha(0).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {

            private boolean ended = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ended) {
                    return;
                }
                ended = true;
                // Scale and alpha are reset because the view may be recycled for another item.
                itemToRemoveF.setScaleX(1);
                itemToRemoveF.setScaleY(1);
                itemToRemoveF.setAlpha(1);
                // The flag is cleared before the callback, so isEnabled is already true inside
                // onRemoved.
                isAnimating = false;
                if (removeListener != null) {
                    removeListener.onRemoved(itemPosition);
                }
            }
        });
    }

    public boolean isEnabled() {
        return !isAnimating;
    }

    public void setRemoveListener(RemoveListener listener) {
        setRemoveListener(listener, -1);
    }

    /**
     * A removeButtonResId of -1 means no button gets a click handler.
     */
    public void setRemoveListener(RemoveListener listener, int removeButtonResId) {
        this.removeListener = listener;
        this.removeHandleResId = removeButtonResId;
    }
}
