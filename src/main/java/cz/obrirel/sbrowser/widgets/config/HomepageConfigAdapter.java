/*
 * Holds the rows of the homepage widget configuration list and whether each is ticked, in two
 * parallel lists. Row 0 is a null entry that stands for search. It is followed by each Type that
 * has a widget provider class, with Type.SEZNAM_ZPRAVY placed just before Type.NOVINKY. Every row
 * starts ticked and checkbox changes write into mChecked. HomepageConfigActivity reads the rows
 * through getItem, isChecked and getCheckedCount, and saveState and restoreState carry the ticks
 * across activity recreation.
 */
package cz.obrirel.sbrowser.widgets.config;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.model.widgets.Type;

import java.util.ArrayList;

public class HomepageConfigAdapter extends RecyclerView.Adapter<HomepageConfigAdapter.ViewHolder> {
    /**
     * Row types by position; a null entry is the search row.
     */
    private ArrayList<Type> mDataset;
    /**
     * Ticked state by position; the constructor adds to both lists together and later code only
     * sets values, so the two sizes stay equal.
     */
    private ArrayList<Boolean> mChecked;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public CheckBox mCheckBox;
        public ImageView mIcon;

        public ViewHolder(ViewGroup v) {
            super(v);
            mTextView = v.findViewById(R.id.name);
            mCheckBox = v.findViewById(R.id.check);
            mIcon = v.findViewById(R.id.icon);
            Typeface fontNormal = TypefaceHelper.get(v.getContext(), "Roboto-Regular");

            mTextView.setTypeface(fontNormal);

            // Toggling the checkbox fires the listener set in onBindViewHolder, so a tap anywhere
            // on the row updates mChecked.
            v.setOnClickListener(v1 -> mCheckBox.setChecked(!mCheckBox.isChecked()));
        }
    }

    public HomepageConfigAdapter() {
        mDataset = new ArrayList<>();
        mChecked = new ArrayList<>();

        mDataset.add(null);
        mChecked.add(true);

        // Type.SEZNAM_ZPRAVY is skipped in the loop and inserted later at the position of Type.NOVINKY
        int size = mDataset.size();
        // size is the index a type takes when added. It grows for every non-skipped type,
        // including those without a provider class. Example: if Type.NOVINKY is the first type
        // reached and it has a provider, it is added at 1 and pos is 1, so the later insert puts
        // SEZNAM_ZPRAVY at 1 and pushes Type.NOVINKY to 2.
        int pos = -1;
        for (Type type : Type.values()) {
            // Type.EMAIL_V11 never gets a row.
            if (type == Type.EMAIL_V11 || type == Type.SEZNAM_ZPRAVY) {
                continue;
            }
            if (type == Type.NOVINKY) {
                pos = size;
            }
            if (type.getWidgetProviderClass() != null) {
                mDataset.add(type);
                mChecked.add(true);
            }
            size++;
        }
        if (pos != -1) {
            // Added without a provider-class check, and only when Type.NOVINKY was reached in the
            // loop.
            mDataset.add(pos, Type.SEZNAM_ZPRAVY);
            mChecked.add(pos, true);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_homepage_config_row, parent, false);
        return new ViewHolder((ViewGroup) v);
    }

    @Override
    public void onBindViewHolder(@NonNull HomepageConfigAdapter.ViewHolder holder, int position) {
        Type type = mDataset.get(position);
        if (type == null) {
            Context context = Application.getAppContext();
            holder.mTextView.setText(context.getString(R.string.widget_search_for_homepage));
            holder.mIcon.setImageResource(R.drawable.ic_app_seznam);
        } else {
            holder.mTextView.setText(type.getName());
            holder.mIcon.setImageResource(type.getIconId());
        }

        // The listener is replaced before setChecked, so the old listener of a recycled holder,
        // still bound to its previous position, cannot overwrite that position's state; setChecked
        // then writes this position's own value back.
        holder.mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mChecked.set(position, isChecked));
        holder.mCheckBox.setChecked(isChecked(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public Type getItem(int position) {
        return mDataset.get(position);
    }

    public boolean isChecked(int position) {
        // Out-of-range positions read as unticked instead of throwing.
        if (position < 0 || position >= mChecked.size()) {
            return false;
        }

        return mChecked.get(position);
    }

    /**
     * The search row is counted too.
     */
    public int getCheckedCount() {
        int checkedCount = 0;

        for (Boolean checked : mChecked) {
            if (checked) {
                checkedCount++;
            }
        }

        return checkedCount;
    }

    public void restoreState(Bundle savedInstanceState) {
        boolean[] checked = savedInstanceState.getBooleanArray("widgets_checked");
        // A saved array of a different length is ignored and the rows keep their current ticks.
        if (checked != null && checked.length == mChecked.size()) {
            for (int i = 0; i < checked.length; i++) {
                mChecked.set(i, checked[i]);
            }
        }
    }

    public void saveState(Bundle outState) {
        boolean[] checked = new boolean[mChecked.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = mChecked.get(i);
        }
        // The key must match the one restoreState reads.
        outState.putBooleanArray("widgets_checked", checked);
    }
}
