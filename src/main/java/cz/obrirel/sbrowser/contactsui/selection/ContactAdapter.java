/*
 * RecyclerView adapter listing contact accounts. Each row shows a label and a pluralized contact
 * count. Rows can also show a selection switch, and the main selector row gets a divider. A null
 * listener makes the list read-only: switches are hidden and clicks do nothing. With a listener, a
 * click flips the wrapper's isSelected and reports the wrapper and its bound position.
 */
package cz.obrirel.sbrowser.contactsui.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.contactsui.model.ContactAccountWrapper;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    private List<ContactAccountWrapper> items;
    private OnItemClickListener itemClickListener;

    public ContactAdapter(@Nullable OnItemClickListener listener) {
        itemClickListener = listener;
        // Starts empty until setData supplies items.
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public ContactAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position), itemClickListener, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the adapter data and refreshes the list.
     *
     * @param data new items to show
     */
    public void setData(@NonNull List<ContactAccountWrapper> data) {
        // Keeps the caller's list instance and redraws every row.
        items = data;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        TextView count;
        SwitchMaterial check;
        View barDivider;

        public ViewHolder(@NonNull View holderView) {
            super(holderView);
            label = holderView.findViewById(R.id.contact_label);
            count = holderView.findViewById(R.id.contact_label_count);
            check = holderView.findViewById(R.id.contact_checkbox);
            barDivider = holderView.findViewById(R.id.contact_divider);
        }

        public void bind(@NonNull ContactAccountWrapper data,
                         @Nullable OnItemClickListener listener,
                         int position) {
            // Only a non-null listener makes rows selectable.
            boolean isCheckable = listener != null;
            int count = data.contact.rawContactsCount;
            // For a count of 5 the text is "5 " followed by the plural form chosen for 5.
            String contactCount = count + " " + itemView.getContext()
                    .getResources()
                    .getQuantityString(R.plurals.contacts_unit, count);

            this.label.setText(data.contact.label);
            this.count.setText(contactCount);
            if (isCheckable) {
                this.check.setVisibility(View.VISIBLE);
                this.check.setChecked(data.isSelected);
            } else {
                this.check.setVisibility(View.GONE);
            }

            if (data.isMainSelector) {
                this.barDivider.setVisibility(View.VISIBLE);
            } else {
                this.barDivider.setVisibility(View.GONE);
            }

            // Accounts with zero contacts cannot be toggled. The new state is derived from the
            // switch, which this handler does not change itself. position is the value captured at
            // bind time.
            this.itemView.setOnClickListener(v -> {
                if (listener != null && count != 0) {
                    // toggle selection from the current switch state
                    boolean selectionState = !this.check.isChecked();
                    data.isSelected = selectionState;
                    listener.onItemClicked(data, position);
                }
            });
        }

    }

    /**
     * Called after the wrapper's isSelected has already been flipped.
     */
    public interface OnItemClickListener {
        void onItemClicked(@NonNull ContactAccountWrapper contact, int position);
    }
}
