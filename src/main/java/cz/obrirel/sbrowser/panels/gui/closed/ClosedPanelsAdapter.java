/*
 * Supplies rows for a list of closed panels. Each row shows the panel title, or the URL's domain
 * when the title is empty, the URL without its http prefix in Unicode form, and a favicon.
 * Favicons load through the shared Universal Image Loader instance, with a default icon while
 * loading, for an empty URL and on failure, cached in memory and on disk. setData swaps the whole
 * list and refreshes the attached view.
 */
package cz.obrirel.sbrowser.panels.gui.closed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.ClosedPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Closed panels adapter.
 */
public class ClosedPanelsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null: setData replaces a null argument with an empty list, so getCount never sees
     * null.
     */
    private List<ClosedPanel> list = new ArrayList<>();
    private Typeface font;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    public ClosedPanelsAdapter(Context context) {
        this.context = context;

        font = TypefaceHelper.get(context, "Roboto-Regular");

        imageLoader = ImageLoader.getInstance();
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_favicon_default)
                .showImageForEmptyUri(R.drawable.ic_favicon_default)
                .showImageOnFail(R.drawable.ic_favicon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setData(List<ClosedPanel> list) {
        this.list = list == null ? new ArrayList<ClosedPanel>() : list;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made to it show up on the next
     * refresh.
     */
    public List<ClosedPanel> getData() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClosedPanel panel = list.get(position);
        View item = convertView;

        // Reuses a recycled row when one is offered; otherwise inflates a new one without a
        // parent.
        if (item == null)
            item = LayoutInflater.from(context).inflate(R.layout.closed_panels_item, null);

        ImageView faviconView = (ImageView) item.findViewById(R.id.favicon);
        TextView title = (TextView) item.findViewById(R.id.title);
        TextView url = (TextView) item.findViewById(R.id.url);

        title.setTypeface(font);
        url.setTypeface(font);

        // fall back to the url's domain when the title is empty
        if (!TextUtils.isEmpty(panel.getTitle()))
            title.setText(panel.getTitle());
        else
            title.setText(Utils.urlToDomain(panel.getUrl(), false));

        url.setText(Utils.toIdnUnicode(Utils.removeHttpFromUrl(panel.getUrl())));

        String faviconUrl = Utils.createUrlForFavicon(panel.getUrl());
        // A recycled row may still have a load pending for the panel it showed before; cancelling
        // first keeps that old favicon from landing on this row.
        imageLoader.cancelDisplayTask(faviconView);
        imageLoader.displayImage(faviconUrl, faviconView, imageLoaderOptions);

        return item;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the panel's own id.
        return list.get(position).getId();
    }
}
