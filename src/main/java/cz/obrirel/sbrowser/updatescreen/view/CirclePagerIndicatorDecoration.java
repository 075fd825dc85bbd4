/*
 * Draws a row of dots over a horizontally paged RecyclerView, one per adapter item, with a red dot
 * over the slot of the first visible item. onDrawOver recomputes the layout every frame from the
 * adapter count and the parent size, paints all the grey dots first and then the highlight, so the
 * highlight lands on top. Both drawing helpers share one Paint, and each sets its own colour
 * before drawing. Sizes are fixed in pixels from the system display density, while the distance
 * from the bottom edge is taken from the given context.
 */
package cz.obrirel.sbrowser.updatescreen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.view.ViewUtils;

public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Density of the system display, read once per class load; every size below is derived from
     * it. At density 2 the dot slot is 32 px long and the gap between slots is 8 px.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    private final int mIndicatorHeight = (int) (DP * 16);

    private final float mIndicatorStrokeWidth = DP * 2;

    private final float mIndicatorItemLength = DP * 16;
    private final float mIndicatorItemPadding = DP * 4;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Shared by the grey and red passes; the stroke settings have no visible effect because the
     * style is FILL and only circles are drawn.
     */
    private final Paint mPaint;
    private int colorActive = 0x727272;
    private int colorInactive = 0xF44336;

    private final int indicatorOffset;

    public CirclePagerIndicatorDecoration(Context context) {

        mPaint = new Paint();
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // Gap between the bottom of the RecyclerView and the indicator area.
        indicatorOffset = ViewUtils.convetrDpToPx(context, 12F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDrawOver(c, parent, state);

        // The count is read on every frame, so dots appear or disappear as soon as the adapter
        // changes.
        int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = mIndicatorItemLength * itemCount;
        float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
        float indicatorTotalWidth = paddingBetweenItems + totalLength;
        // Worked example at density 2 with 3 items in a 1080 px wide parent: total width is 96 +
        // 16 = 112, so start is (1080 - 112) / 2 - 112 / 3 / 2 = 484 - 18.67 ≈ 465.3.
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F - indicatorTotalWidth / itemCount / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - indicatorOffset - mIndicatorHeight / 2F;

        // Grey dots are drawn before the active page is looked up, so they still appear when no
        // item is laid out.
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The first visible item counts as the active page; while a swipe is in progress, this is
        // the page that is leaving.
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // find offset of active page (if the user is scrolling)
        View firstVisibleItem = layoutManager.findViewByPosition(activePosition);
        int offset = firstVisibleItem.getLeft();
        int width = firstVisibleItem.getWidth();
        // The left edge of the page goes negative as it scrolls away, so -left / width rises from
        // 0 toward 1 during a swipe; for example, a 1080 px page scrolled to left = -270 gives
        // 0.25 before easing.
        float highlightInterpolation = mInterpolator.getInterpolation((float) (offset * -1) / width);

        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, highlightInterpolation, itemCount);
    }

    /**
     * The highlight is drawn at the same x as the grey dot for activePosition, with the same
     * radius, so it covers that dot exactly.
     */
    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY, int activePosition, float highlightInterpolation, int itemCount) {
        mPaint.setColor(Color.RED);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        // Both branches compute the same centre, so the highlight jumps from slot to slot rather
        // than sliding with the swipe.
        if (highlightInterpolation == 0.0f) {
            c.drawCircle(indicatorStartX + mIndicatorItemLength + (itemWidth * activePosition), indicatorPosY, itemWidth / 6, mPaint);
            return;
        } else {
            c.drawCircle((itemWidth * activePosition) + indicatorStartX + mIndicatorItemLength, indicatorPosY, itemWidth / 6, mPaint);
        }
    }

    /**
     * Each dot is centred one slot length past the start of its slot, and slots are itemWidth
     * apart. At density 2 the centres are start + 32, start + 72, start + 112, and so on, each
     * with radius 40 / 6 ≈ 6.7.
     */
    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        mPaint.setColor(Color.GRAY);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        float start = indicatorStartX;

        for (int i = 0; i < itemCount; i++) {
            // draw a circle for every item
            c.drawCircle(start + mIndicatorItemLength, indicatorPosY, itemWidth / 6, mPaint);
            start += itemWidth;
        }
    }
}
