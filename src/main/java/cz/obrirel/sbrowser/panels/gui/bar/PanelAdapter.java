/*
 * Backs a horizontal panel bar whose rows are one tab per panel, then one buffer row, then one
 * add-panel footer. Binding a tab colours it by whether it is the listener's current panel,
 * chooses its icon through Glide, picks a title and decides whether to show the close button. Row
 * widths are written when a holder attaches, from calculations in the PanelRecyclerView captured
 * in onCreateViewHolder. The adapter is the click listener of tab and footer holders; views carry
 * their holder as tag so onClick can map a click back to a panel and forward it to
 * PanelAdapterListener.
 */
package cz.obrirel.sbrowser.panels.gui.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.glide.AppleTouchIconModelLoader;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.DataModel;
import cz.obrirel.sbrowser.model.Panel;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PanelAdapter extends RecyclerView.Adapter
               implements View.OnClickListener {

    /**
     * Row layout for n panels: tabs at 0..n-1, buffer at n, footer at n+1; with 3 panels the
     * buffer is at 3, the footer at 4 and the count is 5.
     */
    public final static int TYPE_FOOTER = 1;

    public final static int TYPE_BUFFER = 2;

    private static final int TYPE_ITEM = 0;

    /**
     * Public because PanelRecyclerView asks it for the current panel when scrolling.
     */
    public final PanelAdapterListener adapterListener;


    /**
     * Besides click callbacks, getCurrentPanel decides highlighting and close-button visibility on
     * every bind.
     */
    public interface PanelAdapterListener {

        void onPanelCloseClick(Panel panel);

        void onPanelClick(Panel panel);

        void onPanelAddClick();

        Panel getCurrentPanel();
       
    }

    /**
     * Replaced by reference in setData, never set to null.
     */
    private List<Panel> panels = new ArrayList<>();

    private final int clBackgroundActive;

    private final int clBackgroundNonActive;

    private final int clText;

    private final int clTextAnonym;

    private final int[] tintCloseIcon;

    private final int addItemWidthDp;

    private PanelRecyclerView panelRecycler;

    public PanelAdapter(Context context, PanelAdapterListener listener) {
        adapterListener = listener;
        // Tabs use panel ids; the buffer and footer get fixed ids just below NO_ID.
        setHasStableIds(true);
        clBackgroundActive = context.getColor(R.color.base_1);
        clBackgroundNonActive = context.getColor(R.color.primary_6);
        clText = context.getColor(R.color.primary_1);
        clTextAnonym = context.getColor(R.color.primary_1);
        tintCloseIcon = new int[] {
                context.getColor(R.color.primary_1),
                Color.WHITE
        };
        addItemWidthDp = (int) context.getResources().getDimension(R.dimen.panel_bar_add_item_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is cast, so this adapter only works inside a PanelRecyclerView; the reference
        // is needed for the widths set on attach.
        panelRecycler = (PanelRecyclerView) parent;

        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_bar_add_item, parent, false);
            return new PanelAddViewHolder(view, this);
        } else if (viewType == TYPE_BUFFER) {
            View bufferView = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_bar_buffer_item, parent, false);
            return new PanelBufferViewHolder(bufferView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_bar_item, parent, false);
            return new PanelViewHolder(view, this);
        }
    }

    /*
     * Recyclerview items don't have fixed width, so every item is sized
     * when its view is attached to the window.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            // Footer width is fixed, independent of panel count.
            holder.itemView.getLayoutParams().width = addItemWidthDp;
        } else {
            if (holder.getItemViewType() == TYPE_BUFFER) {
                // set buffer's width to remainder width
                ((PanelBufferViewHolder) holder).buffer.getLayoutParams().width =
                        (int) panelRecycler.calculateItemWidthRemainder();
            } else {
                // set item width to rounded value
                holder.itemView.getLayoutParams().width = (int) panelRecycler.calculateItemWidth();
            }
        }
        // Widths are written into the existing layout params before super, so the next layout uses
        // them.
        super.onViewAttachedToWindow(holder);
    }

    private boolean isCurrentPanel(Panel panel) {
        // vezmi externi zdroj od ktereho pujde ziskat aktualni panel
        DataModel currentPanel = adapterListener.getCurrentPanel();
        // pokud je na panelu zobrazena stranka (guid != 0) a zaroven je shodny s danym panelem vrat true
        return currentPanel != null && currentPanel.getId() != 0 && panel.getId() == currentPanel.getId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer carries no per-panel content, so binding stops here.
        if (holder instanceof PanelAddViewHolder) {
            adapterListener.getCurrentPanel();
            return;
        }

        // Buffer rows have nothing to bind.
        if (!(holder instanceof PanelViewHolder)){
            return;
        }
        PanelViewHolder mHolder = (PanelViewHolder) holder;

        // Tabs come first, so the adapter position is the list index.
        Panel panel = panels.get(position);

        Context context = mHolder.itemView.getContext();
        final boolean isCurrentPanel = isCurrentPanel(panel);
        boolean showCloseButton;
        // Either anonymity flag makes the tab anonymous for text colour and close-button rules.
        boolean isAnonymous = panel.isAnonymous() || panel.isTempAnonymous();

        // SRC_ATOP keeps the background's shape and paints the chosen colour over its opaque
        // pixels.
        if (isCurrentPanel) {
            mHolder.fadeView.setColor(FadingLayout.TYPE_BASE_CURRENT_PANEL);
            mHolder.tabView.getBackground().setColorFilter(clBackgroundActive, PorterDuff.Mode.SRC_ATOP);
        } else {
            mHolder.fadeView.setColor(FadingLayout.TYPE_BASE_PANEL);
            mHolder.tabView.getBackground().setColorFilter(clBackgroundNonActive, PorterDuff.Mode.SRC_ATOP);
        }

        // While loading, the progress view replaces the icon.
        if (panel.isLoading()) {
            mHolder.iconView.setVisibility(View.GONE);
            mHolder.loaderView.setVisibility(View.VISIBLE);
        } else {
            RequestManager glideRequest = Glide.with(mHolder.iconView);
            mHolder.iconView.setVisibility(View.VISIBLE);
            mHolder.loaderView.setVisibility(View.GONE);
            // Icon order: built-in game pages get the games icon, then the panel's stored bitmap,
            // then an apple-touch-icon lookup for the URL with the tab icon as placeholder, else
            // the plain tab icon.
            if (panel.getUrlOrNull() != null && (
                    panel.getUrlOrNull().equals("file:///android_asset/solitaire.html") ||
                    panel.getUrlOrNull().equals("file:///android_asset/sudoku.html"))) {
                glideRequest.load(R.drawable.ic_3_menu_games).into(mHolder.iconView);
            } else if (panel.getIcon() != null) {
                Bitmap icon = panel.getIcon();
                glideRequest.as(Drawable.class)
                        .load(icon)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(mHolder.iconView);
            } else {
                if (panel.getUrl() != null) {
                    glideRequest
                            .load(AppleTouchIconModelLoader.toAppleTouchIcon(panel.getUrl()))
                            .placeholder(R.drawable.ic_3_tab)
                            .into(mHolder.iconView);
                } else {
                    glideRequest
                            .load(R.drawable.ic_3_tab)
                            .into(mHolder.iconView);
                }
            }
        }

        // Reset on every bind because holders are recycled; only the current tab drops the
        // ellipsis.
        mHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (isCurrentPanel) {
            mHolder.titleView.setEllipsize(null);
        }

        // Title order: a non-empty title other than the fixed default text, else the Unicode
        // domain of a non-empty panel's URL, else the empty-panel string.
        if (!TextUtils.isEmpty(panel.getTitle()) && !"Nový panel".equals(panel.getTitle())) {
            mHolder.titleView.setText(panel.getTitle());
        } else if (!panel.isEmpty()) {
            String urlIdn = Utils.toIdnUnicode(panel.getUrlOrNull());
            String domainName = Utils.urlToDomain(urlIdn, false);
            mHolder.titleView.setText(domainName);
        } else if (panel.isAnonymous()) {
            mHolder.titleView.setText(context.getString(R.string.panels_empty_panel));
        } else {
            mHolder.titleView.setText(context.getString(R.string.panels_empty_panel));
        }

        if (isAnonymous) {
            mHolder.titleView.setTextColor(clTextAnonym);
        } else {
            mHolder.titleView.setTextColor(clText);
        }

        // Shown only on the current tab, and only if more panels exist, the panel has content or
        // it is anonymous; a lone, empty, non-anonymous current panel gets no close button.
        if(isCurrentPanel && (
                getDataCount() > 1 ||
                        !panel.isEmpty() ||
                        isAnonymous)) {
            showCloseButton = true;
        } else {
            showCloseButton = false;
        }

        if(showCloseButton) {
            mHolder.closeBtn.setVisibility(View.VISIBLE);
        } else {
            mHolder.closeBtn.setVisibility(View.GONE);
        }

        // Tags let onClick recover the holder and its current position.
        mHolder.itemView.setTag(mHolder);
        mHolder.closeBtn.setTag(mHolder);
    }

    public int getDataCount() {
        return panels.size();
    }

    /**
     * Null becomes an empty list, and the whole bar is rebound.
     */
    public void setData(List<Panel> data) {
        panels = (data == null) ? new ArrayList<Panel>(): data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two extra rows: the buffer and the footer.
        return panels.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        if (isPositionFooter(position)) {
            // NO_ID is -1, so the footer gets -2 and the buffer -3.
            return RecyclerView.NO_ID - 1;
        } else if (isPositionBuffer(position)) {
            return RecyclerView.NO_ID - 2;
        }
        return panels.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        } else if (isPositionBuffer(position)) {
            return TYPE_BUFFER;
        }
        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == getDataCount() + 1;
    }

    private boolean isPositionBuffer(int position) {
        return position == getDataCount();
    }

    @Override
    public void onClick(View v) {
        if(adapterListener == null) {
            return;
        }

        int id = v.getId();

        if(id == R.id.panel_bar_add_item) {
            adapterListener.onPanelAddClick();
        }

        Object tag = v.getTag();
        if (tag != null && tag instanceof PanelViewHolder) {
            final PanelViewHolder holder = (PanelViewHolder) tag;
            // A holder being removed reports a negative position, and a stale one may point past
            // the list; both clicks are ignored.
            int position = holder.getBindingAdapterPosition();
            if (position < 0 || position >= getDataCount()) {
                return;
            }

            final Panel panel = panels.get(position);
            // The view id tells a tab click from a close click, since both views share this
            // listener and tag.
            if (id == R.id.panel_bar_item) {
                adapterListener.onPanelClick(panel);
            } else if (id == R.id.panel_bar_item_close) {
                adapterListener.onPanelCloseClick(panel);
            }
        }
    }

}
