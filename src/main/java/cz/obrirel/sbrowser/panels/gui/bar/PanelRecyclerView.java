package cz.obrirel.sbrowser.panels.gui.bar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.view.ViewUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * RecyclerView for Tab panel.
 */
public class PanelRecyclerView extends RecyclerView {

    private static final boolean DEBUG = false;

    /**
     * Minimal (absolute) width of default Panel item in Tab panel row.
     */
    private static final float MIN_DEFAULT_PANEL_WIDTH = 188.0f;

    private PanelAdapter adapter;

    /**
     * Maximum width of default tab panel items, taken from dimensions resource and rounded to 0.5.
     */
    private float maxDefaultPanelWidth;

    /**
     * Minimal width of default tab panel items. Minimal is calculated from screen width and width of "add panel" item.
     * @see #scaleDefaultWidth() method.
     */
    private float minScaledDefaultPanelWidth;

    /**
     * Width of "add panel" item.
     */
    private float addPanelWidth;

    private float screenWidth;

    private float screenWidthOffset = 0.0f;

    /**
     * Item count, including buffer and footer, at the last resize. onItemsChanged compares against
     * it.
     */
    private int currentItemsCount = 0;

    /**
     * Forces the next onItemsChanged to resize even when the count is unchanged.
     */
    private boolean orientationChanged = false;

    /**
     * XML inflation uses this constructor. It is the only one that computes the widths and
     * installs the animator; the others leave all widths at 0.
     */
    public PanelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPanelWidth = getResources().getDimension(R.dimen.panel_bar_add_item_width);
        // Rounds to the nearest 0.5, e.g. 240.3 * 2 = 480.6 rounds to 481, and 481 / 2 = 240.5.
        maxDefaultPanelWidth = (float) Math.round(getResources().getDimension(R.dimen.panel_bar_item_width) * 2) / 2;
        setScreenWidth();
        // Needs screenWidth and addPanelWidth set first. E.g. with 1080 width and 120 for the add
        // item, 960 / 188 fits five whole items; the extra 20 spread over them gives 192. Needs at
        // least 188 free so the count is not 0.
        minScaledDefaultPanelWidth = scaleDefaultWidth();
        setHasFixedSize(false);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(120);
        animator.setRemoveDuration(120);
        animator.setMoveDuration(150);
        animator.setChangeDuration(250);
        setItemAnimator(animator);

    }

    public PanelRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PanelRecyclerView(Context context) {
        super(context, null);
    }

    /**
     * Changes width of children depending on their view type. Last (buffer) view
     * fills the empty space on the right side of RecyclerView.
     *
     * @param number number of items in tab panel.
     */
    private void changeItemsSize(int number) {
        // Cleared first so one configuration change causes only one resize.
        orientationChanged = false;
        float itemWidth = calculateItemWidth();

        // go through items and change width
        for (int position = 0; position < number + 1; position++) {
            View itemView = getChildAt(position);
            if (itemView == null) {
                continue;
            }
            RecyclerView.ViewHolder holder = getChildViewHolder(itemView);
            // set add panel's width
            if (holder.getItemViewType() == PanelAdapter.TYPE_FOOTER) {
                ((PanelAddViewHolder) holder).itemView.getLayoutParams().width = (int) addPanelWidth;
            } else {
                if (holder.getItemViewType() == PanelAdapter.TYPE_BUFFER) {
                    // set buffer's width to remainder width
                    ((PanelBufferViewHolder) holder).buffer.getLayoutParams().width =
                            (int) calculateItemWidthRemainder();
                } else {
                    // set item width to rounded value
                    itemView.getLayoutParams().width = (int) itemWidth;
                }
            }
        }
    }


    /**
     * Calculates minimal width of default item, so that whole items of at least
     * MIN_DEFAULT_PANEL_WIDTH fill the space left of "add panel" item.
     *
     * @return new minimal width of default item.
     */
    private float scaleDefaultWidth() {
        // how many minimal default items fit into the available width
        float minDefaultPanelWidthRatio = (screenWidth - addPanelWidth) / MIN_DEFAULT_PANEL_WIDTH;
        // number of whole default items
        int defaultPanelsCount = (int) Math.floor(minDefaultPanelWidthRatio);
        // spread the remaining space over the whole items
        return (minDefaultPanelWidthRatio * MIN_DEFAULT_PANEL_WIDTH
                - defaultPanelsCount * MIN_DEFAULT_PANEL_WIDTH) / defaultPanelsCount
                + MIN_DEFAULT_PANEL_WIDTH;
    }

    private void setScreenWidth() {
        // Width available to the bar: screen width minus the offset and the left padding.
        screenWidth = ViewUtils.getScreenWidth(getContext()) - screenWidthOffset - getPaddingLeft();
    }

    /**
     * Calculates current width of panel items in RecyclerView.
     *
     * @return new width of panel item.
     */
    public float calculateItemWidth() {
        // Panel count without the buffer and footer rows.
        int itemsCount = getLayoutManager().getItemCount() - 2; // decrease by buffer and add panel

        // E.g. 960 free for 3 panels gives 320, then clamped between the scaled minimum and the
        // maximum. With no panels the maximum is used directly.
        float widthRatio = (itemsCount == 0)
                ? maxDefaultPanelWidth
                : (screenWidth - addPanelWidth) / (float) itemsCount;

        // set scaling between min and max width of default items
        return Math.min(Math.max(widthRatio, minScaledDefaultPanelWidth), maxDefaultPanelWidth);
    }

    /**
     * @return width of last (buffer) view of RecyclerView that is used to "fill" empty space on its right side
     */
    public float calculateItemWidthRemainder() {
        int maxDefaultPanelWidthInt = (int) calculateItemWidth();
        // At the maximum width the buffer gets 0. Otherwise it takes what is left after whole
        // items, e.g. 960 % 200 = 160.
        if (maxDefaultPanelWidthInt == (int) maxDefaultPanelWidth) {
            return 0;
        } else {
            return (screenWidth - addPanelWidth) % maxDefaultPanelWidthInt;
        }
    }

    public int getMaxPanelCountOnScreen() {
        // One less than the number of whole minimal items that fit, e.g. floor(960 / 188) - 1 = 4.
        return (int) Math.floor((screenWidth - addPanelWidth) / (float) MIN_DEFAULT_PANEL_WIDTH) - 1;
    }

    public int getNumberOfInvisibleItemsOnLeftSide() {
        // The adapter count includes the buffer and footer. The child count covers only attached
        // views.
        return getAdapter().getItemCount() - getLayoutManager().getChildCount();
    }

    public int getNumberOfInvisibleItemsOnRightSide() {
        // The adapter count includes the buffer and footer rows. With nothing visible, the last
        // position is -1.
        return getAdapter().getItemCount() - 1 - ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Widths are recomputed before rebinding. This requires setAdapter to have been called,
        // since the adapter field is used.
        orientationChanged = true;
        setScreenWidth();
        minScaledDefaultPanelWidth = scaleDefaultWidth();
        super.onConfigurationChanged(newConfig);
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes view sizes when the number of items or the orientation has changed. Also, sets current number
     * of panel items.
     * 
     * @see #changeItemsSize(int)
     */
    public void onItemsChanged() {
        int itemCount = getLayoutManager().getItemCount();
        // Nothing to do for an empty adapter or an unchanged count, unless a configuration change
        // is pending.
        if ((itemCount == 0 || currentItemsCount == itemCount) && !orientationChanged) {
            return;
        }
        changeItemsSize(itemCount);
        currentItemsCount = itemCount;
    }

    public boolean scrollToAddedPanelAndKeepCurrentPanelVisibleIfPossible(Panel panel) {
        if (panel == null) {
            return false;
        }
        Panel currentPanel = adapter.adapterListener.getCurrentPanel();
        if (currentPanel == null) {
            return false;
        }
        // Panel numbers are used directly as adapter positions.
        int currentPanelPosition = currentPanel.getPanelNumber();
        int newPanelPosition = panel.getPanelNumber();
        float newWouldBeCurrentPanelScreenPosition = ((newPanelPosition - currentPanelPosition) * calculateItemWidth());
        // Skips scrolling when the new panel lies farther than the free width minus two add-item
        // widths, e.g. 4 positions * 192 = 768 against 1080 - 240 = 840 still scrolls.
        if (newWouldBeCurrentPanelScreenPosition > (screenWidth - addPanelWidth * 2)) {
            return false;
        }
        smoothScrollToPosition(newPanelPosition);
        return true;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Must be a PanelAdapter, or this cast fails.
        this.adapter = (PanelAdapter) adapter;
    }

    /**
     * Sets the offset subtracted from screen width and resizes the items.
     * @param offset of screen width.
     */
    public void setScreenWidthOffset(float offset) {
        screenWidthOffset = offset;
        setScreenWidth();
        minScaledDefaultPanelWidth = scaleDefaultWidth();
        // Resizes the attached children now, then rebinds all rows so views attached later also
        // get the new widths.
        changeItemsSize(getLayoutManager().getItemCount());
        getAdapter().notifyDataSetChanged();
    }
}
