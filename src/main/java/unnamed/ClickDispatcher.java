/*
 * Routes a view click to one of fourteen handlers chosen by the kind code given at construction,
 * so one listener class serves many click sites. The chosen handler receives target and argument,
 * cast to the types that kind expects, together with the clicked view. Kinds 0 to 12 each have
 * their own branch, and any other value falls to the default branch.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import cz.obrirel.auth.app.accountdialog.IAccountDialogAction;
import cz.obrirel.auth.app.accountdialog.SznAccountDialogFragment;
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel;
import cz.obrirel.common.media.podcast.model.PodcastChannelModel;
import cz.obrirel.podcast.adapter.viewholders.search.SearchRecommendedChannelViewHolder;
import cz.obrirel.podcast.adapter.viewholders.search.SearchSuggestionViewHolder;
import cz.obrirel.sbrowser.nativehp.model.FeedResponse;
import cz.obrirel.sbrowser.nativehp.munipolis.holder.UserLocationsViewHolder;
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse;
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback;
import cz.obrirel.sbrowser.nativehp.recycler2.feed.Utils;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView;
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PreviewView;
import cz.obrirel.sbrowser.panels.refaktor.preview.bottombar.PanelPreviewBottomBar;
import cz.obrirel.sbrowser.popup.PopupMenuAdapter;
import cz.obrirel.sbrowser.updatescreen.core.TemplateData;
import cz.obrirel.sbrowser.updatescreen.view.UpdateScreenAdapter;
import cz.obrirel.sbrowser.view.dialog.factory.WebViewLongClickDialogFactory;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick and must match the runtime types of target and argument. A
     * mismatch only surfaces as a ClassCastException when the view is clicked.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        // Each branch returns right after its handler, so exactly one handler runs per click.
        switch (kind) {
            case 0:
                PopupMenuAdapter.onItemClick((PopupMenuAdapter) target, (MenuItem) argument, view);
                return;
            case 1:
                PreviewView.onMenuClicked((PreviewView) target, (PanelPreviewBottomBar) argument,
                        view);
                return;
            case 2:
                PreviewView.onHomeIconClicked((ImageButton) target, (PreviewView) argument, view);
                return;
            case 3:
                PreviewView.PreviewPanelActionListener.onSnackBarAction((PreviewView) target, (String) argument, view);
                return;
            case 4:
                SearchRecommendedChannelViewHolder.onItemClick((PodcastChannelModel) target, (SearchRecommendedChannelViewHolder) argument, view);
                return;
            case 5:
                SearchSuggestionViewHolder.onItemClick((SearchSuggestionViewHolder) target, argument, view);
                return;
            case 6:
                SearchView.onStopReloadClick((SearchView) target, (Context) argument, view);
                return;
            case 7:
                // The menu is used through its base type, and getClass acts as an early null
                // check: a null target throws before the wrapped listener runs.
                DismissibleBase component = (DismissibleMenu) target;
                View.OnClickListener onClickListener = (View.OnClickListener) argument;
                component.getClass();
                // The wrapped listener runs first and the menu is dismissed with code 1
                // afterwards, so the listener still sees the menu open.
                onClickListener.onClick(view);
                component.dismiss(1);
                return;
            case 8:
                SznAccountDialogFragment.onInactiveAccountClick((SznAccountDialogFragment) target, (AccountViewModel) argument, view);
                return;
            case 9:
                SznAccountDialogFragment.onCustomActionClick((SznAccountDialogFragment) target, (IAccountDialogAction) argument, view);
                return;
            case 10:
                UpdateScreenAdapter.BaseProductHolder.bindActionClick((UpdateScreenAdapter) target, (TemplateData) argument, view);
                return;
            case 11:
                UserLocationsViewHolder.onDeleteButtonClick((UserLocationsViewHolder) target, (UserLocationsResponse.UserLocation) argument, view);
                return;
            case 12:
                Utils.onLessOfContentClick((AdapterCallback) target, (FeedResponse.Item) argument, view);
                return;
            // Reached by every kind other than 0 to 12, including negative values, so a wrong kind
            // silently lands here and its target and argument are treated as an Activity and a
            // String.
            default:
                WebViewLongClickDialogFactory.onCustomTitleClick((Activity) target, (String) argument, view);
                return;
        }
    }
}
