/*
 * Binds credentials to list rows that show the username. Each row and its remove button carry
 * their Pwd as a view tag, so two shared click listeners can tell which credential was tapped.
 * Rows are recycled through convertView, and each bind resets the tags and listeners. Clicks go to
 * a KeychainWebListener, and setData swaps in a whole new list and triggers a redraw.
 */
package cz.obrirel.sbrowser.keychain.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.model.Pwd;

import java.util.ArrayList;
import java.util.List;

public class KeychainWebAdapter extends BaseAdapter {
    private final Context context;
    private List<Pwd> list = new ArrayList<>();
    private KeychainWebListener removeListener;

    /**
     * A single listener instance serves every row and reads the credential from the clicked view's
     * tag.
     */
    private View.OnClickListener itemClickListener = (View v) -> this.itemClick(v);

    private View.OnClickListener removeClickListener = (View v) -> this.removeClick(v);

    public KeychainWebAdapter(Context context, KeychainWebListener removeListener) {
        this.context = context;
        this.removeListener = removeListener;
    }

    private void itemClick(View v) {
        Object tag = v.getTag();

        // Clicks on a view whose tag is not a Pwd, or made while no listener is set, are ignored.
        if (removeListener != null && tag != null && tag instanceof Pwd) {
            removeListener.onPassClick((Pwd) tag);
        }
    }
    private void removeClick(View v) {
        Object tag = v.getTag();

        if (removeListener != null && tag != null && tag instanceof Pwd) {
            removeListener.onPassRemoveClick((Pwd) tag);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow an item after setData reorders or
        // shrinks the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.keychain_item, null);
        }

        TextView title = convertView.findViewById(cz.obrirel.sbrowser.keychain.R.id.title);
        View removeBtn = convertView.findViewById(R.id.keychain_remove_btn);

        Pwd pwd = list.get(position);

        title.setText(pwd.getUsername());

        // The tag must be reset on every bind, because a recycled view still carries the Pwd of
        // the row it last showed.
        convertView.setTag(pwd);
        convertView.setOnClickListener(itemClickListener);

        removeBtn.setTag(pwd);
        removeBtn.setOnClickListener(removeClickListener);

        return convertView;
    }

    public void setData(List<Pwd> data) {
        // A null list becomes empty, so getCount returns 0 instead of failing.
        if (data == null) {
            data = new ArrayList<>();
        }

        // The list is kept by reference, not copied, so later changes the caller makes show up
        // once notifyDataSetChanged runs.
        this.list = data;

        notifyDataSetChanged();
    }

    /**
     * Returns the live list that the adapter reads from, not a copy.
     */
    public List<Pwd> getData() {
        return list;
    }
}
