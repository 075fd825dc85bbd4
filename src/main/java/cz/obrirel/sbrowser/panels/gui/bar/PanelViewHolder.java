/*
 * Caches the child views of one panel tab for PanelAdapter to bind. The item view is cast, so the
 * tab layout's root must be a FrameLayout. Both the whole item and the close button report clicks
 * to the same listener, which tells them apart by view id.
 */
package cz.obrirel.sbrowser.panels.gui.bar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

class PanelViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout itemView;
    public ImageView iconView;
    public ProgressBar loaderView;
    public TextView titleView;
    public ImageView closeBtn;
    public FadingLayout fadeView;
    public View fade;
    public View tabView;

    public PanelViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        this.itemView = (FrameLayout) itemView;

        iconView = this.itemView.findViewById(R.id.panel_bar_item_icon);
        loaderView = this.itemView.findViewById(R.id.panel_bar_item_loader);
        titleView = this.itemView.findViewById(R.id.panel_bar_item_title);
        closeBtn = this.itemView.findViewById(R.id.panel_bar_item_close);
        // The title container is the FadingLayout that setColor paints.
        fadeView = this.itemView.findViewById(R.id.panel_bar_item_title_container);
        fade = this.itemView.findViewById(R.id.panel_bar_item_title_fade);
        tabView = this.itemView.findViewById(R.id.panel_bar_tab);

        itemView.setOnClickListener(listener);
        closeBtn.setOnClickListener(listener);
    }
}
