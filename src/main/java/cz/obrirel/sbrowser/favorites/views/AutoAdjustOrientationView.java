/*
 * Scroll view that shows either its portrait or its landscape child and hides the other, on its
 * first layout and again on the first layout after each configuration change. Tablets always get
 * the portrait child, while phones follow the current screen orientation.
 */
package cz.obrirel.sbrowser.favorites.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.ViewUtils;

public class AutoAdjustOrientationView extends ScrollView {

	public AutoAdjustOrientationView(Context context) {
		super(context);
	}

	public AutoAdjustOrientationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoAdjustOrientationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Cleared by onConfigurationChanged so that the next onLayout reapplies the choice once; later
	 * layouts skip the lookups.
	 */
	private boolean done = false;

	/**
	 * Children with the ids landscape and portrait must both be in this view's hierarchy, or
	 * findViewById returns null here.
	 */
	private void setOrientation(int screenOrientation) {
		if(ViewUtils.isDeviceTablet(getContext())){
			findViewById(R.id.landscape).setVisibility(GONE);
			findViewById(R.id.portrait).setVisibility(VISIBLE);
		}else{
			if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				findViewById(R.id.portrait).setVisibility(GONE);
				findViewById(R.id.landscape).setVisibility(VISIBLE);
			} else {
				findViewById(R.id.landscape).setVisibility(GONE);
				findViewById(R.id.portrait).setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		done = false;
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(!done) {
			setOrientation(ViewUtils.getScreenOrientation(getContext()));
			done = true;
		}
	}
}
