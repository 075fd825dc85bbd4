/*
 * A RecyclerView for the speed navigation grid that sets up view recycling and item animation,
 * remembers its spacing decorator, and helps compute the side padding that centers a row of items.
 * After a configuration change it asks its DynamicGridLayoutManager to recompute spans and re-runs
 * the decorations. Two flags gate touch handling: the first swallows gestures by intercepting
 * them, and the second passes them to children while keeping the list itself from reacting.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.adapterhelper.OnStartDragListener;
import cz.obrirel.sbrowser.view.ViewUtils;


public class SpeedNavigationRecyclerView extends RecyclerView implements OnStartDragListener {

    private SpeedItemDecorator speedItemDecorator;
    private boolean touchEventsEnabled = true;
    /**
     * Second touch gate; when false, children still get touches but the list neither intercepts
     * nor scrolls.
     */
    private boolean touchEventsEnabled2 = true;

    private float itemWidth;

    /**
     * Passes a null attribute set and skips the setup in the other constructor, so itemWidth stays
     * 0 and the default pool and animator are kept.
     */
    public SpeedNavigationRecyclerView(Context context) {
        super(context, null);
    }

    public SpeedNavigationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        itemWidth = context.getResources().getDimension(R.dimen.speednav_item_width);

        // pool pro view
        // Keeps at most 20 recycled views of type 0; entries beyond the limit are dropped.
        getRecycledViewPool().setMaxRecycledViews(0, 20);

        ItemAnimator itemAnimator = new DefaultItemAnimator();
        // A change duration of 0 makes changed items swap at once instead of cross-fading.
        itemAnimator.setChangeDuration(0);
        setItemAnimator(itemAnimator);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        // Keeps the most recently added SpeedItemDecorator, while every decoration is still passed
        // on to the list.
        if (decor instanceof SpeedItemDecorator) {
            this.speedItemDecorator = (SpeedItemDecorator) decor;
        }
        super.addItemDecoration(decor);
    }

    public float getItemsWidth(int wantedColumns, int count) {
        // Each item counts as itemWidth plus wantedColumns * 2 of spacing; for example 3 columns,
        // itemWidth 100 and 4 items give (6 + 100) * 4 = 424.
        return (wantedColumns * 2 + itemWidth) * count;
    }

    @SuppressWarnings("SameParameterValue")
    public float getNeededPadding(int wantedColumns, int count) {
        // Half the screen width left over after the items; with a 1080 screen and 424 of items
        // this is 328, and it goes negative when the items are wider than the screen.
        return (ViewUtils.getScreenWidth(getContext()) - getItemsWidth(wantedColumns, count)) / 2;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires a DynamicGridLayoutManager; the span count is recomputed for the new
        // screen, and the decorations are invalidated so their offsets are measured again.
        DynamicGridLayoutManager m = (DynamicGridLayoutManager) getLayoutManager();
        if (m != null) {
            m.resetSpanCount();
        }
        invalidateItemDecorations();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true steals every gesture from the children, and since onTouchEvent then
        // returns false, the gesture is dropped altogether.
        if (!touchEventsEnabled) {
            return true;
        }

        if (!touchEventsEnabled2) {
            return false;
        }

        return super.onInterceptTouchEvent(e);
    }

    /**
     * Despite the parameter name, true enables touch handling and false blocks it.
     */
    public void setTouchEventsEnabled(boolean disable) {
        this.touchEventsEnabled = disable;
    }

    public void setTouchEventsEnabled2(boolean enabled) {
        this.touchEventsEnabled2 = enabled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Either flag being false makes the list ignore its own touches.
        if (!touchEventsEnabled || !touchEventsEnabled2) {
            return false;
        }
        return super.onTouchEvent(e);
    }
}
