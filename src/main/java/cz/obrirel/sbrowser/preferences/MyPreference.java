/*
 * Preference whose title is drawn in a custom colour, primary_1 by default. The colour is stored
 * and applied on each bind, and setTitleColor also repaints the most recently bound title view at
 * once.
 */
package cz.obrirel.sbrowser.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import cz.obrirel.sbrowser.R;

import androidx.preference.PreferenceViewHolder;

public class MyPreference extends Preference
{
	private TextView mTitleView;
	private int titleColor;

	public MyPreference(Context context) {
		super(context, null);
		init(context);
	}

	public MyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr, 0);
		init(context);
	}

	private void init(Context context)
	{
		titleColor = context.getColor(R.color.primary_1);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		// Kept so setTitleColor can recolour a row already on screen; it stays null until the
		// first bind.
		mTitleView = (TextView) holder.findViewById(android.R.id.title);
		if(null != mTitleView) {
			mTitleView.setTextColor(titleColor);
		}
	}

	/**
	 * Before any bind only the stored value changes, and it takes effect at the next bind.
	 */
	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		if(null != mTitleView) {
			mTitleView.setTextColor(titleColor);
		}
	}
}
