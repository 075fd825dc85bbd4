/*
 * An ExpandableListView that, after its normal drawing, lets an optional ItemDecorator draw on the
 * same canvas.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.handoff;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class HandoffExpandableListView extends ExpandableListView {

    private ItemDecorator itemDecorator;

    public HandoffExpandableListView(Context context) {
        super(context);
    }

    public HandoffExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandoffExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The decorator runs after super.onDraw, so its output lands on top. With none set, drawing is
     * unchanged.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemDecorator != null) {
            itemDecorator.onDraw(canvas, this);
        }
    }

    /**
     * Takes effect on the next draw, because no redraw is requested here. Passing null turns
     * decoration off.
     */
    public void setItemDecorator(ItemDecorator itemDecorator) {
        this.itemDecorator = itemDecorator;
    }
}
