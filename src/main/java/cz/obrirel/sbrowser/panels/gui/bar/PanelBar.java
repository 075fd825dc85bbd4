/*
 * Horizontal strip of panels: an inflated layout holding a RecyclerView, a fixed add item and a
 * handoff button, kept in step with a panel list pushed in by the owner. Clicks from PanelAdapter
 * arrive through the OnItemClickListener methods and are forwarded to the PanelHandlerCallback.
 * The current panel, read back from that callback, drives both the normal or anonymous colour
 * scheme and the scroll position. Scrolls are posted so they run after layout has placed the
 * items. The strip hides in fullscreen and collapses to zero height when the action bar config
 * uses a bottom bar.
 */
package cz.obrirel.sbrowser.panels.gui.bar;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.panels.gui.PanelGUI;
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffData;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager;
import cz.obrirel.sbrowser.view.BrowserFrameLayout;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.List;

public class PanelBar extends BrowserFrameLayout implements PanelGUI, PanelAdapter.OnItemClickListener {

    /**
     * Null until setPanelHandlerCallback runs; getCurrentPanel, addPanel and switchPanel check it,
     * so they return null or do nothing before then.
     */
    @Nullable
    private PanelHandlerCallback panelHandlerCallback = null;
    private Context context;
    private ViewGroup containerLayout;
    private ViewGroup contentLayout;
    private PanelRecyclerView panelRecycler;
    private FrameLayout handoffFrameLayout;
    private PanelAddViewHolder addPanelHolder;
    private PanelAdapter panelAdapter;
    PersistentConfig config;
    /**
     * Holds the last state applied by shouldShowHandoff and starts false, so an initial call with
     * false is skipped; it also shrinks the usable width in isPanelVisible and scrollToPanelImpl.
     */
    boolean isHandoffAvailable;

    //define colors
    private int[] backgroundColors;
    /**
     * Index 0 is the normal handoff selector and 1 the anonymous one; backgroundColors holds the
     * normal bar colour, the anonymous bar colour and black, in that order.
     */
    private int[] backgroundSelectorsRes;
    /**
     * Colour scheme currently applied; setColors compares against it and repaints only when it
     * changes.
     */
    private boolean isAnonymous = false;


    public PanelBar(Context context) {
        super(context);
        construct(context);
    }

    public PanelBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }

    public PanelBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        construct(context);
    }

    /**
     * Shared by all three constructors: inflates panel_bar into this view, wires the add item,
     * recycler and adapter, then applies the height for the current configuration.
     */
    public void construct(Context context) {
        this.context = context;
        config = new PersistentConfig(context);
        LayoutInflater.from(context).inflate(R.layout.panel_bar,this,true);
        containerLayout = (ViewGroup) findViewById(R.id.panel_bar_container);
        contentLayout = (ViewGroup) findViewById(R.id.panel_bar_content);
        panelRecycler = (PanelRecyclerView) findViewById(R.id.panel_bar_recycler);
        handoffFrameLayout = (FrameLayout) findViewById(R.id.panel_bar_handoff);

        //set colors
        backgroundColors = new int[] {ContextCompat.getColor(context, R.color.background_panel_bar),
                ContextCompat.getColor(context, R.color.palette_anonym_gray_04), Color.BLACK};
        backgroundSelectorsRes = new int [] {R.drawable.panel_bar_item_bg_selector, R.drawable.panel_bar_item_anonym_bg_selector};

        addPanelHolder = new PanelAddViewHolder(findViewById(R.id.panel_bar_add_item), v -> {
            Analytics.logEvent(AnalyticsEvent.EVENT_NEW_PANEL_BAR_CLICK);
            addPanel();
        });

        addPanelHolder.itemView.setBackgroundResource(R.drawable.panel_bar_item_bg_selector);
        // Stays hidden until setData finds more panels than fit on screen.
        addPanelHolder.itemView.setVisibility(GONE);

        // Lets the recycler react to every adapter item change after the layout manager has
        // handled it.
        panelRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void onItemsChanged(@NonNull RecyclerView recyclerView) {
                super.onItemsChanged(recyclerView);
                panelRecycler.onItemsChanged();
            }
        });
        panelAdapter = new PanelAdapter(context,this);
        panelRecycler.setAdapter(panelAdapter);
        configure(context.getResources().getConfiguration());

        // Deferred past the constructor, where panelHandlerCallback is still null, getCurrentPanel
        // returns null and both calls would do nothing.
        post(() -> {
            setColors(getCurrentPanel());
            scrollToPanel(getCurrentPanel(),false);
        });
        boolean shouldShowHandoff = HandoffSyncManager.shouldShowHandoff();
        shouldShowHandoff(shouldShowHandoff);
    }

    @Override
    public void setPanelHandlerCallback(PanelHandlerCallback panelHandlerCallback) {
        this.panelHandlerCallback = panelHandlerCallback;
        // The adapter gets the same callback, so the strip and its items report to one owner.
        panelAdapter.setPanelHandlerCallback(panelHandlerCallback);
    }

    @Override
    public void setData(List<Panel> data) {
        panelAdapter.setData(data);
        // Beyond the on-screen capacity, the buffer and the fixed add item are shown; otherwise
        // both are GONE. For example, with room for 5, six panels show them and five hide them.
        if(data.size() > panelRecycler.getMaxPanelCountOnScreen() ){
            contentLayout.findViewById(R.id.panel_bar_buffer).setVisibility(VISIBLE);
            addPanelHolder.itemView.setVisibility(VISIBLE);
        }else{
            contentLayout.findViewById(R.id.panel_bar_buffer).setVisibility(GONE);
            addPanelHolder.itemView.setVisibility(GONE);
        }

        setColors(getCurrentPanel());
    }


    @Override
    public void redraw() {
        panelAdapter.notifyDataSetChanged();
        setColors(getCurrentPanel());
    }

    @Override
    public void redrawPanel(Panel panel, int index) {
        // Only the adapter position is used; the panel argument is ignored here.
        panelAdapter.notifyItemChanged(index);
    }

    @Override
    public void scrollToCurrentPanel() {
        scrollToPanel(getCurrentPanel(), true);
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {

        configure(newConfig);
        // Scrolls without animation so the current panel is placed again for the new width.
        scrollToPanel(getCurrentPanel(),false);
    }

    @Override
    public void setFullscreen(boolean fs) {
        if (fs) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPanelClick(Panel panel) {
        // Colours follow the clicked panel at once, before the callback switches to it.
        setColors(panel);
        switchPanel(panel);
    }

    @Override
    public void onPanelCloseClick(Panel panel) {
        panelHandlerCallback.closePanel(panel);
    }

    @Override
    public void onPanelCloseLongClick(View v) {
        panelHandlerCallback.showPanelMenu(v);
    }

    @Override
    public void onPanelAddClick() {
        addPanel();
    }

    public void onPanelAdded(final Panel panel) {
        // Panels without a URL are not scrolled to; the scroll is posted because the new item must
        // be drawn first.
        if (panel.url != null) {
            // panel bar needs to be drawn, so we can scroll
            post(() -> panelRecycler.scrollToAddedPanelAndKeepCurrentPanelVisibleIfPossible(panel));
        }
    }

    public void setHandOffData(HandoffData data){
        shouldShowHandoff(data.isHandoffAvailable());
    }

    private void configure(Configuration newConfig) {
        ActionBarConfig config = ActionBarConfig.getConfig(newConfig);

        // With a bottom action bar, the strip is collapsed to zero height rather than set GONE.
        if (config.abUseBottomBar) {
            ViewUtils.setHeight(containerLayout, 0);
        } else {
            int panelbarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.panel_bar_height);
            ViewUtils.setHeight(containerLayout, panelbarHeight);
        }
    }

    private void shouldShowHandoff(boolean shouldShowHandoff) {
        // Returning early stops the listener, the width offset and the analytics event from being
        // applied again when nothing changed.
        if (isHandoffAvailable == shouldShowHandoff) {
            return;
        }
        isHandoffAvailable = shouldShowHandoff;

        if (shouldShowHandoff) {
            handoffFrameLayout.setVisibility(View.VISIBLE);
            handoffFrameLayout.setOnClickListener((v) -> panelHandlerCallback.showHandoff());
            // The handoff button takes the add item's width at the strip's edge, so the recycler's
            // usable screen width shrinks by that amount.
            panelRecycler.setScreenWidthOffset(context.getResources().getDimensionPixelSize(R.dimen.panel_bar_add_item_width));
        } else {
            handoffFrameLayout.setVisibility(View.GONE);
            panelRecycler.setScreenWidthOffset(0f);
        }
        if (shouldShowHandoff) {
            // Logged only on a change to shown, because of the early return above.
            Analytics.logEvent(AnalyticsEvent.HANDOFF_ICON_SHOW);
        }
    }

    /*
     * Actions
     */
    private void addPanel() {
        if (panelHandlerCallback != null) {
            panelHandlerCallback.addPanel(false);
        }
    }

    private void switchPanel(Panel panel) {
        if (panelHandlerCallback != null) {
            panelHandlerCallback.switchPanel(panel);
        }
    }

    /**
     * Does nothing for a panel already fully inside the margins; otherwise it posts the scroll so
     * it runs after pending layout.
     */
    private void scrollToPanel(Panel panel, boolean animations) {
        if (panel == null) {
            return;
        }
        if (!isPanelVisible(panel)) {
            int position = panel.getPanelNumber();
            panelRecycler.post(() -> scrollToPanelImpl(position, animations));
        }
    }

    /**
     * Visible means bound to a view whose left edge is at least margL and whose right edge is
     * within screen width, minus handoff width, minus margR. For example, with screen 1080,
     * handoff 100 and margR 40, an item at left 900 with width 60 ends at 960, past 940, so it is
     * not visible.
     */
    private boolean isPanelVisible(@NonNull Panel panel) {
        int position = panel.getPanelNumber();
        if (position < 0 || position >= panelAdapter.getDataCount()) {
            return false;
        }
        // A position with no bound holder is off screen and counts as not visible.
        RecyclerView.ViewHolder holder = panelRecycler.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return false;
        }
        int itemLeft = holder.itemView.getLeft();
        int itemWidth = holder.itemView.getWidth();
        float screenWidth = ViewUtils.getScreenWidth(context) - (isHandoffAvailable ?
                context.getResources().getDimensionPixelSize(R.dimen.panel_bar_add_item_width) : 0);
        int margL = context.getResources().getDimensionPixelSize(R.dimen.panel_bar_scroll_margin_left);
        int margR = context.getResources().getDimensionPixelSize(R.dimen.panel_bar_scroll_margin_right);

        if (itemLeft < margL) {
            return false;
        }
        if (itemLeft + itemWidth > screenWidth - margR) {
            return false;
        }
        return true;
    }

    /**
     * Computes a relative scroll distance: the item's absolute start (index times item width)
     * minus the current scroll offset, or minus the hidden-left width when nothing is hidden on
     * the right. For example, with bar 980, item 200, index 6, offset 400 and items hidden right:
     * target 1200, pos 800.
     */
    private void scrollToPanelImpl(int panelIndex, boolean animations) {
        if (panelIndex < 0 || panelIndex >= panelAdapter.getDataCount()) {
            return;
        }

        float panelBarWidth = ViewUtils.getScreenWidth(context) - (isHandoffAvailable ?
                context.getResources().getDimensionPixelSize(R.dimen.panel_bar_add_item_width) : 0);
        int panelBarMidWidth = Math.round(panelBarWidth / 2f);
        float panelItemWidth = panelRecycler.calculateItemWidth();

        float targetPosition = panelIndex * panelItemWidth;
        targetPosition = Math.round(targetPosition);

        float offset = panelRecycler.computeHorizontalScrollOffset();
        float pos = targetPosition - (panelRecycler.getNumberOfInvisibleItemsOnRightSide() > 0 ?
                offset : panelRecycler.getNumberOfInvisibleItemsOnLeftSide() * panelItemWidth);

        float margL = context.getResources().getDimensionPixelSize(R.dimen.panel_bar_scroll_margin_left);
        float margR = context.getResources().getDimensionPixelSize(R.dimen.panel_bar_scroll_margin_right);

        // Items past the bar's middle are aligned by their right edge margR from the bar's end;
        // continuing the example, 800 - 980 + 200 + 40 = 60, moving the right edge from 1000 to
        // 940. Other items are aligned by their left edge to margL.
        if (pos >= 0 && pos > panelBarMidWidth) {
            // convert back to screen coordinate
            pos = pos - panelBarWidth + panelItemWidth + margR;
        } else {
            pos -= margL;
        }

        // Only user-facing requests animate; construction and configuration changes jump straight
        // to the position.
        if (animations) {
            panelRecycler.smoothScrollBy((int) pos, 0);
        } else {
            panelRecycler.scrollBy((int) pos, 0);
        }
    }

    private Panel getCurrentPanel(){
        if (panelHandlerCallback != null) {
            return panelHandlerCallback.getCurrentPanel();
        }
        return null;
    }

    /**
     * Anonymous and temporarily anonymous panels share one scheme; the early return skips all work
     * when the panel matches the scheme already applied.
     */
    private void setColors(Panel panel) {
        if (panel == null) {
            return;
        }

        if ((panel.isAnonymous() || panel.isTempAnonymous()) && isAnonymous ||
                (!panel.isAnonymous() && !panel.isTempAnonymous()) && !isAnonymous) {
            return;
        }

        isAnonymous = (panel.isAnonymous() || panel.isTempAnonymous());
        int backColor = !isAnonymous ? backgroundColors[0] : backgroundColors[1];
        // The handoff icon tint is inverted: the normal bar colour on an anonymous bar, black
        // otherwise.
        int handoffColor = isAnonymous ? backgroundColors[0] : backgroundColors[2];

        Drawable bkDrawable = contentLayout.getBackground();
        // Tints the layout's existing background drawable instead of setting a new one.
        bkDrawable.setColorFilter(backColor, PorterDuff.Mode.SRC_ATOP);

        int colorId = isAnonymous ? backgroundSelectorsRes[1] : backgroundSelectorsRes[0];
        handoffFrameLayout.setBackgroundResource(colorId);
        ImageView handoffImage = (ImageView) handoffFrameLayout.findViewById(R.id.panel_bar_handoff_icon);
        handoffImage.setColorFilter(handoffColor, PorterDuff.Mode.SRC_ATOP);
        addPanelHolder.setColor(isAnonymous);
    }
}
