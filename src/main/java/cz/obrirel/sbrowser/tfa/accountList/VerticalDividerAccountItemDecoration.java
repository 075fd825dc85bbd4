package cz.obrirel.sbrowser.tfa.accountList;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


/**
 * {@link VerticalDividerAccountItemDecoration} is {@link RecyclerView.ItemDecoration} with divider for tfa account list.
 */
public class VerticalDividerAccountItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private final Rect mBounds = new Rect();


    /**
     * Creates a new Divider ItemDecoration that can be used with a
     * RecyclerView.
     *
     * @param divider A divider {@link android.graphics.drawable.Drawable} to use.
     */
    public VerticalDividerAccountItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets bottom space as tall as the divider, except the one whose adapter
        // position plus one equals the item count (the last one). onDraw paints the divider into that space.
        if(state.getItemCount() != parent.getChildAdapterPosition(view) + 1)
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no layout manager there is nothing laid out to decorate, and a null divider has
        // nothing to paint.
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        drawVertical(c, parent);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // save and restore keep the padding clip from affecting later drawing on the same canvas.
        canvas.save();
        final int left;
        final int right;
        // With clip-to-padding on, dividers span only the padded width and are clipped to the
        // padded area. Otherwise they run the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // The last child gets no divider below it.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation makes the divider follow a child while it animates. The
            // divider fills the bottom of the decorated bounds, which is the offset set in
            // getItemOffsets.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

}
