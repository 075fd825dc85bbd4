/*
 * SeekBar that adds tick marks through a SeekBarHelper. The three-argument constructor checks the
 * theme, creates the helper and loads its attributes. Drawing and drawable-state changes are then
 * forwarded so the helper's tick mark follows the view's state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import cz.obrirel.di.R;

public class AppCompatSeekBar extends SeekBar {
    private final SeekBarHelper mAppCompatSeekBarHelper;

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarHelper seekBarHelper = this.mAppCompatSeekBarHelper;
        View view = seekBarHelper.hostView;
        Drawable drawable = seekBarHelper.tickMark;
        // setState returns true only when the drawable's appearance changed, so invalidation
        // happens just then. A missing or stateless tick mark is left alone.
        if (drawable != null && drawable.isStateful() && drawable.setState(view.getDrawableState())) {
            view.invalidateDrawable(drawable);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.mAppCompatSeekBarHelper.tickMark;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    public AppCompatSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.seekBarStyle);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick marks are drawn after the base SeekBar, so they paint over what it drew.
        this.mAppCompatSeekBarHelper.drawTickMarks(canvas);
    }

    public AppCompatSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        ThemeVerifier.verify(getContext(), this);
        this.mAppCompatSeekBarHelper = new SeekBarHelper(this);
        this.mAppCompatSeekBarHelper.loadFromAttributes(attributeSet, i);
    }
}
