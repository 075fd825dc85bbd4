/*
 * Backs a ListView with one flat list of History rows, where HistoryWrapper entries act as day
 * headers placed among ordinary items. getView uses one inflated layout for both kinds, switching
 * between the subtitle section and the item section, and loads favicons through the shared
 * ImageLoader. Each row's menu button carries its position as a tag and reports it through
 * ItemMenuListener. remove keeps headers consistent by also dropping a header that is left with no
 * items under it.
 */
package cz.obrirel.sbrowser.history;

import android.content.Context;
import android.graphics.Typeface;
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
import cz.obrirel.sbrowser.model.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount and getView work before setData is first called.
     */
    private List<History> list = new ArrayList<>();
    private Typeface font;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    public interface ItemMenuListener {
        void onItemMenuClick(int pos);
    }

    private ItemMenuListener itemMenuListener = null;

    public HistoryAdapter(Context context, ItemMenuListener itemMenuListener) {
        this.context = context;
        this.itemMenuListener = itemMenuListener;

        font = TypefaceHelper.get(context, "Roboto-Regular");

        imageLoader = ImageLoader.getInstance();
        // The default favicon is shown while loading, for an empty URI and on failure, and loaded
        // icons are cached in memory and on disk.
        imageLoaderOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_favicon_default)
                .showImageForEmptyUri(R.drawable.ic_favicon_default).showImageOnFail(R.drawable.ic_favicon_default).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    public void setData(List<History> list) {
        // A null list is replaced by an empty one, so no other method sees null; onDrawerClosed
        // relies on this to clear the list.
        if (list == null) {
            list = new ArrayList<>();
        }

        this.list = list;
        notifyDataSetChanged();
    }

    public List<History> getData() {
        return list;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        History item = list.get(pos);

        if (view == null) {
            // Inflated without a parent; recycled views come back as they were, which is why both
            // branches below set the visibility of both sections.
            view = LayoutInflater.from(context).inflate(R.layout.history_item, null);
        }

        View itemLayout = view.findViewById(R.id.item_layout);
        ImageView image = (ImageView) view.findViewById(R.id.favicon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView url = (TextView) view.findViewById(R.id.url);
        View menuBtn = view.findViewById(R.id.menu_btn);

        View subtitleLayout = view.findViewById(R.id.subtitle_layout);
        TextView dayDateLabel = (TextView) view.findViewById(R.id.day_date_label);

        title.setTypeface(font);
        url.setTypeface(font);
        dayDateLabel.setTypeface(font);

        String urlStr;
        // is subtitle?
        if (item instanceof HistoryWrapper) {
            // Both sections are set on every call because a recycled view may last have shown the
            // other kind of row.
            subtitleLayout.setVisibility(View.VISIBLE);
            itemLayout.setVisibility(View.GONE);

            HistoryWrapper historyWrapper = (HistoryWrapper) item;
            // Header text has the form "<day>, <date>", built from the wrapper's two labels.
            String dayDate = historyWrapper.dayLabel + ", " + historyWrapper.dateLabel;
            dayDateLabel.setText(dayDate);
        } else {
            subtitleLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.VISIBLE);

            title.setText(item.getTitle());
            // The shown URL has the http scheme removed and IDN hosts converted to Unicode; the
            // favicon lookup below still uses the raw URL.
            urlStr = Utils.toIdnUnicode(Utils.removeHttpFromUrl(item.getUrl()));
            url.setText(urlStr);

            String faviconUrl = Utils.createUrlForFavicon(item.getUrl());
            // Cancels any pending load bound to this recycled ImageView, so a late favicon from an
            // earlier row does not appear here.
            imageLoader.cancelDisplayTask(image);
            imageLoader.displayImage(faviconUrl, image, imageLoaderOptions);

            // menuClickListener reads this tag back as the row position.
            menuBtn.setTag(pos);
            menuBtn.setOnClickListener(menuClickListener);
        }
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views without an Integer tag are ignored; the position is an index into the list,
            // and HistoryFragment resolves it through the ListView.
            if (itemMenuListener != null && v.getTag() != null && v.getTag() instanceof Integer) {
                int pos = (int) v.getTag();
                itemMenuListener.onItemMenuClick(pos);
            }
        }
    };

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return list.get(pos).getId();
    }

    public void remove(History item) {
        // Only the first matching index is used; an item that is not found leaves the list and
        // views untouched.
        int removePos = list.indexOf(item);

        // just for sure
        if (removePos == -1) {
            return;
        }

        // For [H1, a, H2, b], removing b leaves [H1, a, H2]; removePos 3 equals the size and index
        // 2 is a header, so H2 is removed too. Removing a instead leaves [H1, H2, b], where index
        // 0 is a header followed by another header, so H1 is dropped.
        list.remove(removePos);

        // the item above is a date label
        if (removePos > 0 && list.get(removePos - 1) instanceof HistoryWrapper) {
            // if we have deleted last item in day remove also date label
            if (removePos >= list.size() || list.get(removePos) instanceof HistoryWrapper) {
                list.remove(removePos - 1);
            }
        }

        // Called once after both possible removals, so the ListView redraws a single time.
        notifyDataSetChanged();
    }
}
