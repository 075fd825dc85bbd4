/*
 * Preference category whose bound row shows its title in a medium typeface on a transparent
 * background. After the superclass binds the row, it finds the standard title view and restyles it
 * when present. It then clears the row background.
 */
package cz.obrirel.sbrowser.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import cz.obrirel.sbrowser.helper.TypefaceHelper;

public class MyPreferenceCategory extends PreferenceCategory {
    public MyPreferenceCategory(Context context) {
        super(context);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // A custom layout may lack the standard title view, hence the null check before restyling.
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setTypeface(TypefaceHelper.get(getContext(), "Roboto-Medium"));
        }

        holder.itemView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
    }
}
