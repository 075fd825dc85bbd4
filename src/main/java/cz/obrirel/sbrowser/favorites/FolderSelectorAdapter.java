/*
 * BaseAdapter that shows Favorite folders as rows. Each row has a title, a left indent that grows
 * with depth, and a check icon on the selected folder. setData replaces the list and the selection
 * and then refreshes the views. Each bound row gets a ClickListenerWrapper built with this adapter
 * and the folder. The static onFolderItemClicked forwards a click through notifyFolderClicked to
 * the FolderSelectorListener given at construction.
 */
package cz.obrirel.sbrowser.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.model.Favorite;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickListenerWrapper;

public class FolderSelectorAdapter extends BaseAdapter {
    private final Context context;
    private List<Favorite> list = new ArrayList();
    private Favorite selectedFolder = null;
    /**
     * Receives folder clicks that arrive through onFolderItemClicked.
     */
    private final FolderSelectorAdapter.FolderSelectorListener listener;

    public int getCount() {
        return this.list.size();
    }

    public List<Favorite> getData() {
        return this.list;
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        // The row id is the Favorite's own id, not its position.
        return this.list.get(position).getId();
    }


    public View getView(int position, View view, ViewGroup viewGroup) {
        Favorite folder = this.list.get(position);
        View row;
        ImageView imageView;
        // A recycled row is reused as is, so every bind below must reset each view it touches,
        // including the check icon.
        if (view == null) {
            row = LayoutInflater.from(this.context).inflate(R.layout.favorites_folder_selector_item, null);
        } else {
            row = view;
        }

        View paddingView = row.findViewById(R.id.padding_left);
        ((TextView) row.findViewById(R.id.title)).setText(folder.getTitle());
        // Example: with a 10px dimension, depth 3 indents 30px, and depth 9 is capped at 60px.
        int depthPadding = this.context.getResources().getDimensionPixelSize(R.dimen.favorites_folder_selector_item_padding);
        // indentation grows with depth, capped at six levels
        paddingView.setPadding(folder.getDepth() > 6 ? depthPadding * 6 : depthPadding * folder.getDepth(), 0, 0, 0);
        // With no selection, the row whose id is 0 is ticked. Otherwise the row whose id matches
        // the selection is ticked. Every other row has its icon cleared, so a recycled row drops a
        // stale tick.
        if (this.selectedFolder == null && folder.getId() == 0L) {
            imageView = row.findViewById(R.id.confirm_icon);
            imageView.setImageDrawable(this.context.getDrawable(R.drawable.ic_3_check_3));
        } else {
            if (this.selectedFolder != null && this.selectedFolder.getId() == folder.getId()) {
                imageView = row.findViewById(R.id.confirm_icon);
                imageView.setImageDrawable(this.context.getDrawable(R.drawable.ic_3_check_3));
            } else {
                imageView = row.findViewById(R.id.confirm_icon);
                imageView.setImageDrawable(null);
            }
        }

        // A new wrapper is attached on every bind, so a reused row reports the folder it now
        // shows.
        row.setOnClickListener(new ClickListenerWrapper(17, this, folder));
        return row;
    }

    /**
     * The list is kept by reference, not copied; getData returns this same instance.
     */
    public void setData(List<Favorite> list, Favorite selectedFolder) {
        this.list = list;
        this.selectedFolder = selectedFolder;
        this.notifyDataSetChanged();
    }

    public FolderSelectorAdapter(Context owner, FolderSelectorAdapter.FolderSelectorListener listener) {
        this.context = owner;
        this.listener = listener;
    }

    /**
     * Static entry point that takes the adapter explicitly, then forwards to the adapter's
     * listener.
     */
    public static void onFolderItemClicked(FolderSelectorAdapter adapter, Favorite folder, View view) {
        adapter.notifyFolderClicked(folder, view);
    }

    private void notifyFolderClicked(Favorite folder, View view) {
        this.listener.onFolderClicked(folder);
    }

    public interface FolderSelectorListener {
        void onFolderClicked(Favorite folder);
    }
}
