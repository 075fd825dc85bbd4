/*
 * Frame layout that hides the soft keyboard each time its intercept hook sees a touch event. It
 * then returns the superclass result, so interception itself is unchanged.
 */
package cz.obrirel.sbrowser.favorites.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.view.ViewUtils;

public class FavoriteFrameLayout extends FrameLayout {

	public FavoriteFrameLayout(Context context) {
		super(context);
	}

	public FavoriteFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ViewUtils.hideKeyboard(getContext(), this);

		return super.onInterceptTouchEvent(ev);
	}
}
