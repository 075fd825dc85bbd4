/*
 * Shows speed navigation suggestions in a RecyclerView, one row per item with favicon, title and
 * URL. setData swaps in the list, onCreateViewHolder inflates a row, and onBindViewHolder hands
 * the item and the shared click listener to ViewHolder.bind. Each bound row gets its own
 * SpeedNavigationItemClickListener, which calls back into ViewHolder.handleItemClick and then
 * OnItemClickListener with the item shown in that row.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

import java.util.ArrayList;
import java.util.List;


public class AddSpeedNavigationAdapter extends RecyclerView.Adapter<AddSpeedNavigationAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClicked(SpeedNavigationItem item);
    }

    /**
     * Caches the three row views once per inflated row, so recycling a row does not repeat the
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView favicon;
        final TextView  title;
        final TextView  url;
        public ViewHolder(View view) {
            super(view);
            favicon = view.findViewById(R.id.img_add_speed_navigation_favicon);
            title = view.findViewById(R.id.txt_item_add_speed_navigation_title);
            url = view.findViewById(R.id.txt_item_add_speed_navigation_url);
        }
        /**
         * Static so that SpeedNavigationItemClickListener can route a click here without holding a
         * holder; the listener must not be null.
         */
        public static void handleItemClick(OnItemClickListener itemClickListener, SpeedNavigationItem item, View v) {
            itemClickListener.onItemClicked(item);
        }
        private String addProtocolIfMissing(String url){
            //check if it has protocol
            if(!url.contains("http")) {
                //add http to missing protocol
                return "http://" + url;
            } else {
                return url;
            }
        }
        /**
         * Row views are recycled, so every visual property and the click target is set again on
         * each bind, and nothing from the previous item carries over.
         */
        public void bind(SpeedNavigationItem item, OnItemClickListener itemClickListener) {
            // A new listener is made on each bind, so a recycled row reports the item it now
            // shows, not the one it showed before.
            itemView.setOnClickListener(new SpeedNavigationItemClickListener(item, itemClickListener));
            itemView.setSelected(false);
            title.setText(item.title);
            url.setText(item.url);
            RequestManager requestManager = Glide.with(favicon);
            // Clearing the recycled ImageView cancels any favicon request still pending for the
            // row's previous item, so a late result cannot land on this row.
            requestManager.clear(favicon);
            // favicon of the item, with the image loaded from the favicon url as its fallback
            requestManager
                    .load(item)
                    .error(R.drawable.ic_vector_url_globe)
                    .error(Glide.with(favicon)
                            .load(Utils.createUrlForFavicon(item.url))
                            .placeholder(R.drawable.ic_vector_url_globe)
                            .centerCrop())
                    .centerCrop()
                    .into(favicon);
        }
    }

    private final OnItemClickListener itemClickListener;
    /**
     * Not final because setData replaces the reference; the list passed in is kept as is and is
     * not copied.
     */
    private List<SpeedNavigationItem> items;

    public AddSpeedNavigationAdapter(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position), itemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_speed_navigation, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<SpeedNavigationItem> items) {
        this.items = items;
        // Redraws every row, since no finer change information is available when the whole list is
        // replaced.
        notifyDataSetChanged();
    }

}
