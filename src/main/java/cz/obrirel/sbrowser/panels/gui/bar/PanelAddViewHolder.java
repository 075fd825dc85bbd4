/*
 * Holds the add-panel footer view and its icon, forwards the footer's clicks to the listener
 * given, and acts as its touch listener so a moving finger stops the parent from intercepting the
 * gesture.
 */
package cz.obrirel.sbrowser.panels.gui.bar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

public class PanelAddViewHolder extends RecyclerView.ViewHolder
        implements View.OnTouchListener {

    public View itemView;
    public ImageView icon;

    public PanelAddViewHolder(final View itemView, View.OnClickListener listener) {
        super(itemView);
        this.itemView = itemView;
        icon = itemView.findViewById(R.id.panel_bar_add_item_icon);
        itemView.setOnClickListener(listener);
        itemView.setOnTouchListener(this);
    }

    /**
     * Keeps the parent from intercepting touch events while the finger moves
     * and allows it again when the touch is released or cancelled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                itemView.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                itemView.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        return false;
    }
}
