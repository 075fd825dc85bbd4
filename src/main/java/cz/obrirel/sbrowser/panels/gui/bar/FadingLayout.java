/*
 * Colours a panel tab's title fade and its close button according to a colour type. setColor fills
 * a three-stop colour array, records the type in id, then paints. For the plain panel type the
 * fade view's background is cleared; for every other type it gets a left-to-right linear gradient
 * over the three stops. The close button always takes the last stop. The two child views are
 * looked up on demand and again on every layout pass, and drawableStateChanged re-applies the
 * selector colours depending on the drawable state.
 */
package cz.obrirel.sbrowser.panels.gui.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.obrirel.sbrowser.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FadingLayout extends LinearLayout {

    /**
     * Kept so setColor can resolve colour resources for the panel types.
     */
    private final Context context;

    /**
     * Source-only marker for setColor's parameter; it has no members, so nothing checks the value
     * passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GradientTypeColor {
    }

    /**
     * Type codes stored in id; a value matching no case in setColor leaves the colour array
     * unchanged but is still recorded.
     */
    static final int TYPE_NONE = -1;
    static final int TYPE_BASE_BACKGROUND_SELECTOR = 0;
    static final int TYPE_ANONYMOUS_BACKGROUND_SELECTOR = 1;
    static final int TYPE_BASE_PANEL = 2;
    static final int TYPE_BASE_CURRENT_PANEL = 4;

    /**
     * Gradient stops in start, middle, end order, shared by setColor and setGradientColor; the end
     * stop also fills the close button.
     */
    private final int[] color = new int[3];
    /**
     * Last type passed to setColor; -1 matches no case in drawableStateChanged, so state changes
     * do nothing until setColor runs.
     */
    private int id = -1;
    private View fadingView;
    private ImageView closeImageView;

    public FadingLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Looks the children up if either reference is unset, so it works before the first layout; if
     * they are still missing nothing is painted, and the stored colours are used on the next call.
     */
    private void setGradientColor() {
        if (fadingView == null || closeImageView == null) {
            fadingView = findViewById(R.id.panel_bar_item_title_fade);
            closeImageView = findViewById(R.id.panel_bar_item_close);
        }
        if (fadingView != null && closeImageView != null) {
            // The plain panel drops the gradient and gives the close button the end colour.
            if (id == TYPE_BASE_PANEL) {
                fadingView.setBackground(null);
                closeImageView.setBackgroundColor(color[2]);
            } else {
                // A new drawable is built from the current array on each call, so later array
                // changes need another call to show.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                fadingView.setBackground(gd);
                closeImageView.setBackgroundColor(color[2]);
            }
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        switch (id) {
            case TYPE_BASE_PANEL:
                break;
            case TYPE_BASE_BACKGROUND_SELECTOR:
                // Only the exact entry count of four selects the selector colours; any other state
                // array takes the plain panel branch.
                if (getDrawableState().length == 4) {
                    setColor(TYPE_BASE_BACKGROUND_SELECTOR);
                } else {
                    // Paints the plain panel colours but keeps the selector type, so later state
                    // changes still restore the selector colours.
                    setColor(TYPE_BASE_PANEL);
                    id = TYPE_BASE_BACKGROUND_SELECTOR;
                }
                break;
            case TYPE_ANONYMOUS_BACKGROUND_SELECTOR:
                // Unlike the base selector, other state counts leave the last anonymous colours in
                // place.
                if (getDrawableState().length == 4) {
                    setColor(TYPE_ANONYMOUS_BACKGROUND_SELECTOR);
                }
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-resolved on each layout so a later setGradientColor paints the children currently in
        // the hierarchy.
        fadingView = findViewById(R.id.panel_bar_item_title_fade);
        closeImageView = findViewById(R.id.panel_bar_item_close);
    }

    public void setColor(@GradientTypeColor int type) {
        switch (type) {
            case TYPE_BASE_BACKGROUND_SELECTOR:
                color[0] = Color.parseColor("#CCE5E5E5");
                color[1] = Color.parseColor("#E6E5E5E5");
                color[2] = Color.parseColor("#FFE5E5E5");
                break;
            case TYPE_ANONYMOUS_BACKGROUND_SELECTOR:
                color[0] = Color.parseColor("#804A4A4A");
                color[1] = Color.parseColor("#E64A4A4A");
                color[2] = Color.parseColor("#FF4A4A4A");
                break;
            case TYPE_BASE_PANEL:
                color[0] = context.getColor(android.R.color.transparent);
                color[1] = context.getColor(android.R.color.transparent);
                color[2] = context.getColor(R.color.primary_6);
                break;
            case TYPE_BASE_CURRENT_PANEL:
                color[0] = context.getColor(android.R.color.transparent);
                color[1] = context.getColor(android.R.color.transparent);
                color[2] = context.getColor(R.color.base_1);
                break;
        }
        // Set before painting because setGradientColor reads id to decide whether to drop the
        // gradient.
        id = type;
        setGradientColor();
    }
}
