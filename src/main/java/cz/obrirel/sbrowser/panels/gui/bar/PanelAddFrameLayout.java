/*
 * A frame layout that copies its background resource onto a separate buffer view.
 * setBackgroundResource remembers the resource and applies it to the buffer once known.
 * setBufferView, run on each drawable state change, finds the buffer through the parent, as the
 * buffer body in a FrameLayout parent or the remainder view in a RecyclerView parent, and applies
 * the stored resource only when a different buffer view turns up.
 */
package cz.obrirel.sbrowser.panels.gui.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

public class PanelAddFrameLayout extends FrameLayout {

    View buffer;

    int[] color = new int[] { Color.TRANSPARENT,
            Color.parseColor("#FFE5E5E5"),
            Color.TRANSPARENT,
            Color.parseColor("#FF4A4A4A")};

    /**
     * -1 means no resource set yet, so setBufferView leaves the buffer untouched.
     */
    int currentBackgroundResId = -1;

    public PanelAddFrameLayout(Context context) {
        super(context);
    }

    public PanelAddFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelAddFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        setBufferView();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // Resources set before the buffer is found are stored here and applied once it is found.
        currentBackgroundResId = resid;
        if (buffer != null) {
            buffer.setBackgroundResource(resid);
        }
    }

    public void setBufferView() {
        // Remembered so the resource is reapplied only when the found view changes, not on every
        // state change.
        View previous = buffer;
        if (getParent() instanceof FrameLayout) {
            buffer = ((FrameLayout) getParent()).findViewById(R.id.panel_bar_buffer_body);
        } else if (getParent() instanceof RecyclerView) {
            buffer = ((RecyclerView) getParent()).findViewById(R.id.buffer_for_remainder);
        }
        // With a parent of neither type, buffer keeps its previous value and nothing is reapplied.
        if (buffer != null && buffer != previous && currentBackgroundResId != -1) {
            buffer.setBackgroundResource(currentBackgroundResId);
        }
    }
}
