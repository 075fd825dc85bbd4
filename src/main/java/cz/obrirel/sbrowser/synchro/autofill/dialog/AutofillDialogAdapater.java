/*
 * Supplies the rows of the autofill dialog: each AutofillData becomes an inflated autofill_item
 * row showing its value. A tap on the row reports the value, and a tap on the remove icon reports
 * the whole entry to an AutofillItemClickListener. The context and listener are held only through
 * weak references, so no row can be built once the context is collected. setListener must be
 * called before the first row is created, because getView reads the listener reference when it
 * builds a holder.
 */
package cz.obrirel.sbrowser.synchro.autofill.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.synchro.autofill.AutofillData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutofillDialogAdapater extends BaseAdapter {

    private WeakReference<AutofillItemClickListener> listenerWeakReference;
    private WeakReference<Context> contextWeakReference;

    private List<AutofillData> list;

    public AutofillDialogAdapater(Context context) {
        contextWeakReference = new WeakReference<>(context);
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public List<AutofillData> getData() {
        return list;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever setData replaces the list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // If the context has been collected, no row can be inflated and null is returned.
            if (contextWeakReference.get() == null) return null;
            convertView = LayoutInflater.from(contextWeakReference.get()).inflate(R.layout.autofill_item, null);
            // The listener is captured once per holder, so a recycled row keeps the listener that
            // existed when it was inflated, even if setListener is called later.
            holder = new ViewHolder(convertView, listenerWeakReference.get());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(list.get(i));

        return convertView;
    }

    public void setData(List<AutofillData> data) {
        // A null list clears all rows. Items are copied into the adapter's own list, so later
        // changes to the caller's list are not shown until setData is called again.
        if (data == null) data = new ArrayList<>();
        list.clear();
        list.addAll(data);

        notifyDataSetChanged();
    }

    public void setListener(AutofillItemClickListener listener) {
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    public static class ViewHolder {
        final TextView title;
        final View itemView;
        final AutofillItemClickListener listener;
        final ImageView removeButton;

        public ViewHolder(View itemView, AutofillItemClickListener listener) {
            this.itemView = itemView;
            this.listener = listener;
            this.title = itemView.findViewById(R.id.title);
            this.removeButton = itemView.findViewById(R.id.remove_btn);
        }

        public void bind(AutofillData data) {
            title.setText(data.getValue());

            // Both click handlers are replaced on every bind, so a recycled row reports the entry
            // it now shows rather than the one it showed before.
            removeButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onRemoveClick(data);
                }
            });

            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(data.getValue());
                }
            });
        }
    }
}
