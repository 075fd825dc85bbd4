/*
 * Category header styled as a large title. On every bind it recolours the title, sets its size to
 * 27 sp, clears the row background and hides the divider above it. A category flagged in XML also
 * gets a top padding of 20 dp.
 */
package cz.obrirel.sbrowser.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceCategory;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.ViewUtils;

import androidx.preference.PreferenceViewHolder;

public class MasterPreferenceCategory extends PreferenceCategory
{
	/**
	 * Text size of the preference category title
	 */
	private static final int TITLE_TEXT_SIZE_SP = 27;

	/**
	 * Extra space for the first category title (on top).
	 */
	private static final int EXTRA_SPACE_DP = 20;

	/**
	 * Indicates whether this category is first (on top) and should include extra space above the title.
	 */
	private boolean addExtraSpaceOnTop = false;

	public MasterPreferenceCategory(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.getTheme().obtainStyledAttributes(
			attrs, R.styleable.MasterPreferenceCategory, 0, 0
		);
		// Index 0 is the first attribute of the MasterPreferenceCategory styleable, read as false
		// when the attribute is absent.
		addExtraSpaceOnTop = a.getBoolean(0, false);
		a.recycle();
	}

	/**
	 * A category created in code skips attribute parsing, so it never gets the extra top space.
	 */
	public MasterPreferenceCategory(Context context)
	{
		super(context, null);
	}

	@Override
	public void onBindViewHolder(@NonNull PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);

		TextView titleView = (TextView) holder.findViewById(android.R.id.title);
		if (titleView != null) {
			// Without the flag, the current top padding is written back unchanged, so only the
			// text styling changes.
			int paddingTop = addExtraSpaceOnTop ?
				ViewUtils.convetrDpToPx(getContext(), EXTRA_SPACE_DP)
				: titleView.getPaddingTop();

			titleView.setPadding(
				titleView.getPaddingLeft(),
				paddingTop,
				titleView.getPaddingRight(),
				titleView.getPaddingBottom()
			);

			final int primary1Color = getContext().getColor(R.color.primary_1);
			titleView.setTextColor(primary1Color);

			titleView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP,
				TITLE_TEXT_SIZE_SP
			);
		}

		holder.itemView.setBackgroundColor(getContext().getColor(android.R.color.transparent));
		holder.setDividerAllowedAbove(false);
	}
}
