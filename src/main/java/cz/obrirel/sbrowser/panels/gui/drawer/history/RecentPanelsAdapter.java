/*
 * Feeds a RecyclerView with one list that stacks recently closed panels above browsing history.
 * When there are closed panels, row 0 is a header, the next rows are the panels, then an optional
 * show-more row comes, and every later row maps to the history list. getItemCount,
 * getItemViewType, getItemId and getHistoryItemPosition all derive this layout from the same state
 * (the two lists and showAll), so they must agree on the offsets. setData is the single entry
 * point for new state: it copies the inputs and then either refreshes only the rows whose
 * selection changed or redraws everything. The view holders bind rows using the shared query, edit
 * mode and selection set, and report taps through RecentPanelsAdapterListener.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.history;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.glide.AppleTouchIconModelLoader;
import cz.obrirel.sbrowser.helper.DateTimeUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.history.HistoryWrapper;
import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.model.DataModel;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class RecentPanelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CLOSED_PANELS_ITEM = 1;
    private static final int HISTORY = 3;
    public static final int CLOSED_PANELS_HEADER = 0;
    public static final int CLOSED_PANELS_SHOW_MORE = 2;
    /**
     * With showAll false, five or more closed panels add the show-more row; with four or fewer it
     * never appears.
     */
    private static final int SHOW_ALL_BUTTON_THRESHOLD = 5;
    private RecentPanelsAdapterListener recentPanelsAdapterListener;
    private List<ClosedPanel> closedPanels = new ArrayList<>();
    private List<History> historyList = new ArrayList<>();
    /**
     * Public, and replaced by a fresh copy on each setData, so a reference taken earlier stops
     * tracking the adapter's selection.
     */
    public Set<DataModel> selected = new HashSet<>();

    private boolean showAll = false;
    private boolean isEditMode;
    /**
     * Used to bold matching text in history titles and URLs; setData keeps the old value when it
     * is given null.
     */
    private String query = "";
    /**
     * Set the first time getHistoryItemPosition sees a negative offset; it limits logging to one
     * report and shifts later results until setData clears it.
     */
    private boolean isErrorPositionCount = false;

    /**
     * Index 0 is the unchecked box and index 1 the checked one, chosen in bind from the selection
     * set.
     */
    private final int[] selectionDrawable = new int[]{
            R.drawable.ic_vector_checkbox_default,
            R.drawable.ic_vector_checkbox_checked
    };

    public RecentPanelsAdapter() {
        super();
        // Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId supplies
        // them.
        setHasStableIds(true);
    }

    public void setRecentPanelsAdapterListener(RecentPanelsAdapterListener recentPanelsAdapterListener) {
        this.recentPanelsAdapterListener = recentPanelsAdapterListener;
    }

    /**
     * Turns an adapter position into a history list index by subtracting the header, the listed
     * closed panels and, if shown, the show-more row. Example: 5 closed panels with showAll false
     * put history at position 7 onwards, so position 7 gives 7 - 5 - 1 - 1 = 0; with 2 panels,
     * position 3 gives 0.
     */
    private int getHistoryItemPosition(int position) {
        int positionCount = position;
        if (!this.closedPanels.isEmpty()) {
            positionCount -= (1 + this.closedPanels.size());
            if (shouldShowMoreRecentsButton()) {
                positionCount--;
            }
        }
        // A negative result means a row before the history region reached this method; it is
        // logged as a non-fatal exception with the count, showAll, panel count and raw position,
        // once per data set.
        if (positionCount < 0 && !isErrorPositionCount) {
            isErrorPositionCount = true;
            Analytics.logNonFatalException(new Exception("Position is negative " + positionCount + " " + showAll + " " + closedPanels.size() + " " + position));
        }
        // once a negative position was reported, positions are shifted by one
        return isErrorPositionCount ? positionCount + 1 : positionCount;
    }

    private boolean shouldShowMoreRecentsButton() {
        return !showAll && this.closedPanels.size() >= SHOW_ALL_BUTTON_THRESHOLD;
    }

    /**
     * defaultVisibility is the hidden state: INVISIBLE keeps the view's space, GONE removes it
     * from layout.
     */
    private static void showOrHide(View v, boolean shouldShow, int defaultVisibility) {
        v.setVisibility(shouldShow ? View.VISIBLE : defaultVisibility);
    }

    @Override
    public int getItemCount() {
        // Header, every closed panel and the optional show-more row are counted only when there
        // are closed panels; history rows follow them.
        int adapterItemCount = 0;
        if (!this.closedPanels.isEmpty()) {
            adapterItemCount += this.closedPanels.size();
            adapterItemCount++;

            if (shouldShowMoreRecentsButton()) {
                adapterItemCount++;
            }
        }

        return adapterItemCount + historyList.size();
    }

    @Override
    public long getItemId(int position) {
        // An empty history list gives every row no id, closed panel rows included.
        if (this.historyList.isEmpty()) {
            return RecyclerView.NO_ID;
        }

        // fixed ids and offsets keep the ids of the different item types apart
        if (shouldShowMoreRecentsButton() && position == (1 + this.closedPanels.size())) {
            return 206112890;
        }

        if (!this.closedPanels.isEmpty()) {
            if (position == 0) {
                return -417164214;
            }

            // Positions 1 to size are closed panels, shifted by one for the header.
            if (position < this.closedPanels.size() + 1) {
                return this.closedPanels.get(position - 1).getId() + 1087578402;
            }

            int newPosition = getHistoryItemPosition(position);
            return this.historyList.get(newPosition).getId() + -199311110;
        }

        int newPosition = getHistoryItemPosition(position);
        return this.historyList.get(newPosition).getId() + -199311110;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the closed panel range; this row follows the last listed closed panel.
        if (shouldShowMoreRecentsButton() && position == (1 + this.closedPanels.size())) {
            return CLOSED_PANELS_SHOW_MORE;
        }

        if (!this.closedPanels.isEmpty()) {
            if (position == 0) {
                return CLOSED_PANELS_HEADER;
            }

            if (position < this.closedPanels.size() + 1) {
                return CLOSED_PANELS_ITEM;
            }
        }

        return HISTORY;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder is not matched here because it has no data to bind.
        if (holder instanceof ClosedPanelViewHolder) {
            // Minus one for the header at position 0.
            int newPosition = position - 1;
            ClosedPanel item = this.closedPanels.get(newPosition);
            ((ClosedPanelViewHolder) holder).bind(item, newPosition);
        } else if (holder instanceof ClosedPanelsShowMoreViewHolder) {
            // Reattached on each bind; the listener field is read at click time, so it must be set
            // by then.
            holder.itemView.setOnClickListener(view -> recentPanelsAdapterListener.onShowAllClicker());
        } else if (holder instanceof HistoryViewHolder) {
            int newPosition = getHistoryItemPosition(position);
            ((HistoryViewHolder) holder).bind(this.historyList.get(newPosition), newPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case CLOSED_PANELS_HEADER:
                view = inflater.inflate(R.layout.item_history_closed_panels_header, parent, false);
                return new ClosedPanelHeaderViewHolder(view);
            // Closed panels and history rows inflate the same item_history layout but use
            // different holders.
            case CLOSED_PANELS_ITEM:
                view = inflater.inflate(R.layout.item_history, parent, false);
                return new ClosedPanelViewHolder(view);
            case CLOSED_PANELS_SHOW_MORE:
                view = inflater.inflate(R.layout.closed_panels_show_more_item, parent, false);
                return new ClosedPanelsShowMoreViewHolder(view);
            case HISTORY:
                view = inflater.inflate(R.layout.item_history, parent, false);
                return new HistoryViewHolder(view);
            // Any code other than the four above throws.
            default:
                throw new IllegalStateException();
        }
    }

    public void setData(List<History> newHistoryList, List<ClosedPanel> newClosedPanels, Set<DataModel> selected, String query, boolean showAll, boolean isEditMode) {
        boolean skipUpdate = false;
        // Fast path: everything but the selection is equal (a null query counts as unchanged,
        // matching the assignment below), so only rows whose selection flipped need redrawing.
        if (newHistoryList.equals(this.historyList) &&
                newClosedPanels.equals(this.closedPanels) &&
                (query == null || query.equals(this.query)) &&
                showAll == this.showAll &&
                isEditMode == this.isEditMode &&
                !selected.equals(this.selected)) {
            Set<DataModel> toChange = new HashSet<>();
            // Only a pure grow or shrink is diffed; equal sizes with different contents leave
            // toChange empty, so skipUpdate stays false and the full refresh runs. Example: old
            // {A} and new {A, B} give {B}.
            if (selected.size() > this.selected.size()) {
                toChange.addAll(selected);
                toChange.removeAll(this.selected);
            } else if (selected.size() < this.selected.size()) {
                toChange.addAll(this.selected);
                toChange.removeAll(selected);
            }

            for (DataModel item : toChange) {
                int index = 0;

                // Closed panel rows sit one after the header, so panel index 2 is adapter position
                // 3.
                if (newClosedPanels.contains(item)) {
                    index += newClosedPanels.indexOf(item) + 1;
                    // Positions at or past the current item count are skipped rather than
                    // notified.
                    if (index >= getItemCount()) {
                        continue;
                    }

                    // The rebind runs on a later layout pass, by which time the fields below hold
                    // the new selection.
                    notifyItemChanged(index);
                } else if (historyList.contains(item)) {
                    // History index plus header, closed panels and show-more row;
                    // shouldShowMoreRecentsButton reads the current fields, which equal the new
                    // ones on this path. Example: history index 2 with 3 closed panels gives 2 + 1
                    // + 3 = 6.
                    index += historyList.indexOf(item);
                    index += !newClosedPanels.isEmpty() ? 1 : 0;
                    index += newClosedPanels.size();
                    index += shouldShowMoreRecentsButton() ? 1 : 0;
                    if (index >= getItemCount()) {
                        continue;
                    }
                    notifyItemChanged(index);
                } else {
                    // Items found in neither list are skipped and do not count toward skipping the
                    // full refresh.
                    continue;
                }
                // At least one row was notified, so the full refresh is skipped.
                skipUpdate = true;
            }
        }

        // A new data set starts with unshifted history positions.
        isErrorPositionCount = false;
        // Copies, so later changes to the caller's lists or set do not reach the adapter without
        // another setData.
        this.historyList = new ArrayList<>();
        this.historyList.addAll(newHistoryList);
        this.selected = new HashSet<>();
        this.selected.addAll(selected);
        if (query != null) {
            this.query = query;
        }
        this.showAll = showAll;
        this.isEditMode = isEditMode;
        this.closedPanels = new ArrayList<>();
        this.closedPanels.addAll(newClosedPanels);

        if (!skipUpdate) {
            notifyDataSetChanged();
        }
    }

    public static class ClosedPanelHeaderViewHolder extends RecyclerView.ViewHolder {

        public ClosedPanelHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner rather than static so that bind can read the adapter's selection, edit mode and
     * listener.
     */
    public class ClosedPanelViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView url;
        ImageView faviconView;
        ImageView selection;
        TextView timeTextView;
        View menuButtonView;
        TextView subTitleLayout;

        public ClosedPanelViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            url = itemView.findViewById(R.id.url);
            faviconView = itemView.findViewById(R.id.favicon);
            selection = itemView.findViewById(R.id.panel_selection_icon);
            timeTextView = itemView.findViewById(R.id.time);
            menuButtonView = itemView.findViewById(R.id.menu_btn);
            subTitleLayout = itemView.findViewById(R.id.subtitle_layout);
        }

        private boolean isSelected(ClosedPanel panel) {
            return selected.contains((DataModel) panel);
        }

        public void bind(final ClosedPanel panel, int itemPosition) {
            // In the shared layout the subtitle serves history day headers, so closed panels
            // always hide it.
            subTitleLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(panel.getTitle())) {
                title.setText(panel.getTitle());
            } else {
                // With no title, the row falls back to the domain of the panel URL.
                title.setText(Utils.urlToDomain(panel.getUrl(), false)
                );
            }

            url.setText(panel.getUrl());

            timeTextView.setText(DateTimeUtils.getTimeLabel(panel.getClosedTime()));

            Utils.loadFavicon(faviconView, panel.getUrl());

            // In edit mode a tap toggles selection; otherwise the panel goes to
            // onClosePanelClicked.
            itemView.setOnClickListener(new SmartOnClickListener() {
                @Override
                public void onSmartClick(View view) {
                    if (isEditMode) {
                        recentPanelsAdapterListener.onSelectionChanged(panel);
                    } else {
                        recentPanelsAdapterListener.onClosePanelClicked(panel);
                    }
                }
            });

            itemView.setOnLongClickListener(view -> {
                if (isEditMode) {
                    // Returning false leaves the long press unconsumed in edit mode.
                    return false;
                }
                recentPanelsAdapterListener.onLongClick(panel);
                return true;
            });

            // In edit mode the menu only becomes INVISIBLE, keeping its space so the row text does
            // not shift.
            showOrHide(menuButtonView, !isEditMode, View.INVISIBLE);
            // The tag is the index in the closed panel list, not the adapter position.
            menuButtonView.setTag(itemPosition);
            menuButtonView.setOnClickListener(new SmartOnClickListener() {
                @Override
                public void onSmartClick(View view) {
                    recentPanelsAdapterListener.onClosedPanelMenuClicked(panel);
                }
            });

            showOrHide(selection, isEditMode, View.GONE);
            // Both branches set the background and the checkbox, since a recycled view may still
            // show another row's state.
            if (isSelected(panel)) {
                itemView.setBackgroundResource(R.color.selected);
                selection.setImageResource(selectionDrawable[1]);
            } else {
                itemView.setBackgroundResource(R.color.base_1);
                selection.setImageResource(selectionDrawable[0]);
            }
        }
    }

    /**
     * Has no views to find; its click listener is attached in onBindViewHolder.
     */
    public static class ClosedPanelsShowMoreViewHolder extends RecyclerView.ViewHolder {

        public ClosedPanelsShowMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds both day header rows (HistoryWrapper entries) and visited page rows from the history
     * list.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView favIconImageView;
        TextView titleTextView;
        TextView urlTextView;
        TextView timeTextView;
        View menuButtonView;
        TextView subtitleView;
        ImageView selection;
        View container;
        /**
         * The item last bound, read by isHeader.
         */
        DataModel item;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.item_layout);
            favIconImageView = itemView.findViewById(R.id.favicon);
            titleTextView = itemView.findViewById(R.id.title);
            urlTextView = itemView.findViewById(R.id.url);
            timeTextView = itemView.findViewById(R.id.time);
            menuButtonView = itemView.findViewById(R.id.menu_btn);
            subtitleView = itemView.findViewById(R.id.subtitle_layout);
            selection = itemView.findViewById(R.id.panel_selection_icon);
        }

        private boolean isSelected(History history) {
            return selected.contains((DataModel) history);
        }

        public void bind(DataModel item, int itemPosition) {
            this.item = item;
            // Day header: shows only the subtitle as day label, comma and date label, and clears
            // listeners that a recycled page row may have left.
            if (item instanceof HistoryWrapper) {
                subtitleView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);
                HistoryWrapper header = (HistoryWrapper) item;
                String txt = header.dayLabel + ", " + header.dateLabel;
                subtitleView.setText(txt);
            } else {
                final History historyItem = (History) item;
                subtitleView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new SmartOnClickListener() {
                    @Override
                    public void onSmartClick(View view) {
                        Analytics.logEvent(AnalyticsEvent.HISTORY_ITEM_CLICK);
                        if (isEditMode) {
                            recentPanelsAdapterListener.onSelectionChanged(historyItem);
                        } else {
                            recentPanelsAdapterListener.onHistoryClicked(historyItem.getUrl());
                        }
                    }
                });
                itemView.setOnLongClickListener(view -> {
                    Analytics.logEvent(AnalyticsEvent.HISTORY_ITEM_LONGCLICK);

                    if (isEditMode) {
                        return false;
                    }

                    recentPanelsAdapterListener.onLongClick(historyItem);
                    return true;
                });

                String title = historyItem.getTitle();
                if (title != null) {
                    // findHighlight returns start and end offsets in pairs; each pair becomes a
                    // bold span, and null means no match.
                    int[] positions = SuggestionsUtils.findHighlight(title, query);
                    SpannableString spannable = new SpannableString(title);
                    if (positions != null) {
                        for (int i = 0; i < positions.length; i += 2) {
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), positions[i], positions[i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    titleTextView.setText(spannable);
                } else {
                    titleTextView.setText("");
                }
                timeTextView.setText(DateTimeUtils.getTimeLabel(historyItem.getLastVisit()));
                // The URL is shown without its http scheme and with IDN hosts in Unicode;
                // highlighting runs on this displayed text so the offsets match what is shown.
                String url = Utils.toIdnUnicode(Utils.removeHttpFromUrl(historyItem.getUrl()));
                int[] positions = SuggestionsUtils.findHighlight(url, query);
                SpannableString spannable = new SpannableString(url);
                if (positions != null) {
                    for (int i = 0; i < positions.length; i += 2) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), positions[i], positions[i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                urlTextView.setText(spannable);

                if (historyItem.getUrl() != null) {
                    RequestBuilder<Drawable> thumbnailAppleTouch = Glide
                            .with(favIconImageView)
                            .load(AppleTouchIconModelLoader.toAppleTouchIcon(historyItem.getUrl()))
                            .placeholder(R.drawable.no_image_favicon);

                    RequestBuilder<Drawable> thumbnailFavicon = Glide
                            .with(favIconImageView)
                            .load(Utils.createUrlForFaviconLegacy(historyItem.getUrl()))
                            .placeholder(R.drawable.no_image_favicon);

                    // The site's touch icon, else its favicon.
                    thumbnailAppleTouch
                            .error(thumbnailFavicon)
                            .centerCrop()
                            .into(favIconImageView);
                } else {
                    // Clearing cancels any Glide load still aimed at this recycled view before the
                    // placeholder is set.
                    Glide.with(favIconImageView).clear(favIconImageView);
                    favIconImageView.setImageResource(R.drawable.no_image_favicon);
                }

                showOrHide(menuButtonView, !isEditMode, View.INVISIBLE);
                // Index in the history list, not the adapter position.
                menuButtonView.setTag(itemPosition);
                menuButtonView.setOnClickListener(new SmartOnClickListener() {
                    @Override
                    public void onSmartClick(View view) {
                        Analytics.logEvent(AnalyticsEvent.HISTORY_ITEMMENU_SHOW);
                        recentPanelsAdapterListener.onHistoryMenuClicked(historyItem);
                    }
                });

                showOrHide(selection, isEditMode, View.GONE);
                if (isSelected(historyItem)) {
                    itemView.setBackgroundResource(R.color.selected);
                    selection.setImageResource(selectionDrawable[1]);
                    // Logged on every bind of a selected row, so scrolling can log it again.
                    Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHSELECT);
                } else {
                    itemView.setBackgroundResource(R.color.base_1);
                    selection.setImageResource(selectionDrawable[0]);
                }
            }
        }

        /**
         * True when the last bound item was a day header; false before any bind.
         */
        public boolean isHeader() {
            return item instanceof HistoryWrapper;
        }
    }

    /**
     * Callbacks the rows fire from their click handlers; set it with
     * setRecentPanelsAdapterListener before rows can be tapped, because the handlers call it
     * directly.
     */
    public interface RecentPanelsAdapterListener {
        void onHistoryClicked(String url);

        void onHistoryMenuClicked(History history);

        void onClosedPanelMenuClicked(ClosedPanel closedPanel);

        /**
         * Fired for taps in edit mode on either kind of row; the adapter does not change selected
         * itself, and the new selection arrives through setData.
         */
        void onSelectionChanged(DataModel item);

        void onClosePanelClicked(ClosedPanel closedPanel);

        /**
         * Fired by the show-more row.
         */
        void onShowAllClicker();

        void onLongClick(DataModel item);
    }
}
