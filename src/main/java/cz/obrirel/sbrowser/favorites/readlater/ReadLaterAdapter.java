/*
 * Binds read-later items into a RecyclerView list and passes every user action on a row to a
 * ReadLaterListener. The owner supplies data through setItems and selectItemAtPos and switches
 * between normal and selection display with setMode. Each of these calls notifyDataSetChanged, so
 * every visible holder is bound again. Each bind attaches click, long-click and menu-button
 * handlers that capture the wrapper and its position at bind time. The menu button opens a dialog,
 * and onItemMenuClick turns the chosen index into a listener call plus an analytics event.
 */
package cz.obrirel.sbrowser.favorites.readlater;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.favorites.FavoritesFragment;
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterItemWrapper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.ReadLaterItem;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ReadLaterAdapter extends RecyclerView.Adapter<ReadLaterAdapter.ReadLaterItemViewHolder> {
    private final Context context;
    private final ReadLaterListener listener;

    private List<ReadLaterItemWrapper> readLaterItemList;

    /**
     * Decides the controls on each row: NORMAL shows the context-menu button, and any other mode
     * shows the selection checkbox instead.
     */
    private FavoritesFragment.Mode mode = FavoritesFragment.Mode.NORMAL;
    /**
     * Index 0 is the unchecked checkbox icon and index 1 the checked one; bind picks one from the
     * wrapper's selected flag.
     */
    private final int[] selectionDrawable;

    public ReadLaterAdapter(Context context, ReadLaterListener listener){
        this.context = context;
        this.listener = listener;

        this.readLaterItemList = new ArrayList<>();
        this.selectionDrawable = new int[]{R.drawable.ic_vector_checkbox_default, R.drawable.ic_vector_checkbox_checked};
        // Stable ids keep holders tied to their items across notifyDataSetChanged, so getItemId
        // must return a distinct id for every row.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return readLaterItemList.get(position).readLaterItem.getId();
    }

    @NonNull
    @Override
    public ReadLaterItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_read_later, parent, false);
        return new ReadLaterItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ReadLaterItemViewHolder holder, int position) {
        ReadLaterItemWrapper readLaterItemWrapper = readLaterItemList.get(position);

        holder.bind(readLaterItemWrapper, position);
    }

    @Override
    public int getItemCount() {
        return readLaterItemList.size();
    }

    public void setItems(List<ReadLaterItemWrapper> readLaterItems){
        // Copies the list, so later changes to the caller's list don't alter what the adapter
        // shows until setItems is called again.
        this.readLaterItemList = new ArrayList<>(readLaterItems);
        notifyDataSetChanged();
    }

    public void setMode(FavoritesFragment.Mode mode)
    {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void selectItemAtPos(@NonNull ReadLaterItemWrapper item,  int selectedPosition){
        // Replaces the wrapper in place, so selectedPosition must lie in 0..getItemCount()-1 or
        // List.set throws.
        readLaterItemList.set(selectedPosition, item);
        notifyDataSetChanged();
    }

    public class ReadLaterItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout background;
        TextView textViewStoryTitle;
        TextView textViewStoryHost;
        TextView textViewStoryPerex;
        ImageView archivedTick;
        private final ImageView image;
        ImageButton contextMenuImageButton;
        ImageView selection;

        ReadLaterListener listener;

        public ReadLaterItemViewHolder(View itemView, ReadLaterListener listener){
            super(itemView);
            this.listener = listener;

            background = itemView.findViewById(R.id.background);
            textViewStoryTitle = itemView.findViewById(R.id.item_bookmark_story_title);
            textViewStoryHost = itemView.findViewById(R.id.item_bookmark_story_host);
            textViewStoryPerex = itemView.findViewById(R.id.item_bookmark_story_perex);
            archivedTick = itemView.findViewById(R.id.image_rl_archived);
            image = itemView.findViewById(R.id.imageView2);
            contextMenuImageButton = itemView.findViewById(R.id.imageView3);
            selection = itemView.findViewById(R.id.icon_selection);

            // Clips the preview image to its view outline, for example rounded corners set by the
            // layout background.
            image.setClipToOutline(true);
        }

        public void bind(ReadLaterItemWrapper wrapper, int position) {
            ReadLaterItem readLaterItem = wrapper.readLaterItem;

            // A plain tap opens the article in the current tab, with openNewTab and isIncognito
            // both false.
            itemView.setOnClickListener(new SmartOnClickListener() {
                @Override
                public void onSmartClick(View v) {
                    listener.onReadLaterClicked(wrapper, position, false, false);
                }
            });
            itemView.setOnLongClickListener(view -> {
                listener.onReadLaterLongClick(wrapper, position);
                // Returning true consumes the long press, so the normal click does not fire as
                // well.
                return true;
            });
            // The host label is the item URL's domain in upper case.
            textViewStoryHost.setText(Utils.urlToDomain(readLaterItem.getUrl(), false).toUpperCase());
            textViewStoryTitle.setText(readLaterItem.getTitle());
            textViewStoryPerex.setText(readLaterItem.getPerex());
            // The tick shows while the item is not yet read; INVISIBLE rather than GONE keeps the
            // row layout from shifting.
            if(!readLaterItem.getReaded()) archivedTick.setVisibility(View.VISIBLE);
            else archivedTick.setVisibility(View.INVISIBLE);

            // Glide loads the preview asynchronously and cancels any earlier request on the same
            // ImageView, so a recycled holder never shows the previous row's image late; the
            // fallback drawable appears if loading fails.
            Glide.with(image)
                    .load(readLaterItem.getPreview())
                    .error(R.drawable.no_image_read_later_article)
                    .into(image);

            // Outside NORMAL mode the menu button becomes INVISIBLE and keeps its space, while the
            // checkbox further down uses GONE.
            showOrHide(contextMenuImageButton, mode == FavoritesFragment.Mode.NORMAL, View.INVISIBLE);
            contextMenuImageButton.setOnClickListener(new SmartOnClickListener() {
                @Override
                public void onSmartClick(View v) {
                    openItemMenu(wrapper, position);
                }
            });
            // Both the background and the checkbox icon are set in each branch because recycled
            // holders keep the previous row's state.
            if(wrapper.isSelected()) {
                itemView.setBackgroundColor(itemView.getContext().getColor(R.color.selected));
                selection.setImageResource(selectionDrawable[1]);
            } else {
                selection.setImageResource(selectionDrawable[0]);
                itemView.setBackgroundColor(itemView.getContext().getColor(R.color.base_1));
            }
            setVisibleOrGone(selection, mode != FavoritesFragment.Mode.NORMAL);
        }
    }

    private void openItemMenu(ReadLaterItemWrapper wrapper, int position) {
        // The listener is told about the menu before the dialog is shown.
        listener.onContextMenuClicked();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        // An unarchived item gets the "read" options array and an archived one the "unread" array;
        // both arrays must list their entries in the order onItemMenuClick switches on.
        builder.setItems(!wrapper.readLaterItem.getArchived() ? R.array.read_later_item_options_read : R.array.read_later_item_options_unread,  (dialogInterface, which) -> onItemMenuClick(wrapper, position, dialogInterface, which));
        builder.setCancelable(true);
        builder.show();
    }

    private void onItemMenuClick(ReadLaterItemWrapper wrapper, int position, DialogInterface dialogInterface, int menuItem) {
        // Index 0 opens the item in a new tab, 1 in a new incognito tab, 2 flips the archived
        // state and 3 deletes it; other indices do nothing. For example, index 2 on an archived
        // item calls onReadLaterRead(item, false) and logs MARKUNREAD.
        switch (menuItem) {
            case 0:
                listener.onReadLaterClicked(wrapper, position, true, false);
                Analytics.logEvent(AnalyticsEvent.READLATER_ITEM_OPENNEWTAB);
                break;
            case 1:
                listener.onReadLaterClicked(wrapper, position, true, true);
                Analytics.logEvent(AnalyticsEvent.READLATER_ITEM_OPENANONWINDOW);
                break;
            case 2:
                if(!wrapper.readLaterItem.getArchived()) {
                    listener.onReadLaterRead(wrapper.readLaterItem, true);
                    Analytics.logEvent(AnalyticsEvent.READLATER_ITEM_MARKREAD);
                } else {
                    listener.onReadLaterRead(wrapper.readLaterItem, false);
                    Analytics.logEvent(AnalyticsEvent.READLATER_ITEM_MARKUNREAD);
                }
                break;
            case 3:
                listener.onReadLaterDeleted(wrapper.readLaterItem);
                Analytics.logEvent(AnalyticsEvent.READLATER_ITEM_DELETE);
                break;
        }
    }

    /**
     * GONE removes the view from the layout, unlike the INVISIBLE that bind passes to showOrHide
     * for the menu button.
     */
    private static void setVisibleOrGone(View view, boolean isVisible) {
        showOrHide(view, isVisible, View.GONE);
    }

    private static void showOrHide(View view, boolean isVisible, int hideState) {
        view.setVisibility(isVisible ? View.VISIBLE : hideState);
    }

    /**
     * Implemented by the list's owner; the adapter forwards user intents through it and never
     * edits ReadLaterItem data itself.
     */
    public interface ReadLaterListener {
        void onReadLaterClicked(ReadLaterItemWrapper wrapper, int position, boolean openNewTab, boolean isIncognito);
        void onReadLaterLongClick(ReadLaterItemWrapper wrapper, int position);
        void onReadLaterRead(ReadLaterItem readLaterItem, boolean readed);
        void onReadLaterDeleted(ReadLaterItem readLaterItem);
        void onContextMenuClicked();
    }
}
