/*
 * Holds the views of one panel row, looked up once, and binds a Panel to them on each bind.
 * Anonymous and temporarily anonymous panels get dark styling; others get light styling, with an
 * empty border for empty panels. The title falls back from the page title to the URL's domain and
 * then to a fixed label. Row clicks and close clicks are reported to the IPanelEventListener,
 * which PanelAdapter implements.
 */
package cz.obrirel.sbrowser.panels.gui.drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.Panel;

public class PanelViewHolder extends RecyclerView.ViewHolder {

    public interface IPanelEventListener {
        void onPanelClicked(@NonNull Panel panel);
        void onPanelRemoveClicked(@NonNull Panel panel);
    }

    /**
     * Package-private so that PanelAdapter can use screen and context directly while binding.
     */
    final View shadowLayout;
    final View bgLayout;
    final TextView title;
    final ImageView screen;
    final ImageView anonymPanelIcon;
    final ImageView closePanelIcon;
    final View closePanelBtn;
    final Context context;

    private final IPanelEventListener panelEventListener;

    /**
     * Resolved once per holder in the constructor and reapplied on every bind.
     */
    private final Typeface typeface;
    private final int colorTitle;
    private final int colorAnonymTitle;

    public PanelViewHolder(@NonNull View itemView, @NonNull IPanelEventListener panelEventListener) {
        super(itemView);

        this.panelEventListener = panelEventListener;

        title = (TextView) itemView.findViewById(R.id.title);
        shadowLayout = itemView.findViewById(R.id.shadow_layout);
        bgLayout = itemView.findViewById(R.id.bg_layout);
        screen = (ImageView) itemView.findViewById(R.id.screen);
        anonymPanelIcon = (ImageView) itemView.findViewById(R.id.ic_anonym_panel);
        closePanelIcon = (ImageView) itemView.findViewById(R.id.close_panel_icon);
        closePanelBtn = itemView.findViewById(R.id.close_panel_btn);

        context = itemView.getContext();
        typeface = TypefaceHelper.get(context, "Roboto-Regular");

        colorTitle = ContextCompat.getColor(context, R.color.panel_title);
        colorAnonymTitle = ContextCompat.getColor(context, R.color.panel_title_anonym);
    }

    public void bindData(@NonNull final Panel panel, boolean isCurrentPanel, boolean showCloseBtn) {
        // Recreated on each bind so the listener captures the panel bound now, as holders are
        // reused for other panels.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelEventListener.onPanelClicked(panel);
            }
        });

        title.setTypeface(typeface);
        // Temporary anonymous panels get this styling, but the empty-title fallback below checks
        // only isAnonymous, so such a panel with no title and no URL shows the normal empty label.
        if (panel.isAnonymous() || panel.isTempAnonymous()) {
            bgLayout.setBackgroundResource(R.drawable.dark_bg_selector);
            // bindData runs after the adapter's own background choice, so the backgrounds set here
            // replace it.
            screen.setBackgroundResource(R.drawable.panel_border_empty);
            anonymPanelIcon.setVisibility(View.VISIBLE);
            title.setTextColor(colorAnonymTitle);
            closePanelIcon.setImageResource(R.drawable.ic_close_anonym_panel);
        } else {
            bgLayout.setBackgroundResource(R.drawable.white_bg_selector);
            if (panel.isEmpty())
                screen.setBackgroundResource(R.drawable.panel_border_empty);
            else
                screen.setBackgroundResource(R.drawable.panel_border);
            anonymPanelIcon.setVisibility(View.GONE);
            title.setTextColor(colorTitle);
            closePanelIcon.setImageResource(R.drawable.ic_close_panel);
        }

        if (!TextUtils.isEmpty(panel.getTitle())) {
            title.setText(panel.getTitle());
        } else if (panel.getUrl() != null) {
            // Example: a panel with no title but with a URL shows the URL's domain, converted to
            // its Unicode form.
            final String url = Utils.toIdnUnicode(panel.getUrl());
            title.setText(Utils.urlToDomain(url, false));
        } else if (panel.isAnonymous()){
            title.setText(context.getString(R.string.empty_anonymous_panel_label));
        } else {
            title.setText(context.getString(R.string.empty_panel_label));
        }



        // When the button is hidden its old click listener stays set, but a GONE view receives no
        // clicks.
        if (showCloseBtn) {
            closePanelBtn.setVisibility(View.VISIBLE);
            closePanelIcon.setVisibility(View.VISIBLE);
            closePanelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelEventListener.onPanelRemoveClicked(panel);
                }
            });
        } else {
            closePanelBtn.setVisibility(View.GONE);
            closePanelIcon.setVisibility(View.GONE);
        }

        // Both branches set a background because a reused holder may still carry the selected look
        // from another panel.
        if (isCurrentPanel)
            shadowLayout.setBackgroundResource(R.drawable.panel_drawer_item_bg_selected);
        else
            shadowLayout.setBackgroundResource(R.drawable.panel_drawer_item_bg);
    }
}
